/*
 * Supplies the upper-cased register text, which ComposableSingletonsAccountGuestViewKt wraps once
 * as registerLabel.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import nz.co.garvatia.wow.R

/**
 * Label of the register button in the guest account view.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountGuestViewKt2 {
    /**
     * Styled like the sign-in label; uppercase() is applied after the resource lookup, so the
     * translation's own casing is replaced with invariant-locale upper case.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = (stringResource(R.string.register)).uppercase(),
            color = colorResource(R.color.lick_red),
        )
    }
}
