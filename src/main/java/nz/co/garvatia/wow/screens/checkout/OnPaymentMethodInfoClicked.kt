/*
 * Forwards one CheckoutPaymentMethodDisplayData value to onPaymentMethodInfoClicked on the bound
 * CheckoutActivity, so that method can be handed out as a one-argument function.
 */
package nz.co.garvatia.wow.screens.checkout

import kotlin.jvm.internal.FunctionReferenceImpl
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutPaymentMethodDisplayData

/**
 * The descriptor names the parameter by its full class path and ends in V, so invoke yields Unit.
 */
private class OnPaymentMethodInfoClicked(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, CheckoutActivity::class.java, "onPaymentMethodInfoClicked", "onPaymentMethodInfoClicked(Lnz/co/garvatia/wow/screens/checkout/compose/CheckoutPaymentMethodDisplayData;)V", 0),
    (CheckoutPaymentMethodDisplayData) -> Any? {
  override fun invoke(displayData: CheckoutPaymentMethodDisplayData) = (receiver as CheckoutActivity).onPaymentMethodInfoClicked(displayData)
}
