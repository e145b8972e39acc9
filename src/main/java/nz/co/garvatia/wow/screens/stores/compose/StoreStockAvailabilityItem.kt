/*
 * Renders one store row of the stock list from prepared view data and passes taps up to the caller
 * instead of acting on them. A white column stacks the store name, optional hours, a stock line
 * chosen from the store's status, an optional in-store location and two action buttons. The
 * private StoreActionButton gives both buttons the same icon-and-label layout.
 */
package nz.co.garvatia.wow.screens.stores.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.stores.viewdata.StoreStockAvailabilityViewData
import nz.co.garvatia.wow.screens.stores.viewdata.StoreStockAvailabilityViewData.StoreStockStatus

/**
 * One preferred store in the stock list: its name and hours, the product's stock there and where
 * it is in the store, with buttons to call the store and get directions.
 */
@Composable
fun StoreStockAvailabilityItem(
    data: StoreStockAvailabilityViewData,
    onCallStoreClicked: (String, String) -> Unit,
    onGetDirectionsClicked: (String, Pair<*, *>) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp)
    ) {
        Text(text = data.storeName, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // A store with no hours text gets no empty line.
        if (data.hoursDescription.isNotEmpty()) {
            Text(text = data.hoursDescription, fontSize = 14.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 8.dp)) {
            // The when has no else branch, so a new status value will not compile until it gets a
            // case here. The three statuses without stock share the sold-out icon and differ only
            // by label.
            val (icon, label) = when (data.storeStockStatus) {
                StoreStockStatus.AVAILABLE -> R.drawable.stock_available to R.string.in_stock
                StoreStockStatus.LIMITED_STOCK -> R.drawable.stock_limited to R.string.limited_stock
                StoreStockStatus.SOLD_OUT -> R.drawable.stock_sold_out to R.string.not_in_stock
                StoreStockStatus.NOT_TRADING -> R.drawable.stock_sold_out to R.string.store_not_trading
                StoreStockStatus.STORE_CLOSED_OPEN_FOR_CLICK_N_COLLECT -> R.drawable.stock_sold_out to R.string.store_not_trading_open_for_cnc
            }
            // The label beside the icon carries the meaning, so the icon has no description of its
            // own.
            Icon(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(12.dp), tint = Color.Unspecified)
            Text(text = stringResource(id = label), fontSize = 14.sp, modifier = Modifier.padding(start = 8.dp))
        }
        // A null or blank location shows nothing, so a whitespace-only value never takes up a
        // line.
        data.productLocation?.takeIf { it.isNotBlank() }?.let {
            Text(text = it, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp), modifier = Modifier.padding(top = 8.dp)) {
            StoreActionButton(R.drawable.ic_call_blue, R.string.call_store) {
                // Both callbacks get the branch id first, so the caller knows which store was
                // tapped. The call button passes the phone number, and the directions button
                // passes the store's latitude and longitude pair.
                onCallStoreClicked(data.storeBranchId, data.storePhoneNumber)
            }
            StoreActionButton(R.drawable.ic_directions, R.string.directions) {
                onGetDirectionsClicked(data.storeBranchId, data.storeLatLong)
            }
        }
    }
}

/**
 * Icon-and-label button shared by the call and directions actions.
 */
@Composable
private fun StoreActionButton(icon: Int, label: Int, onClick: () -> Unit) {
    // clickable is applied before padding, so the 8 dp above and below count as part of the touch
    // area.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.clickable(onClick = onClick).padding(vertical = 8.dp)
    ) {
        // Color.Unspecified leaves the drawable's own colours untinted.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = stringResource(id = label),
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
        Text(text = stringResource(id = label), fontSize = 14.sp, modifier = Modifier.padding(start = 8.dp))
    }
}
