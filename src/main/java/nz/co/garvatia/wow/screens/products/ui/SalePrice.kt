/*
 * Shows a sale price as two columns side by side. The left column has a "now" label above the
 * offer-coloured price. The right column has optional grey lines for the saving and the offer's
 * end. Each column is aligned by its last baseline, so the price and the bottom grey line sit on
 * one text line. The label's PlatformTextStyle(false) turns off font padding, which keeps it close
 * to the price.
 */
package nz.co.garvatia.wow.screens.products.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drateza.coreui.products.viewdata.SalePrice
import com.drateza.coreui.theme.TwgTheme
import com.drateza.coreui.utils.formatAsNZD
import nz.co.garvatia.wow.R

@Composable
fun SalePriceLayout(
    modifier: Modifier = Modifier,
    data: SalePrice,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom,
    ) {
        // alignBy(LastBaseline) is set on both columns. Without it, the Row's Alignment.Bottom
        // would align the columns' box bottoms, not their text baselines.
        Column(
            modifier = Modifier.alignBy(LastBaseline),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = R.string.now),
                color = TwgTheme.colorScheme.offer,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                style = LocalTextStyle.current.merge(
                    TextStyle(platformStyle = PlatformTextStyle(false))
                )
            )
            Price(
                price = data.price,
                color = TwgTheme.colorScheme.offer
            )
        }

        // In a Row, the 7.dp size only adds horizontal space between the two columns.
        Spacer(modifier = Modifier.size(7.dp))

        Column(
            modifier = Modifier.alignBy(LastBaseline),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null saving leaves out this line. The amount is formatted by formatAsNZD after a
            // fixed "Save " prefix.
            data.save?.let {
                Text(
                    text = "Save ${it.formatAsNZD()}",
                    color = TwgTheme.colorScheme.grey500,
                    fontSize = 12.sp
                )
            }

            // A null end value leaves out this line. Otherwise the value fills the argument of the
            // promotion_offer_ends string.
            data.ends?.let {
                Text(
                    text = stringResource(id = R.string.promotion_offer_ends, it),
                    color = TwgTheme.colorScheme.grey500,
                    fontSize = 12.sp
                )
            }
        }
    }
}
