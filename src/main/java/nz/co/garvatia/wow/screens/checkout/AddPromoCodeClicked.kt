/*
 * Wraps a bound CheckoutActivity receiver as a no-argument callable reference whose invoke calls
 * addPromoCodeClicked on that activity.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class AddPromoCodeClicked(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, CheckoutActivity::class.java, "addPromoCodeClicked", "addPromoCodeClicked()V", 0),
    () -> Any? {
  override fun invoke() = (receiver as CheckoutActivity).addPromoCodeClicked()
}
