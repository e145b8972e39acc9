/*
 * Composes one view per search status and holds no state of its own. Each new SuburbSearchViewData
 * recomposes it, and its only output is onSuburbSelected, fired when a found row is tapped.
 */
package com.drateza.feature.addresses.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drateza.feature.addresses.ui.viewdata.SuburbSearchViewData
import com.drateza.feature.addresses.ui.viewdata.SuburbSearchViewData.Status
import com.drateza.middleware.models.domain.Suburb

/**
 * Shows the state of a suburb search: a spinner while loading, the found suburbs as rows that
 * report the tapped one to onSuburbSelected, or a line of text for a failed or too short search.
 */
@Composable
fun SuburbSearchSuggestionScreen(
    searchSuburbViewData: SuburbSearchViewData,
    onSuburbSelected: (Suburb) -> Unit,
) {
    when (searchSuburbViewData.status) {
        // The spinner is centred in a full-width box padded 16dp.
        Status.LOADING -> Box(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }

        Status.LOADED -> LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Rows join the non-null parts of suburb, city and post code with ", ", so a suburb
            // with no city reads as suburb then post code, with no empty gap. clickable comes
            // before padding, so the padded area also takes the tap.
            items(searchSuburbViewData.suburbs) { suburb ->
                Text(
                    text = listOfNotNull(suburb.suburb, suburb.city, suburb.postCode)
                        .joinToString(", "),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSuburbSelected(suburb) }
                        .padding(16.dp),
                )
                // A divider follows every row, including the last.
                Divider()
            }
        }

        Status.FAILED -> Text(
            text = "Unable to search suburbs right now.",
            modifier = Modifier.padding(16.dp),
        )

        Status.SHORT_QUERY -> Text(
            text = "Type at least 4 letters of the suburb.",
            modifier = Modifier.padding(16.dp),
        )

        // NONE composes nothing, so the screen takes no space.
        Status.NONE -> {}
    }
}
