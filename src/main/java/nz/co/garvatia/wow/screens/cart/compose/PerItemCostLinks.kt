/*
 * Constraint block that aligns an element's start with the product title's start and vertically
 * centers it on the per-item cost container.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PerItemCostLinks(
    private val productTitle: ConstrainedLayoutReference,
    private val perItemCostContainer: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(productTitle.start)
        // Linking top and bottom to the container's matching edges centers the element within that
        // container's height.
        constrainAs.top.linkTo(perItemCostContainer.top)
        constrainAs.bottom.linkTo(perItemCostContainer.bottom)
    }
}
