/*
 * Exposes showOrderDiscountDetails of a bound CheckoutActivity as a zero-arity function matching
 * the ()V descriptor given to FunctionReferenceImpl.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class ShowOrderDiscountDetails(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, CheckoutActivity::class.java, "showOrderDiscountDetails", "showOrderDiscountDetails()V", 0),
    () -> Any? {
  override fun invoke() = (receiver as CheckoutActivity).showOrderDiscountDetails()
}
