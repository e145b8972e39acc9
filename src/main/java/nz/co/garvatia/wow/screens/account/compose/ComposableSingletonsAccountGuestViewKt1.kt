/*
 * Supplies the upper-cased sign-in text, which ComposableSingletonsAccountGuestViewKt wraps once
 * as signInLabel.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import nz.co.garvatia.wow.R

/**
 * Label of the sign-in button in the guest account view.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountGuestViewKt1 {
    /**
     * colorResource looks up R.color.lick_red from resources on each composition, unlike the fixed
     * Color.White of the footer labels; the size comes from the surrounding style.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(text = (stringResource(R.string.sign_in)).uppercase(),
            color = colorResource(R.color.lick_red),
        )
    }
}
