/*
 * Click handler that reports a tapped remove action by passing the displayed cart item's
 * cartItemId to the supplied callback.
 */
package nz.co.garvatia.wow.screens.cart.compose

import nz.co.garvatia.wow.screens.cart.compose.data.CartProductDisplayData

internal class RemoveClickAction(
    private val onRemoveClicked: (Any?) -> Unit,
    private val cartProductDisplayData: CartProductDisplayData
) : () -> Unit {
    override fun invoke() = onRemoveClicked(cartProductDisplayData.cartItemId)
}
