/*
 * Renders one deal as a tappable card row. The row has a background drawable stretched to the
 * card's size, a text column with the promotion description and an optional expiry line, and a
 * remote image on the right. The only data used is the Deal passed in, and a click hands that same
 * deal back to the caller. The image is loaded through Coil, which shows a local drawable while
 * loading and if loading fails.
 */
package com.drateza.coreui.deals.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.updateBounds
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.drateza.coreui.R
import com.drateza.middleware.models.response.deals.Deal
import com.synovo.common.utils.getFormattedDateTimeExcludingMidnightTime

@Composable
fun DealRowItem(
    modifier: Modifier = Modifier,
    deal: Deal,
    onClick: ((Deal) -> Unit)? = null
) {
    // The drawable is looked up from the current context on every recomposition. If the lookup
    // returns null, drawBehind paints nothing and the card has no background.
    val drawable = ContextCompat.getDrawable(LocalContext.current,R.drawable.loyalty_offer_dark)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
            .clickable(enabled = onClick != null) {
                onClick?.invoke(deal)
            }
            .drawBehind {
                // The bounds are set inside the draw block because the card's size is known only
                // at draw time. For example, a card measuring 300x120 px gets bounds (0, 0, 300,
                // 120), so the drawable fills the card exactly.
                drawable?.apply {
                    updateBounds(0, 0, this@drawBehind.size.width.toInt(), this@drawBehind.size.height.toInt())
                }?.draw(drawContext.canvas.nativeCanvas)
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 58dp minimum height keeps short descriptions from shrinking this area, so
                // the expiry line stays at a steady position. Long descriptions stop at three
                // lines and end in an ellipsis.
                Box(
                    modifier = Modifier.defaultMinSize(minHeight = 58.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = deal.promotionDescription.orEmpty(),
                        modifier = Modifier,
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.SansSerif,
                        letterSpacing = 0.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3
                    )
                }

                // The expiry line is built only when offerEnds is non-null, and its text comes
                // from formatting expiryDateTime. If the formatter returns null, an empty string
                // is placed into the resource template instead.
                val offerEnds = if (deal.offerEnds != null) {
                    stringResource(
                        R.string.deal_item_offer_ends,
                        getFormattedDateTimeExcludingMidnightTime(deal.expiryDateTime)
                            .orEmpty()
                    )
                } else {
                    ""
                }

                // This Text is drawn even when offerEnds is empty, so its 8dp top padding still
                // adds space below the description.
                Text(
                    text = offerEnds,
                    modifier = Modifier.padding(top = 8.dp),
                    color = colorResource(R.color.deal_item_offer_ends),
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif,
                    letterSpacing = 0.sp
                )
            }

            // The image has a fixed 70dp square size and uses Fit scaling. The same photo_loading
            // drawable serves as both the placeholder and the error image.
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(deal.imageUrl)
                        .placeholder(R.drawable.photo_loading)
                        .error(R.drawable.photo_loading)
                        .build(),
                    contentScale = ContentScale.Fit
                ),
                contentDescription = "Deal Image",
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 16.dp)
                    .size(70.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
