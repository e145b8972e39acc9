/*
 * Wraps a ConstraintLayout Measurer and its measurables as a function object; used as a placement
 * lambda, it makes the measurer lay those measurables out within the given scope.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class AccountUpdateScreenConstraintLayoutPlacement(
    private val measurer: Measurer,
    private val measurables: List<Measurable>
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) {
            scope.performLayout(measurables)
        }
    }
}
