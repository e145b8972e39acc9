/*
 * Puts the ContinuityHeader composable, wrapped in TwgTheme, inside an adapter holder's
 * ComposeView and sets its content again on every bind.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.drateza.coreui.theme.TwgTheme
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealContinuityHeaderData

internal class ContinuityHeaderViewHolder(
    private val view: ComposeView
) : BrowseDealAdapterViewHolder(view) {

    init {
        // The composition is disposed only when the view tree's lifecycle is destroyed, not when
        // the view detaches, so it survives the view being detached and reattached.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    fun bind(data: BrowseDealContinuityHeaderData) {
        // Each bind replaces the whole content with a composition of the new data.
        view.setContent {
            TwgTheme {
                ContinuityHeader(data)
            }
        }
    }

}
