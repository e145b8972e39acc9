/*
 * Constraint block that places an element directly under a horizontal barrier and spans it across
 * the product image's width.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

internal class ProductImageLinks(
    private val productImage: ConstrainedLayoutReference,
    private val perItemCostBarrier: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(productImage.start)
        constrainAs.end.linkTo(productImage.end)
        constrainAs.top.linkTo(perItemCostBarrier)
        // With start and end tied to the image's edges, fillToConstraints makes the width equal
        // the image's width instead of the content's, which would only be centered between those
        // edges.
        constrainAs.width = Dimension.fillToConstraints
    }
}
