/*
 * Supplies a constraint block that places an element just below a horizontal barrier. It starts at
 * the quantity info's start edge and stretches to the parent's end and bottom.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

internal class AlertsBarrierLinks(
    private val quantityInfo: ConstrainedLayoutReference,
    private val alertsContainerBarrier: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(quantityInfo.start)
        constrainAs.top.linkTo(alertsContainerBarrier)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // fillToConstraints makes the width span from quantityInfo.start to parent.end; with
        // wrap-content width, the start and end links would only center the element between them.
        constrainAs.width = Dimension.fillToConstraints
    }
}
