/*
 * Turns onChangeDeliveryAddressClicked on a bound CheckoutActivity into a () -> Any? value; invoke
 * casts the stored receiver, so any other receiver type throws ClassCastException.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class OnChangeDeliveryAddressClicked(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, CheckoutActivity::class.java, "onChangeDeliveryAddressClicked", "onChangeDeliveryAddressClicked()V", 0),
    () -> Any? {
  override fun invoke() = (receiver as CheckoutActivity).onChangeDeliveryAddressClicked()
}
