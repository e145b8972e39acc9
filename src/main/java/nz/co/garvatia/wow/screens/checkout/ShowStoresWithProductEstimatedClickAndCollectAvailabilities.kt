/*
 * Lets showStoresWithProductEstimatedClickAndCollectAvailabilities on a bound CheckoutActivity be
 * passed as a () -> Any? callback.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class ShowStoresWithProductEstimatedClickAndCollectAvailabilities(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, CheckoutActivity::class.java, "showStoresWithProductEstimatedClickAndCollectAvailabilities", "showStoresWithProductEstimatedClickAndCollectAvailabilities()V", 0),
    () -> Any? {
  /**
   * A null or non-CheckoutActivity receiver makes this cast throw when invoke runs, not when the
   * reference is constructed.
   */
  override fun invoke() = (receiver as CheckoutActivity).showStoresWithProductEstimatedClickAndCollectAvailabilities()
}
