/*
 * One cart line item as shown on screen, with its prices kept as display strings.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

/**
 * Color, size, original price, per-item price and the three message fields are nullable; qty is
 * the only numeric field.
 */
data class CartProductDisplayData (
    val cartItemId: String,
    val imageUrl: String,
    val productName: String,
    val color: String?,
    val size: String?,
    val qty: Int,
    val originalPrice: String?,
    val price: String,
    val perItemPrice: String?,
    val preOrderMessage: String?,
    val quantityErrorMessage: String?,
    val unavailableOverlayMessage: String?,
    val isBonusItem: Boolean,
)
