/*
 * Renders a loyalty band as a dark surface holding a header above a horizontally scrolling row of
 * offer cards built from a loaded view state. The header receives the optional view-all text and
 * the more-click callback. Each offer is drawn by the card composable matching its concrete type,
 * and every card shares the String-taking onClick.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.drateza.coreui.screens.band.LoyaltyCarouselViewState
import com.drateza.coreui.theme.TwgTheme

@Composable
fun LoyaltyCarouselWithOffers(
    modifier: Modifier = Modifier,
    viewState: LoyaltyCarouselViewState.Loaded,
    onClick: (String) -> Unit,
    onClickMore: (() -> Unit)?,
) = Surface(
    modifier = modifier,
    color = TwgTheme.colorScheme.grey700,
    contentColor = TwgTheme.colorScheme.white,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header text is viewAll?.text, so it is null whenever viewAll is null; onClickMore is
        // passed through as given, null included.
        CarouselHeader(
            exploreMoreText = viewState.viewAll?.text,
            onExploreMoreClicked = onClickMore,
        )
        // BoxWithConstraints exposes maxWidth for sizing the only-offer card: at 360dp it yields
        // 360 − 30 = 330dp, while at 600dp the 570dp result is capped to 500dp.
        BoxWithConstraints {
            // One value serves as both the row's edge padding and the gap between cards, so outer
            // and inner spacing stay equal.
            val horizontalPadding = 15.dp
            LazyRow(
                Modifier
                    .fillMaxSize()
                    .padding(vertical = 5.dp),
                contentPadding = PaddingValues(horizontal = horizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(horizontalPadding),
            ) {
                // Each offer is dispatched on its runtime type, and all branches forward the same
                // onClick.
                items(viewState.offers) { item ->
                    when (item) {
                        is InitialOffer -> InitialOfferCard(
                            offer = item,
                            onClick = onClick,
                        )
                        is ProgressedOffer -> ProgressedOfferCard(
                            offer = item,
                            onClick = onClick,
                        )
                        // A single offer fills the visible row width, capped at 500dp
                        is TheOnlyOffer -> TheOnlyOfferCard(
                            offer = item,
                            width = (maxWidth - (horizontalPadding * 2)).coerceAtMost(500.dp),
                            onClick = onClick,
                        )
                    }
                }
            }
        }
    }
}
