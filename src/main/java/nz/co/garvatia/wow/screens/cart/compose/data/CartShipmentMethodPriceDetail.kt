/*
 * Pairs one shipping method's label with its formatted fee, both as non-null text.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

data class CartShipmentMethodPriceDetail(
    val methodDescription: String,
    val methodFee: String,
)
