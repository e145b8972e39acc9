/*
 * Forwards a Boolean to onDeliverySignatureRequiredToggled on a bound CheckoutActivity, usable
 * wherever a (Boolean) -> Any? callback is expected.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class OnDeliverySignatureRequiredToggled(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, CheckoutActivity::class.java, "onDeliverySignatureRequiredToggled", "onDeliverySignatureRequiredToggled(Z)V", 0),
    (Boolean) -> Any? {
  /**
   * Arity 1 and the (Z)V descriptor describe this single Boolean parameter and Unit result.
   */
  override fun invoke(required: Boolean) = (receiver as CheckoutActivity).onDeliverySignatureRequiredToggled(required)
}
