/*
 * Supplies the agree text as a RowScope composable, which
 * ComposableSingletonsAccountUpdateScreenKt wraps as lambda_1.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R

/**
 * Label of the agree button on the account update screen.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountUpdateScreenKt1 {
    /**
     * Unlike the footer labels, the colour comes from resources and the text is bold at 15.sp;
     * TextAlign.Center only takes effect when the text wraps or has spare width.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource(R.string.agree),
            color = colorResource(R.color.lick_blue_dark),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}
