/*
 * Wraps saveSmsNotificationOptIn on a bound CheckoutActivity as a (Boolean) -> Any? function;
 * invoke passes the opt-in flag through unchanged.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class SaveSmsNotificationOptIn(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, CheckoutActivity::class.java, "saveSmsNotificationOptIn", "saveSmsNotificationOptIn(Z)V", 0),
    (Boolean) -> Any? {
  override fun invoke(optIn: Boolean) = (receiver as CheckoutActivity).saveSmsNotificationOptIn(optIn)
}
