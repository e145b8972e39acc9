/*
 * Constraint block that fills the horizontal gap between the product image's end and the remove
 * button's start, vertically centered on the remove button.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class RemoveButtonLinks(
    private val removeButton: ConstrainedLayoutReference,
    private val productImage: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(removeButton.top)
        constrainAs.bottom.linkTo(removeButton.bottom)
        constrainAs.start.linkTo(productImage.end)
        constrainAs.end.linkTo(removeButton.start)
        // fillToConstraints sizes the width to that gap, so the element grows or shrinks with the
        // space left between image and button.
        constrainAs.width = Dimension.fillToConstraints
    }
}
