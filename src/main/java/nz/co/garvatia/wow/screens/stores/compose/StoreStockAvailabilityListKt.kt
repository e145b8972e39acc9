/*
 * Shows a scrolling list of per-store stock availability cards, then a clickable "add more stores"
 * footer, then an optional stock location hint item. The list state is shared between the
 * LazyColumn and a derived visibility flag. The flag is true while any visible item carries the
 * hint's key. A LaunchedEffect keyed on the flag calls onStockLocationHintViewed whenever the hint
 * enters view.
 */
package nz.co.garvatia.wow.screens.stores.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.stores.viewdata.StoreStockAvailabilityViewData

@Composable
fun StoreStockAvailabilityList(
    storeStockAvailabilityDataList: List<StoreStockAvailabilityViewData>,
    onEditStoresClicked: () -> Unit,
    onCallStoreClicked: (String, String) -> Unit,
    onGetDirectionsClicked: (String, Pair<*, *>) -> Unit,
    onStockLocationHintViewed: () -> Unit,
    topPadding: Dp = 8.dp,
    stockLocationHintComposable: (@Composable () -> Unit)? = null,
) {

    // Passed to the LazyColumn below so its layout info can be read for the hint visibility check.
    val listState = rememberLazyListState()
    // derivedStateOf turns the frequently changing layout info into one boolean, so readers are
    // only invalidated when the hint enters or leaves view, not on every scroll frame.
    val isLocationHintInView by remember {
        derivedStateOf {
            listState.layoutInfo.visibleItemsInfo.any { it.key == STOCK_LOCATION_HINT_COMPOSABLE_KEY }
        }
    }
    // The effect restarts only when the flag changes, so the callback runs once per entry into
    // view; scrolling away and back reports again, while leaving view relaunches it with no
    // effect.
    LaunchedEffect(key1 = isLocationHintInView) {
        if (isLocationHintInView) {
            onStockLocationHintViewed()
        }
    }

    LazyColumn(
        modifier = Modifier.background(
            color = colorResource(id = R.color.lick_grey)
        ),
        contentPadding = PaddingValues(
            start = 0.dp, top = topPadding, end = 0.dp, bottom = 8.dp
        ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        state = listState
    ) {
        // Items are keyed by storeBranchId, and LazyColumn rejects duplicate keys, so each branch
        // id must appear once in the list.
        items(storeStockAvailabilityDataList,
            key = { data -> data.storeBranchId }
        ) { data ->
            StoreStockAvailabilityItem(
                data = data,
                onCallStoreClicked,
                onGetDirectionsClicked
            )
        }
        // The footer has no key and always follows the store items, so it shows even when the list
        // is empty.
        item {
            Column(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 8.dp,
                        end = 0.dp,
                        bottom = 16.dp
                    )
                    .defaultMinSize(minHeight = 64.dp)
                    .fillMaxWidth()
                    .clickable { onEditStoresClicked() },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.plus_circled),
                    contentDescription = stringResource(id = R.string.add_more_stores),
                    modifier = Modifier.size(48.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = stringResource(id = R.string.add_more_stores).uppercase(),
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // When no hint lambda is given, no item carries the hint key, so the visibility flag stays
        // false and onStockLocationHintViewed is never called.
        stockLocationHintComposable?.let {
            item(key = STOCK_LOCATION_HINT_COMPOSABLE_KEY) {
                // With no values to provide, CompositionLocalProvider simply runs the hint
                // content.
                CompositionLocalProvider(content = stockLocationHintComposable)
            }
        }
    }
}

/**
 * The hint item and the visibility check both use this key, so they must stay the same value.
 */
private const val STOCK_LOCATION_HINT_COMPOSABLE_KEY = "stockLocationHintComposableKey"
