/*
 * Renders a pull-to-refresh list of payment cards in two sections: the default cards and the other
 * saved cards, each under an uppercase title. The caller owns all state. It passes in both card
 * lists and the refreshing flag, and gets delete, make-default and refresh events back through
 * callbacks, which are handed unchanged to every CardListItem row.
 */
package com.drateza.savedcardmanagement.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.drateza.middleware.models.domain.Card
import com.drateza.savedcardmanagement.R

@Composable
fun ManageCardsList(
    defaultCards: List<Card>,
    savedCards: List<Card>,
    isRefreshing: Boolean,
    onDeleteClicked: (Card) -> Unit,
    onMakeDefaultClicked: (Card) -> Unit,
    onRefresh: () -> Unit
) {
    // The indicator only mirrors isRefreshing from the caller; pulling down just calls onRefresh,
    // so the caller has to set the flag and later supply fresh lists.
    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing = isRefreshing),
        onRefresh = { onRefresh() }
    ) {
        LazyColumn(
            modifier = Modifier
                .layoutId("lc_manage_cards_list")
                .testTag("lc_manage_cards_list")
                .semantics { contentDescription = "manage cards list lazy column" }
                .background(colorResource(R.color.lick_grey))
                .fillMaxSize(),
            state = rememberLazyListState(),
            contentPadding = PaddingValues(top = 16.dp, bottom = 16.dp)
        ) {
            // A section, including its title, is emitted only when its list has items, so with
            // both lists empty the column shows only its grey background and vertical padding.
            if (defaultCards.isNotEmpty()) {
                item {
                    // also places the Spacer after the default title, while the other-cards item
                    // puts its Spacer before the title, which opens a gap between the two
                    // sections.
                    CardListSectionTitle(stringResource(R.string.default_card_section)).also {
                        Spacer(modifier = Modifier.padding(top = 16.dp))
                    }
                }
                // Row keys come from paymentInstrumentId, with null mapped to an empty string;
                // Compose uses these keys to keep each row's identity when the lists change.
                items(defaultCards,
                    key = {
                        it.paymentInstrumentId ?: ""
                    }) { card ->
                    CardListItem(
                        card,
                        onDeleteClicked,
                        onMakeDefaultClicked
                    )
                }
            }
            if (savedCards.isNotEmpty()) {
                item {
                    Spacer(modifier = Modifier.padding(top = 16.dp))
                    CardListSectionTitle(stringResource(R.string.other_cards_section))
                }
                items(savedCards,
                    key = {
                        it.paymentInstrumentId ?: ""
                    }) { card ->
                    CardListItem(
                        card,
                        onDeleteClicked,
                        onMakeDefaultClicked
                    )
                }
            }
        }
    }
}

@Composable
private fun CardListSectionTitle(titleText: String) {
    // The title is uppercased before display, so a resource reading "Default card" shows as
    // "DEFAULT CARD"; both section titles share the same test tag and content description.
    Text(
        modifier = Modifier
            .layoutId("text_card_list_section_title")
            .testTag("text_card_list_section_title")
            .semantics { contentDescription = "card list section title text" }
            .padding(start = 16.dp, top = 8.dp, bottom = 4.dp),
        text = titleText.uppercase(),
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
        color = colorResource(R.color.lick_grey_medium))
}
