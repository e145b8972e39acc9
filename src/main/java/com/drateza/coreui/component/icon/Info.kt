/*
 * Draws the info drawable tinted in a theme status colour, either as a plain image or inside a
 * clickable icon button that passes its colour on to the plain form.
 */
package com.drateza.coreui.component.icon

import androidx.compose.foundation.Image
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource

import com.drateza.coreui.R
import com.drateza.coreui.theme.TwgTheme

@Composable
fun Info(modifier: Modifier = Modifier, color: Color = TwgTheme.colorScheme.statusInfo) {
    CompositionLocalProvider(LocalContentColor provides color) {
        Image(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = "More info",
                modifier = modifier,
                colorFilter = ColorFilter.tint(LocalContentColor.current)
        )
    }
}

@Composable
fun Info(modifier: Modifier = Modifier, color: Color = TwgTheme.colorScheme.statusInfo, onClick: () -> Unit) {
    CompositionLocalProvider(LocalContentColor provides color) {
        // The caller's modifier sizes and places the button, while the inner image gets only the
        // colour and so keeps its own drawable size.
        IconButton(onClick = onClick, modifier = modifier) { Info(color = color) }
    }
}
