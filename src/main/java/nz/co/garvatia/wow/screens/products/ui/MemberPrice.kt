/*
 * Draws a member price as two columns side by side: the left holds the club badge over the large
 * price, and the right holds small lines for the saving, the non-club price and the offer end
 * date. Both columns align on their last baseline, so the large price and the right column's last
 * line share one text line. The saving and end lines appear only when MemberPrice supplies them.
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

import com.drateza.coreui.products.viewdata.MemberPrice
import com.drateza.coreui.theme.TwgTheme

import nz.co.garvatia.wow.R

@Composable
fun MemberPriceLayout(modifier: Modifier = Modifier, data: MemberPrice) {
    Row(
        modifier,
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start,
    ) {
        // alignBy(LastBaseline) on each column overrides the Row's Bottom alignment for that
        // column, so the columns line up on text baselines rather than on their bottom edges.
        Column(
            modifier = Modifier.alignBy(LastBaseline),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ClubPriceBadge(text = stringResource(R.string.promotion_price_club_badge))

            Price(
                price = data.price,
                color = if (data.canClaim) TwgTheme.colorScheme.offer else TwgTheme.colorScheme.grey700,
            )
        }

        Spacer(Modifier.size(7.dp))

        Column(
            modifier = Modifier.alignBy(LastBaseline),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // When save is null this line is skipped; otherwise a save of 2 becomes "$2.00" inside
            // the promotion_price_save string.
            data.save?.let {
                Text(
                    text = stringResource(
                        id = R.string.promotion_price_save,
                        "$" + "%.2f".format(it.toFloat()),
                    ),
                    color = TwgTheme.colorScheme.offer,
                    fontSize = 12.sp,
                )
            }

            Text(
                text = stringResource(
                    id = R.string.promotion_price_non_club,
                    "$" + "%.2f".format(data.nonClubPrice),
                ),
                color = TwgTheme.colorScheme.grey500,
                fontSize = 12.sp,
            )

            // With no end value this line is left out, so the right column holds one to three
            // lines, and whichever comes last sets the baseline shared with the large price.
            data.ends?.let {
                Text(
                    text = stringResource(id = R.string.promotion_offer_ends, it),
                    color = TwgTheme.colorScheme.grey500,
                    fontSize = 12.sp,
                )
            }
        }
    }
}
