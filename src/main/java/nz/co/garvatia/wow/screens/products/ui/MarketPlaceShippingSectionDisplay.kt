/*
 * Renders the marketplace shipping section of a product detail screen from a single
 * MarketPlaceShippingState, or renders nothing when that state's status is HIDDEN. The public
 * composable stacks the product origin block above the delivery estimates block and passes the
 * vendor-name and learn-more callbacks through to the origin block. The private composable draws
 * an icon heading, one row per location estimate and an optional footer. Nothing is held between
 * recompositions, so every change to the state is reflected on the next recomposition.
 */
package nz.co.garvatia.wow.screens.products.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.MarketPlaceShippingState

@Composable
fun MarketPlaceShippingSectionDisplay(
    marketPlaceShippingState: MarketPlaceShippingState,
    onVendorNameClicked: (String?) -> Unit,
    onLearnMoreClicked: () -> Unit,
) {
    // A HIDDEN status returns before any layout is emitted, so the section takes no space; every
    // other status renders.
    if (marketPlaceShippingState.status == MarketPlaceShippingState.Status.HIDDEN) return

    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The origin block is drawn whenever the section is shown and receives both callbacks;
        // only the estimates below depend on the list contents.
        MarketPlaceProductOrigin(
            state = marketPlaceShippingState,
            onVendorNameClicked = onVendorNameClicked,
            onLearnMoreClicked = onLearnMoreClicked,
        )
        // The estimates block animates in or out when the estimate list changes between empty and
        // non-empty.
        AnimatedVisibility(
            visible = marketPlaceShippingState.locationEstimates.isNotEmpty(),
        ) {
            MarketPlaceShippingEstimates(marketPlaceShippingState)
        }
    }
}

@Composable
private fun MarketPlaceShippingEstimates(state: MarketPlaceShippingState) {
    Column {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = if (state.isOverseasShipping) {
                    painterResource(R.drawable.ic_airplanemode_active)
                } else {
                    painterResource(R.drawable.ic_shipping)
                },
                contentDescription = "Delivery estimate icon",
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(24.dp),
            )
            Text(
                text = stringResource(R.string.market_delivery_estimates),
                modifier = Modifier.weight(1f),
                color = colorResource(R.color.black),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp
            )
        }
        Spacer(modifier = Modifier.size(4.dp))
        // Rows start 36dp in, which is the 24dp icon plus its 12dp end padding, so the estimate
        // text lines up under the heading text.
        state.locationEstimates.forEach { deliveryEstimate ->
            Row(
                modifier = Modifier.padding(start = 36.dp, end = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The weighted location-and-cost text takes the leftover width and wraps, leaving
                // the time column on the right at its natural width.
                Text(
                    text = "${deliveryEstimate.locationName}: ${deliveryEstimate.cost}",
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.grey_700),
                    fontSize = 16.sp,
                    letterSpacing = 0.sp,
                    lineHeight = 18.sp
                )
                // The estimated time is held to one line, so long location text wraps instead of
                // pushing the time onto a new line.
                Text(
                    text = deliveryEstimate.estimatedTime,
                    modifier = Modifier.padding(start = 4.dp),
                    color = colorResource(R.color.grey_700),
                    fontSize = 16.sp,
                    letterSpacing = 0.sp,
                    maxLines = 1,
                )
            }
            // A divider follows each row, including the last, with the same 36dp indent as the
            // rows.
            Divider(
                modifier = Modifier.padding(start = 36.dp, top = 2.dp),
                color = colorResource(R.color.grey_300)
            )
            Spacer(modifier = Modifier.size(4.dp))
        }
        // The footer is shown only when it is non-null, with the same 36dp indent as the rows.
        state.footer?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = 36.dp, end = 4.dp, top = 4.dp),
                color = colorResource(R.color.black),
                fontSize = 12.sp,
                letterSpacing = 0.sp,
                lineHeight = 14.sp
            )
        }
    }
}
