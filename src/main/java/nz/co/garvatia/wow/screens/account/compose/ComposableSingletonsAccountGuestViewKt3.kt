/*
 * Supplies the forgot password text, which ComposableSingletonsAccountGuestViewKt wraps once as
 * forgotPasswordLabel.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R

/**
 * Label of the forgot password button in the guest account view.
 */
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountGuestViewKt3 {
    /**
     * Unlike the sign-in and register labels, this one keeps the resource's own casing and sets
     * 14.sp instead of taking the size from the surrounding text style.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = stringResource(R.string.forgot_password),
            color = colorResource(R.color.lick_red),
            fontSize = 14.sp,
        )
    }
}
