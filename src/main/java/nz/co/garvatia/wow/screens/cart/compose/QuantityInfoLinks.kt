/*
 * Constraint block that pushes an element to the parent's end edge and vertically centers it on
 * the quantity info element.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class QuantityInfoLinks(
    private val quantityInfo: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(quantityInfo.top)
        constrainAs.bottom.linkTo(quantityInfo.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
