/*
 * Renders one deal as a card with a centred deal image, an optional badge over that image's
 * top-left corner, a promotion description whose font shrinks to fit three lines, and an
 * offer-ends line. The description's font size and visibility are kept in remembered state. Each
 * layout that overflows lowers the size, which recomposes the text and lays it out again. The text
 * is drawn only after a layout that fits, or one at the minimum size. Images load asynchronously
 * through Coil using the current Android context, and a private list of four sample deals is also
 * declared.
 */
package com.drateza.coreui.deals.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.drateza.coreui.R
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.models.response.product.Badge
import com.synovo.common.utils.getFormattedDateTimeExcludingMidnightTime
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/**
 * Four sample deals, two of them identical. Each expiry is the current local time in the GMT+13
 * zone, taken when this list is first initialised.
 */
private val previewDeals = listOf(
    Deal(
        promotionDescription = "Buy 1 get 1 HALF PRICE Future Useful & Desk Tribe Range",
        expiryDateTime = LocalDateTime.now(ZoneId.of("GMT+13")),
        imageUrl = "https://images.example/catalog/deal_image.jpg",
        badge = Badge(imageUrl = "https://images.example/badges/promo_badge.png")
    ),

    Deal(
        promotionDescription = "Buy 1 get 1 HALF PRICE Future Useful & Desk Tribe Range",
        expiryDateTime = LocalDateTime.now(ZoneId.of("GMT+13")),
        imageUrl = "https://images.example/catalog/deal_image.jpg",
        badge = Badge(imageUrl = "https://images.example/badges/promo_badge.png")
    ),

    Deal(
        promotionDescription = "Buy 2 get a 3rd FREE Art",
        expiryDateTime = LocalDateTime.now(ZoneId.of("GMT+13")),
        imageUrl = "https://images.example/catalog/deal_image.jpg",
        badge = Badge(imageUrl = "https://images.example/badges/promo_badge.png")
    ),

    Deal(
        promotionDescription = "Buy 1 get 1 HALF PRICE All Fans",
        expiryDateTime = LocalDateTime.now(ZoneId.of("GMT+13")),
        imageUrl = "https://images.example/catalog/deal_image.jpg",
        badge = Badge(imageUrl = "https://images.example/badges/promo_badge.png")
    ),
)

/**
 * The caller's modifier is applied to the outer card before its own padding. When onClick is null,
 * the tile is not clickable.
 */
@Composable
public fun DealTileItem(
    modifier: Modifier = Modifier,
    deal: Deal,
    onClick: ((Deal) -> Unit)? = null,
) {

    // The fixed outer padding and width fill put the tiles in a list at even spacing, with the
    // card's rounded corners and shadow inside that padding.
    Card(
        modifier = modifier
            .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 6.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(5.dp),
        elevation = 3.dp
    ) {

        // Each new layout of the description starts at this size before any shrinking happens.
        val initialFontSize = 16.sp

        // This is the lower bound for the shrinking loop. The font is never reduced below 12sp,
        // even if three lines still overflow at that size.
        val minFontSize = 12.sp


        // Clickable comes before padding, so the whole padded area, including its 16dp inset,
        // responds to taps.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable( enabled = onClick != null ) { onClick?.invoke(deal) }
                .padding(all = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {


            // The main image is centred in this box, while the badge aligns itself to the
            // top-start corner of the same box.
            Box( modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center ) {

                // The loading drawable is used both while the image loads and when it fails, so a
                // failed load looks the same as a pending one.
                Image(
                    painter = rememberAsyncImagePainter( model = ImageRequest.Builder(LocalContext.current).data(deal.imageUrl)
                        .placeholder(R.drawable.photo_loading)
                        .error(R.drawable.photo_loading)
                        .build(), contentScale = ContentScale.Fit
                    ),
                    contentDescription = "Deal Image",
                    modifier = Modifier
                        .size(
                            width = dimensionResource(R.dimen.products_list_image_width),
                            height = dimensionResource(R.dimen.products_list_image_height)
                        ),
                    contentScale = ContentScale.Fit
                )

                // A badge is drawn only when the deal has a badge, its URL is non-null, and that
                // URL has non-whitespace text.
                deal.badge?.imageUrl?.let { badgeImage ->

                    if ( badgeImage.isNotBlank() )
                        // This request sets no placeholder or error drawable, so nothing shows in
                        // the badge slot until the image loads.
                        Image(
                            painter = rememberAsyncImagePainter( model =
                                ImageRequest.Builder(LocalContext.current)
                                    .data(badgeImage)
                                    .build(),
                                contentScale = ContentScale.Fit
                            ),
                            contentDescription = "Deal Badge",
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.badge_size))
                                .align(alignment = Alignment.TopStart),
                            contentScale = ContentScale.Fit
                        )
                }

            }


            // The minimum height reserves space for the description, so short one-line
            // descriptions still take up at least 58dp.
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 58.dp),
                contentAlignment = Alignment.TopStart
            ) {

                // The current font size for the description. Writing a new value here recomposes
                // the text and runs onTextLayout again.
                val textSize = remember { mutableStateOf(initialFontSize) }
                // Stays false while the font is still shrinking, so intermediate oversized layouts
                // are never drawn.
                val showContent = remember { mutableStateOf(false) }

                // If the description is null, an empty string is shown instead. An empty string
                // fits, so it is revealed on its first layout.
                Text(
                    // Text stays hidden until its final font size has been settled
                    modifier = Modifier
                        .drawWithContent { if (showContent.value) drawContent() }
                    ,
                    text = deal.promotionDescription ?: "",
                    color = Color.Black,
                    fontSize = textSize.value,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp,
                    overflow = TextOverflow.Ellipsis,

                    maxLines = 3,
                    onTextLayout = { textLayoutResult: TextLayoutResult ->
                        when {
                            // This is true when the text needs more than three lines, in which
                            // case the ellipsis would cut it off.
                            textLayoutResult.hasVisualOverflow -> {
                                // Shrink the text until it fits or reaches the minimum size, then draw it

                                if (textSize.value > minFontSize) {
                                    // Each overflowing pass cuts the size by ten percent, starting
                                    // from 16sp: 16 becomes 14.4, then 12.96.
                                    val reducedSize = textSize.value * 0.9
                                    // The next step would give 11.664, so it is clamped to 12. If
                                    // the text still overflows at 12, the else branch shows it
                                    // with an ellipsis.
                                    textSize.value = if (reducedSize > minFontSize) reducedSize else minFontSize
                                }
                                else
                                    showContent.value = true
                            }

                            else -> showContent.value = true
                        }
                    }
                )
            }

            // This line is empty whenever deal.offerEnds is null. Otherwise its text is built from
            // deal.expiryDateTime, not from offerEnds.
            Text(
                modifier = Modifier
                    .padding(top = 8.dp),
                text = deal.offerEnds?.let {
                    // An empty string is used when the date formatter returns null, so the
                    // resource is still filled with a value.
                    stringResource(
                        R.string.deal_item_offer_ends_short,
                        getFormattedDateTimeExcludingMidnightTime(deal.expiryDateTime) ?: ""
                    )
                } ?: "",
                color = colorResource(id = R.color.deal_item_offer_ends),
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif,
                letterSpacing = 0.sp,
            )


        }
    }

}
