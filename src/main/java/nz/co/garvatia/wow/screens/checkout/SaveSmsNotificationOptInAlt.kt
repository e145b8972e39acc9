/*
 * Targets the same saveSmsNotificationOptIn(Z)V method as SaveSmsNotificationOptIn, with the same
 * owner, name and arity, and differs only in class name.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

private class SaveSmsNotificationOptInAlt(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, CheckoutActivity::class.java, "saveSmsNotificationOptIn", "saveSmsNotificationOptIn(Z)V", 0),
    (Boolean) -> Any? {
  override fun invoke(optIn: Boolean) = (receiver as CheckoutActivity).saveSmsNotificationOptIn(optIn)
}
