/*
 * Click handler that passes the displayed cart item's cartItemId to the view-discounts callback
 * when invoked, so the callback learns which item was tapped.
 */
package nz.co.garvatia.wow.screens.cart.compose

import nz.co.garvatia.wow.screens.cart.compose.data.CartProductDisplayData

internal class ViewDiscountsClickAction(
    private val onViewDiscountsClicked: (Any?) -> Unit,
    private val cartProductDisplayData: CartProductDisplayData
) : () -> Unit {
    override fun invoke() = onViewDiscountsClicked(cartProductDisplayData.cartItemId)
}
