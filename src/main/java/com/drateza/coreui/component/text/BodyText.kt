/*
 * Renders body text with Material3 Text in a theme grey by default, with one overload for plain
 * strings that also takes weight and font size, and one for AnnotatedString that takes only
 * colour.
 */
package com.drateza.coreui.component.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

import com.drateza.coreui.theme.TwgTheme

@Composable
fun BodyText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = TwgTheme.colorScheme.grey500,
    weight: FontWeight? = null,
    fontSize: TextUnit = TextUnit.Unspecified
) {
    // A null weight and an unspecified size leave those values to the surrounding text style.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = weight
    )
}

@Composable
fun BodyText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    color: Color = TwgTheme.colorScheme.grey500
) {
    Text(
        text = text,
        modifier = modifier,
        color = color
    )
}
