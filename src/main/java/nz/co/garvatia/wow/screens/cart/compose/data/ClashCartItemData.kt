/*
 * Pairs a cart item's thumbnail URL with its product name.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

data class ClashCartItemData(val thumbnailUrl: String, val productName: String)
