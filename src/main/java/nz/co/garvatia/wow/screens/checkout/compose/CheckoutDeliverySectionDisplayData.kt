/*
 * Holds the delivery section's display values. addressId is private, so only the generated equals,
 * hashCode, copy and toString read it.
 */
package nz.co.garvatia.wow.screens.checkout.compose

data class CheckoutDeliverySectionDisplayData(
    private val addressId: String?,
    val recipient: String?,
    val addressSummary: String?,
    val addressError: String?,
    val deliveryInstructions: String?,
    val requiresSignature: Boolean,
    val showSendOrderUpdatesTexts: Boolean,
    val sendOrderUpdateTexts: Boolean,
)
