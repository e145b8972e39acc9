/*
 * No-argument bound reference that calls showClickAndCollectStorePicker on its CheckoutActivity
 * receiver; only the receiver is stored, so each invoke reaches the activity as it is at call
 * time.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class ShowClickAndCollectStorePicker(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, CheckoutActivity::class.java, "showClickAndCollectStorePicker", "showClickAndCollectStorePicker()V", 0),
    () -> Any? {
  override fun invoke() = (receiver as CheckoutActivity).showClickAndCollectStorePicker()
}
