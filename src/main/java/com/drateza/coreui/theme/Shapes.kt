/*
 * Holds the shared corner shapes and spacing steps. TwgShapes gives rounded corners of 4dp for
 * buttons and 8dp for cards and dialogs, read through LocalShapes, whose default is a fresh
 * TwgShapes.
 */
package com.drateza.coreui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

@Immutable
class TwgShapes(
    val buttonShape: Shape = RoundedCornerShape(4.dp),
    val cardShape: Shape = RoundedCornerShape(8.dp),
    val dialogShape: Shape = RoundedCornerShape(8.dp),
)

val LocalShapes = staticCompositionLocalOf { TwgShapes() }

/**
 * Spacing steps of 4dp: x2 is 8dp, x4 is 16dp.
 */
object Spacing {
    val x2 = 8.dp
    val x4 = 16.dp
}
