/*
 * Supplies the upper-cased logout text as a RowScope composable, wrapped once as logoutLabel.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import nz.co.garvatia.wow.R

/**
 * Label of the logout button in the account footer.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountFooterKt6 {
    /**
     * Kotlin's uppercase() uses invariant-locale rules, so casing does not vary with the device
     * locale; no font size is set, so it comes from the surrounding text style.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource(R.string.logout).uppercase(),
            color = Color.White,
        )
    }
}
