/*
 * Renders two cart promo-code elements in Compose: a tappable "add promo code" banner drawn over a
 * stretched drawable, and a card for one applied coupon built from a CartCouponCodeDisplayData.
 * The banner only passes taps to its onClick lambda. The coupon card shows each text field only
 * when it is non-null and non-empty, adds an alert row when the data is marked invalid, and hands
 * the coupon's couponItemId to onRemoveCouponClicked when the remove row is tapped. Neither
 * composable keeps state; both redraw entirely from their parameters on each recomposition.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.compose.data.CartCouponCodeDisplayData
import java.util.Locale

/**
 * The default modifier gives a 48dp minimum touch target and full width. A caller who passes its
 * own modifier replaces both defaults, so they must be supplied again. The white background and
 * click handling are always chained after whatever modifier arrives.
 */
@Composable
internal fun CartAddPromoCodeButton(modifier: Modifier = Modifier
    .defaultMinSize(minWidth = 48.dp, minHeight = 48.dp)
    .fillMaxWidth(), onClick: () -> Unit) {

    Box(
        modifier =  modifier
            .background(Color.White)
            .clickable { onClick.invoke() },
        contentAlignment = Alignment.TopStart
    ) {

        // The drawable is fetched through ContextCompat and wrapped in a Coil ImageRequest, so the
        // async painter receives a ready Drawable rather than a resource id.
        val context = LocalContext.current
        val imageRequest = ImageRequest.Builder(context)
            .data(ContextCompat.getDrawable(context, R.drawable.bg_coupon_add))
            .build()
        val painter = rememberAsyncImagePainter(model = imageRequest, contentScale = ContentScale.FillBounds)

        // matchParentSize makes the image take the Box's size without taking part in measuring it,
        // so the Box is sized by the Row and the modifier's minimums. FillBounds then stretches
        // the background to that size regardless of its aspect ratio.
        Image(
            painter = painter,
            contentDescription = "Background",
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds
        )

        // CenterStart with 16dp horizontal padding keeps the "+" and the label vertically centred
        // at the left edge, whatever height the minimum size or the caller gives the Box.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Display the "+"
            Text(
                text = "+",
                color = colorResource(R.color.add_coupon_color),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold
            )

            // Display the "ADD PROMO CODE" text
            Text(
                text = "ADD PROMO CODE",
                modifier = Modifier.padding(start = 16.dp),
                color = colorResource(R.color.add_coupon_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Builds a white card: a divider, a padded body with the coupon details, another divider, a
 * full-width remove row, and a closing divider.
 */
@Composable
internal fun CartPromoCouponItemDisplay(couponCodeDisplayData: CartCouponCodeDisplayData,
                                        onRemoveCouponClicked: (couponId: String) -> Unit) {
    Column(
        modifier = Modifier
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)

        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The heading is bold and the product list is regular weight. Both use the same dark
            // grey at 14sp, and each is skipped entirely when null or empty.
            val couponHeadings = couponCodeDisplayData.couponHeadings
            if (!couponHeadings.isNullOrEmpty()) {
                Text(
                    text = couponHeadings,
                    color = colorResource(R.color.lick_grey_dark),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            val couponAppliedProducts = couponCodeDisplayData.couponAppliedProducts
            if (!couponAppliedProducts.isNullOrEmpty()) {
                Text(
                    text = couponAppliedProducts,
                    color = colorResource(R.color.lick_grey_dark),
                    fontSize = 14.sp,
                )
            }

            // Adds exactly one 16dp gap after the heading block when at least one of the two texts
            // was drawn. For example, a null heading with products "Shoes" takes the else branch
            // and gets one spacer, and both present still gets only one. With neither, no gap is
            // added.
            if (!couponHeadings.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(16.dp))
            } else if (!couponAppliedProducts.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(16.dp))
            }

            val couponCode = couponCodeDisplayData.couponCode
            if (!couponCode.isNullOrEmpty()) {
                // An annotated string makes only the "Promo Code: " label bold while the code
                // itself stays regular. It shares the colour and size set on the Text.
                Text(text = buildAnnotatedString {
                    withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                        append("Promo Code: ")
                    }
                    append(couponCode)
                }, color = colorResource(R.color.lick_grey_dark),
                    fontSize = 14.sp)
            }

            val couponAppliedStatus = couponCodeDisplayData.couponAppliedStatus
            if (!couponAppliedStatus.isNullOrEmpty()) {

                Text(text =  buildAnnotatedString {
                    withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                        append("Status: ")
                    }
                    append(couponAppliedStatus)
                }, color = colorResource(R.color.lick_grey_dark),
                    fontSize = 14.sp)
            }

            // Invalid coupons get a 16dp gap followed by an alert icon beside the localized
            // invalid-promo message. Valid coupons show nothing here.
            if (!couponCodeDisplayData.isValid) {

                Spacer(modifier = Modifier.height(16.dp))

                Row (
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    Image(painter = painterResource(id = R.drawable.icon_alert), contentDescription = "Invalid coupon")
                    Text(text = stringResource(id = R.string.invalid_promo_code), fontSize = 12.sp)
                }
            }

        }

        Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)

        // The whole full-width row, with a 48dp minimum height, is the tap target, so a tap
        // anywhere on it reports this coupon's couponItemId.
        Row (
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .defaultMinSize(minHeight = 48.dp)
                .fillMaxWidth()
                .clickable {
                    onRemoveCouponClicked(couponCodeDisplayData.couponItemId)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Locale.ROOT makes the upper-casing independent of the device locale, so, for
            // instance, a Turkish locale cannot turn "i" into a dotted capital.
            val buttonText = stringResource(id = R.string.remove).uppercase(Locale.ROOT)
            Text(text = buttonText, modifier = Modifier
                .align(Alignment.CenterVertically)
                .fillMaxWidth(),
                color = colorResource(R.color.lick_grey_dark),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
                )
        }

        // This closing divider mirrors the top one, so stacked coupon cards show a line between
        // each.
        Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)

    }
}
