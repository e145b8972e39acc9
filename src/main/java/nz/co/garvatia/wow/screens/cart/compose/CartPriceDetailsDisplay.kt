/*
 * Renders the cart's price summary as a white column framed by 1dp dividers above and below. Rows
 * appear in a fixed order: subtotal, one row per shipment method, optional item discounts,
 * optional order discounts with a link button, and a bold total. Every amount arrives as a
 * preformatted string in CartPriceDetailsDisplayData, so nothing is calculated here. The only user
 * interaction is the order-discounts button, which calls back to the caller.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.compose.data.CartPriceDetailsDisplayData

/**
 * The callback can only fire while the order-discounts row is visible, because its button is built
 * inside that same condition.
 */
@Composable
fun CartPriceDetailsDisplay(
    priceDetailsDisplayData: CartPriceDetailsDisplayData,
    onViewCartOrderDiscountsClicked: () -> Unit
) {

    // The white background sits behind both dividers and the padded content, so no parent colour
    // shows between rows.
    Column(modifier = Modifier.background(Color.White)) {
        Divider(
            color = colorResource(R.color.lick_border),
            thickness = 1.dp
        )

        Column(modifier = Modifier.padding(16.dp)) {
            // Giving the label weight(1f) pushes the amount to the right edge. Amounts therefore
            // line up in one right-aligned column across all rows.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.tv_subtotal_header),
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.lick_grey_dark),
                    fontSize = 18.sp
                )
                Text(text = priceDetailsDisplayData.subtotal,
                    color = colorResource(R.color.lick_grey_dark),
                    fontSize = 18.sp)
            }

            // An empty list adds no rows. Otherwise each entry becomes one row, shown in list
            // order.
            for (priceDetails in priceDetailsDisplayData.shipmentMethodPriceDetails) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The 8dp end padding keeps a long method description from running into its
                    // fee.
                    Text(
                        text = priceDetails.methodDescription,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 8.dp),
                        color = colorResource(R.color.lick_grey_dark),
                        fontSize = 18.sp
                    )
                    Text(text = priceDetails.methodFee,
                        color = colorResource(R.color.lick_grey_dark),
                        fontSize = 18.sp)
                }
            }

            // A null or empty string hides the whole row. Any other text, such as a zero amount,
            // is still shown in red.
            if (!priceDetailsDisplayData.itemDiscountsAmount.isNullOrEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.tv_item_discounts_header),
                        modifier = Modifier.weight(1f),
                        color = colorResource(R.color.lick_red),
                        fontSize = 18.sp
                    )
                    Text(text = priceDetailsDisplayData.itemDiscountsAmount,
                        color = colorResource(R.color.lick_red),
                        fontSize = 18.sp)
                }
            }

            // The same null-or-empty rule applies here, and it also decides whether the
            // view-discounts button below appears.
            if (!priceDetailsDisplayData.orderDiscountsAmount.isNullOrEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.tv_order_discount_header),
                        modifier = Modifier.weight(1f),
                        color = colorResource(R.color.lick_red),
                        fontSize = 18.sp
                    )
                    Text(text = priceDetailsDisplayData.orderDiscountsAmount,
                        color = colorResource(R.color.lick_red),
                        fontSize = 18.sp)
                }

                // Aligning the button to the end and removing its content padding keeps its label
                // flush with the amounts above.
                TextButton(
                    onClick = { onViewCartOrderDiscountsClicked() },
                    modifier = Modifier.align(Alignment.End),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text(
                        text = stringResource(R.string.lbl_view_cart_order_discounts),
                    )
                }
            }

            // The total row is always shown, even when no shipment or discount rows are present.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.tv_total_to_pay_header),
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.lick_grey_dark),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(text = priceDetailsDisplayData.totalToPay,
                    color = colorResource(R.color.lick_grey_dark),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold)
            }
        }

        Divider(
            color = colorResource(R.color.lick_border),
            thickness = 1.dp
        )
    }
}
