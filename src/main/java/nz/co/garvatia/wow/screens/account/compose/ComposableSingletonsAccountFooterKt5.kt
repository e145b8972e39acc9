/*
 * Supplies the privacy policy text as a RowScope composable, which
 * ComposableSingletonsAccountFooterKt wraps once as privacyLabel.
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
 * Label of the privacy policy button in the account footer.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountFooterKt5 {
    /**
     * The body uses no RowScope members; the receiver only lets the lambda fill a RowScope content
     * slot. The styling matches the FAQ and terms labels.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource(R.string.privacy_policy),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp,
            textAlign = TextAlign.Center,
        )
    }
}
