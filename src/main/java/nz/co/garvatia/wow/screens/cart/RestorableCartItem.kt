/*
 * Plain holder for one cart item that can be restored, with its stock state.
 */
package nz.co.garvatia.wow.screens.cart

class RestorableCartItem(
    val productId: String,
    val productName: String,
    val quantity: Int,
    val productImageUrl: String,
    val stockState: RestorableCartItemStock,
    private val stockOnHand: Int
)
