/*
 * Click handler that reports which cart item's edit-quantity action was tapped, by passing that
 * item's cartItemId to the supplied callback.
 */
package nz.co.garvatia.wow.screens.cart.compose

import nz.co.garvatia.wow.screens.cart.compose.data.CartProductDisplayData

internal class EditQuantityClickAction(
    private val onEditQuantityClicked: (Any?) -> Unit,
    private val cartProductDisplayData: CartProductDisplayData
) : () -> Unit {
    override fun invoke() = onEditQuantityClicked(cartProductDisplayData.cartItemId)
}
