/*
 * Price breakdown for the cart, with every amount held as preformatted text.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

/**
 * Both discount amounts are nullable, while the subtotal and the total to pay are non-null.
 */
data class CartPriceDetailsDisplayData(
    val itemDiscountsAmount: String?,
    val orderDiscountsAmount: String?,
    val shipmentMethodPriceDetails: List<CartShipmentMethodPriceDetail>,
    val subtotal: String,
    val totalToPay: String,
)
