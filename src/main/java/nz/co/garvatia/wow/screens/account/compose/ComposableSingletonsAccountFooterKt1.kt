/*
 * Supplies the customer support e-mail text as a RowScope composable, which
 * ComposableSingletonsAccountFooterKt wraps once as emailLabel.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R

/**
 * Label of the customer support e-mail button in the account footer.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountFooterKt1 {
    /**
     * The lambda captures nothing, so one instance serves every composition; Color.White is fixed
     * and ignores the theme, and 14.sp overrides the surrounding text style's size.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource(R.string.customer_support_email),
            color = Color.White,
            fontSize = 14.sp,
        )
    }
}
