/*
 * Binds a CheckoutActivity as receiver and exposes onAddDeliveryAddressClicked as a no-argument
 * function, with arity 0 and the ()V descriptor matching that call.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class OnAddDeliveryAddressClicked(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, CheckoutActivity::class.java, "onAddDeliveryAddressClicked", "onAddDeliveryAddressClicked()V", 0),
    () -> Any? {
  override fun invoke() = (receiver as CheckoutActivity).onAddDeliveryAddressClicked()
}
