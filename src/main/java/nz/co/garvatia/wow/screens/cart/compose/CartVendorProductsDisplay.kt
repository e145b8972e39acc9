/*
 * Renders one vendor's group of cart items as a rounded white card. A header row shows a shipment
 * icon, the vendor line, the shipment method description and a price string, and the vendor's
 * products follow below it, separated by dividers. All content comes from a single
 * CartVendorProductsDisplayData and nothing is remembered between recompositions. User actions go
 * back to the caller through the callback parameters. Header taps pass the vendor name, and each
 * product row's four actions pass that product's CartProductDisplayData.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.compose.data.CartProductDisplayData
import nz.co.garvatia.wow.screens.cart.compose.data.CartVendorProductsDisplayData

/**
 * Stateless: the card is rebuilt from the passed data on each recomposition, and every callback
 * reports which vendor or product the user acted on, leaving the response to the caller.
 */
@Composable
fun CartVendorProductsDisplay(
    vendorProductsDisplayData: CartVendorProductsDisplayData,
    onVendorClicked: (String) -> Unit,
    onProductClicked: (data: CartProductDisplayData) -> Unit,
    onRemoveProductClicked: (data: CartProductDisplayData) -> Unit,
    onViewProductDiscountsClicked: (data: CartProductDisplayData) -> Unit,
    onProductEditQuantityClicked: (data: CartProductDisplayData) -> Unit,
) {
    Card(
        modifier = Modifier.padding(8.dp),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = Color.White
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The whole header row is the tap target, but clickable is disabled unless
            // isMarketPlaceVendor is true, so tapping a non-marketplace header does nothing; the
            // callback receives only vendorName.
            Row(
                modifier = Modifier
                    .clickable(
                        enabled = vendorProductsDisplayData.isMarketPlaceVendor,
                        onClick = { onVendorClicked(vendorProductsDisplayData.vendorName) }
                    )
                    .padding(start = 8.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Matching is exact and case-sensitive on the raw string: "delivery" selects the
                // shipping icon, "pickup" the click-and-collect icon, and any other value, such as
                // "Delivery" or an empty string, yields null.
                val iconId = when (vendorProductsDisplayData.shipmentType) {
                    "delivery" -> R.drawable.ic_shipping
                    "pickup" -> R.drawable.ic_click_collect
                    else -> null
                }
                // With a null id no image is drawn, and the text column starts right after the
                // row's start padding.
                iconId?.let {
                    Image(
                        painter = painterResource(id = it),
                        contentDescription = "Shipment Icon"
                    )
                }
                // weight(1f) gives this column whatever width remains after the icon and price are
                // measured, pushing the price to the row's end.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                        .weight(weight = 1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Non-marketplace vendors show just the bold black name; marketplace vendors
                    // get a grey prefix string followed by the underlined name, matching the
                    // header being tappable only for them.
                    if (!vendorProductsDisplayData.isMarketPlaceVendor) {
                        Text(
                            modifier = Modifier,
                            text = vendorProductsDisplayData.vendorName,
                            color = Color.Black,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp
                        )
                    } else {
                        Text(
                            modifier = Modifier,
                            text = buildAnnotatedString {
                                // The prefix keeps the Text's outer grey, normal-weight style;
                                // only the vendor name appended inside withStyle is black, bold
                                // and underlined.
                                append(stringResource(R.string.market_place_vendor_info))
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.Bold,
                                        textDecoration = TextDecoration.Underline
                                    )
                                ) {
                                    append(vendorProductsDisplayData.vendorName)
                                }
                            },
                            color = colorResource(id = R.color.lick_grey_dark),
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp
                        )
                    }
                    Text(
                        modifier = Modifier,
                        text = vendorProductsDisplayData.shipmentMethodDescription,
                        color = colorResource(id = R.color.lick_grey_dark),
                        fontSize = 12.sp
                    )
                }
                // The price is shown exactly as supplied, with no formatting here; being
                // unweighted, it is measured before the weighted column and keeps its width, and
                // maxLines = 1 stops it wrapping.
                Text(
                    modifier = Modifier,
                    text = vendorProductsDisplayData.price,
                    color = colorResource(id = R.color.black),
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1,
                )
            }
            // A divider precedes every product, including the first, so the first divider also
            // separates the header from the list; an empty products list leaves a card with only
            // the header.
            for (data in vendorProductsDisplayData.products) {
                Divider(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
                    color = colorResource(id = R.color.lick_border),
                    thickness = 1.dp,
                    startIndent = 0.dp
                )
                // Each lambda captures that iteration's data, so every product row reports its own
                // item to the shared callbacks.
                CartProductDisplay(
                    data,
                    { onProductClicked(data) },
                    { onRemoveProductClicked(data) },
                    { onViewProductDiscountsClicked(data) },
                    { onProductEditQuantityClicked(data) }
                )
            }
        }
    }
}
