/*
 * Describes one payment option row at checkout, with two label strings computed on every read from
 * paymentMethod and cardType.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import nz.co.garvatia.wow.payment.PaymentMethod

data class CheckoutPaymentMethodDisplayData(
    val selected: Boolean = false,
    val paymentMethod: PaymentMethod,
    val paymentMethodText: String,
    val cardType: String? = null,
    val expiryText: String? = null,
    val paymentInstrumentId: String? = null,
    ) {

    val gaLabelMethod: String
        get() = when(paymentMethod) {
        PaymentMethod.DiscountCard -> "Warehouse Money"
        PaymentMethod.CreditCard -> "Credit"
        PaymentMethod.PartPay -> "PartPay"
    }

    /**
     * A non-empty cardType X gives "Saved-X". Rows without a card type fall back to the method
     * label.
     */
    val gaLabelType: String
        get() = if (cardType.isNullOrEmpty()) {
            gaLabelMethod
        } else {
            "Saved-$cardType"
        }

}
