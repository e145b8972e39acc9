/*
 * Constraint block that anchors an element to the parent's top-end corner, keeping its
 * content-based size.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.constraintlayout.compose.ConstrainScope

internal object TopEndParentLinks : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
