/*
 * Supplies the FAQ text as a RowScope composable, which ComposableSingletonsAccountFooterKt wraps
 * once as faqLabel.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R

/**
 * Label of the FAQ button in the account footer.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountFooterKt3 {
    /**
     * The weight and the 0.1.sp letter spacing are set here, so a heavier or wider enclosing text
     * style does not change them; TextAlign.Center only shows when the text wraps or has more
     * width than it needs.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource(R.string.faq),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp,
            textAlign = TextAlign.Center,
        )
    }
}
