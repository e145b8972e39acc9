/*
 * Hosts the loyalty carousel in a ComposeView and redraws it for each view state the view model
 * emits. Construction sets the disposal strategy and starts observing. Offer clicks pass through
 * the view model before they reach the action listener.
 */
package com.drateza.coreui.screens.band.viewholders

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LifecycleOwner
import com.drateza.coreui.screens.band.LoyaltyCarouselViewModel
import com.drateza.coreui.screens.band.LoyaltyCarouselViewState
import com.drateza.coreui.screens.band.callbacks.LoyaltyCarouselActionListener
import com.drateza.coreui.screens.band.loyaltycarousel.LoyaltyCarousel
import com.drateza.coreui.theme.TwgTheme

/**
 * Widget ViewHolder class. Extended from [RecyclerView.ViewHolder] we can also pass the
 * action listener and view model to this class.
 */
class LoyaltyCarouselViewHolder(
    private val composeView: ComposeView,
    private val actionListener: LoyaltyCarouselActionListener,
    private val viewModel: LoyaltyCarouselViewModel,
    lifecycleOwner: LifecycleOwner
) : BandViewHolder(composeView) {

    init {
        // The composition is disposed only when the lifecycle of the view tree is destroyed, not
        // when the view leaves the window.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        viewModel.viewState.observe(lifecycleOwner) { state ->
            setContent(state)
        }
    }

    private fun setContent(state: LoyaltyCarouselViewState) {
        composeView.setContent {
            TwgTheme {
                // An offer click reaches the listener only when openOffer returns a non-null
                // value; the "more" click goes straight to onAllOffersClick.
                LoyaltyCarousel(viewState = state,
                    onClick = { offer ->
                        viewModel
                            .openOffer(offer)
                            ?.let { actionListener.onOfferClick(it) }
                    },
                    onClickMore = actionListener::onAllOffersClick)
            }
        }
    }
}
