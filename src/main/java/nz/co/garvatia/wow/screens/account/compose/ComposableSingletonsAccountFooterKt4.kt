/*
 * Supplies the terms and conditions text as a RowScope composable, which
 * ComposableSingletonsAccountFooterKt wraps once as termsLabel.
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
 * Label of the terms and conditions button in the account footer.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountFooterKt4 {
    /**
     * The styling matches the FAQ and privacy labels field for field, so a change to one of the
     * three has to be copied to the other two to keep those footer buttons alike.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource(R.string.terms_and_conditions_ampersand),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp,
            textAlign = TextAlign.Center,
        )
    }
}
