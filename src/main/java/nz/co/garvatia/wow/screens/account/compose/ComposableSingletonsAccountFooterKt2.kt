/*
 * Supplies the customer support phone text as a RowScope composable, which
 * ComposableSingletonsAccountFooterKt wraps once as phoneLabel.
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
 * Label of the customer support phone button in the account footer.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountFooterKt2 {
    /**
     * At 20.sp this is the largest footer label, against 14.sp for the e-mail, FAQ, terms and
     * privacy labels; the text is shown exactly as the string resource gives it.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource(R.string.customer_support_phone_spaced),
            color = Color.White,
            fontSize = 20.sp,
        )
    }
}
