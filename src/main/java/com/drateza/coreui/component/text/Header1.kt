/*
 * Renders a header line with Material3 Text, black from the theme by default, and lets the caller
 * set weight, font size and line height.
 */
package com.drateza.coreui.component.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

import com.drateza.coreui.theme.TwgTheme

@Composable
fun Header1(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = TwgTheme.colorScheme.black,
    weight: FontWeight? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified
) {
    // A null weight and an unspecified size or line height fall back to the current text style.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = weight,
        lineHeight = lineHeight
    )
}
