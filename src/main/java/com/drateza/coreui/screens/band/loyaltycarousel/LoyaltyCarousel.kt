/*
 * Shows the loyalty offers carousel by crossfading between view states. Only the loaded state
 * draws anything, and both click callbacks pass through unchanged.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.drateza.coreui.screens.band.LoyaltyCarouselViewState

@Composable
fun LoyaltyCarousel(
    modifier: Modifier = Modifier,
    viewState: LoyaltyCarouselViewState,
    onClick: (String) -> Unit,
    onClickMore: (() -> Unit)?,
) {
    val carouselHeight = 308.dp
    // Loading and Empty render nothing, so the 308dp height applies only once offers are loaded.
    // Each state change fades the old content out and the new content in.
    Crossfade(targetState = viewState) { state ->
        when (state) {
            is LoyaltyCarouselViewState.Loading -> {}
            is LoyaltyCarouselViewState.Empty -> {}
            is LoyaltyCarouselViewState.Loaded -> LoyaltyCarouselWithOffers(
                modifier = modifier
                    .height(carouselHeight),
                viewState = state,
                onClick = onClick,
                onClickMore = onClickMore
            )
        }
    }
}
