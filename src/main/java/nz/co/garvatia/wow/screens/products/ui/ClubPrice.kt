/*
 * Shows a club offer as a row with the regular price on the left and a column holding the club
 * price badge and an optional end notice on the right. The price colour shows whether the offer
 * can be claimed.
 */
package nz.co.garvatia.wow.screens.products.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drateza.coreui.products.viewdata.ClubPrice
import com.drateza.coreui.theme.TwgTheme

import nz.co.garvatia.wow.R

@Composable
fun ClubPriceLayout(modifier: Modifier = Modifier, data: ClubPrice) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start
    ) {
        // An offer that cannot be claimed uses grey instead of the offer colour, so it looks
        // muted.
        val offerColor = if (data.canClaim) {
            TwgTheme.colorScheme.offer
        } else {
            TwgTheme.colorScheme.grey700
        }

        Price(
            modifier = Modifier.alignBy(LastBaseline),
            price = data.price,
            color = offerColor,
        )

        Spacer(modifier = Modifier.size(7.dp))
        // Because both the price and this column align by their last baseline, the price lines up
        // with the end notice when there is one, and otherwise with the badge.
        Column(
            modifier = Modifier.alignBy(LastBaseline),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The club price is formatted to two decimals with a dollar sign before it goes into
            // the string resource, so 4.5 becomes "$4.50".
            ClubPriceBadge(
                text = stringResource(R.string.promotion_price_club, "\$%.2f".format(data.clubPrice))
            )

            // For club ends
            data.ends?.let { ends ->
                Text(
                    text = stringResource(R.string.promotion_offer_ends, ends),
                    color = TwgTheme.colorScheme.grey500,
                    fontSize = 12.sp
                )
            }
        }
    }
}
