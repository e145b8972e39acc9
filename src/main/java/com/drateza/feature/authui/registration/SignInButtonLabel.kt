package com.drateza.feature.authui.registration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.drateza.feature.authui.R

// Content of the sign-in ghost button: the upper-cased "sign in" label.
internal val SignInButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.sign_in).uppercase())
}
