/*
 * Wraps Material 3 buttons so shape, colours and label weight default to values read from the
 * theme's LocalShapes and LocalButtonDefaults at call time. The text variant builds on the filled
 * one, and the ghost variant uses Material's TextButton. Reading LocalButtonDefaults without a
 * provider throws, so any default must be read under the theme.
 */
package com.drateza.coreui.component.button

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import com.drateza.coreui.theme.LocalShapes

/**
 * Any default may be overridden per call; only the ones left unset read the locals.
 */
@Composable
fun ContainerButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = LocalShapes.current.buttonShape,
    colors: ButtonColors = LocalButtonDefaults.current.buttonColors,
    onClick: () -> Unit,
    content: @Composable (RowScope.() -> Unit),
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        content = content,
    )
}

@Composable
fun ContainerTextButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = LocalShapes.current.buttonShape,
    colors: ButtonColors = LocalButtonDefaults.current.buttonColors,
    onClick: () -> Unit,
    text: String,
) {
    // Delegating keeps the text variant's shape, colours and enabled handling identical to the
    // filled button.
    ContainerButton(
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        onClick = onClick
    ) {
        // Weight comes from LocalButtonDefaults even when custom colors are passed, and is Bold
        // unless the tokens set another weight.
        Text(
            text = text,
            fontWeight = LocalButtonDefaults.current.buttonFontWeight
        )
    }
}

@Composable
fun GhostButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = LocalShapes.current.buttonShape,
    colors: ButtonColors = LocalButtonDefaults.current.ghostButtonColors,
    onClick: () -> Unit,
    content: @Composable (RowScope.() -> Unit),
) {
    // Ghost colours set only content colours, so the container falls back to Material's
    // text-button default.
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        content = content,
    )
}
