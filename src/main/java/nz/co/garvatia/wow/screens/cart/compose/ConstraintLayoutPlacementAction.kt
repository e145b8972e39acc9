/*
 * Wraps a constraint layout's placement step as a function. When the placement phase runs, it
 * hands the stored measurables to the Measurer, which positions them in that scope.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal class ConstraintLayoutPlacementAction(
    private val measurer: Measurer,
    private val measurables: List<Measurable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables)
    }
}
