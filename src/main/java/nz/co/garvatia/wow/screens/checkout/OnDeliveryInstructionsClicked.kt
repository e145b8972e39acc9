/*
 * Bound reference to onDeliveryInstructionsClicked: FunctionReferenceImpl keeps the receiver
 * passed in, and invoke casts it back to CheckoutActivity on each call.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class OnDeliveryInstructionsClicked(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, CheckoutActivity::class.java, "onDeliveryInstructionsClicked", "onDeliveryInstructionsClicked()V", 0),
    () -> Any? {
  override fun invoke() = (receiver as CheckoutActivity).onDeliveryInstructionsClicked()
}
