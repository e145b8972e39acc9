/*
 * Shows a themed SignUpBanner that is built once when the holder is created. There is no bind, so
 * the content never changes, and taps go to onSignUpClick.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.drateza.coreui.signupbanner.SignUpBanner
import com.drateza.coreui.theme.TwgTheme

internal class SignUpViewHolder(
    view: ComposeView,
    private val onSignUpClick: () -> Unit,
) : BrowseDealAdapterViewHolder(view) {

    init {
        // The composition lasts until the view tree's lifecycle is destroyed, so the banner set
        // once below outlives detach and reattach.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent {
            TwgTheme {
                SignUpBanner(onClick = onSignUpClick)
            }
        }
    }
}
