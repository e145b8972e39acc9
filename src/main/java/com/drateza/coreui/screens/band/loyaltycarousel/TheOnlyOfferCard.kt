/*
 * Renders one loyalty offer as a tappable Compose card of fixed width: a 20dp header of badges and
 * brand logos, then a description-and-image block with optional legal text, an optional progress
 * bar, and a small terms line. A tap anywhere on the card calls onClick with the offer's offerId.
 * The private DescriptionAndImage row gives the description whatever width the image leaves and
 * loads the image asynchronously with Coil, but only when a URL is present.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.drateza.coreui.R
import com.drateza.coreui.theme.TwgTheme
import com.drateza.coreui.theme.LocalShapes

/**
 * The caller fixes the width, while fillMaxHeight takes the height from the parent, so cards in
 * one row share the same height.
 */
@Composable
fun TheOnlyOfferCard(
    modifier: Modifier = Modifier,
    offer: TheOnlyOffer,
    width: Dp,
    onClick: (dealId: String) -> Unit
) {
    val cardShape = LocalShapes.current.cardShape
    val colors =
        CardDefaults.cardColors(
            containerColor = TwgTheme.colorScheme.white,
            contentColor = TwgTheme.colorScheme.grey700
        )
    Card(
        modifier = modifier.fillMaxHeight().width(width),
        onClick = { onClick(offer.offerId) },
        shape = cardShape,
        colors = colors
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            BadgesAndBrandsHeader(
                Modifier.fillMaxWidth().height(20.dp),
                badges = offer.badges,
                brands = offer.brandUrls
            )
            // weight(1f) gives this block all the height that the header, progress bar and terms
            // leave over. A blank or whitespace-only legalText is passed as null rather than as a
            // blank string.
            PriorityContentWithLegalText(
                modifier = Modifier.weight(1f),
                content = {
                    DescriptionAndImage(
                        modifier = Modifier.weight(1f),
                        description = offer.description,
                        imageUrl = offer.imageUrl
                    )
                },
                legalText = offer.legalText.ifBlank { null }
            )
            // The bar appears only when progressText has visible characters, so a non-zero
            // progress with blank text shows nothing.
            if (offer.progressText.isNotBlank()) {
                LoyaltyProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    progress = offer.progress,
                    text = offer.progressText
                )
            }
            Text(
                text = offer.termsAndConditions,
                color = TwgTheme.colorScheme.grey500,
                fontSize = 10.5.sp,
                lineHeight = 12.sp
            )
        }
    }
}

@Composable
private fun DescriptionAndImage(
    modifier: Modifier = Modifier,
    description: String,
    imageUrl: String?
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) lets the text take the row width left after the image and the 10dp gap, or
        // the whole row when there is no image.
        Text(
            modifier = Modifier.weight(1f),
            text = description,
            fontSize = 13.sp,
            lineHeight = 15.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
        )

        // A null URL draws no image and no placeholder. A non-null URL shows the fallback drawable
        // while loading and when the load fails.
        imageUrl?.let {
            val request = ImageRequest.Builder(LocalContext.current)
                .data(it)
                .placeholder(R.drawable.mclub_fallback)
                .error(R.drawable.mclub_fallback)
                .build()
            // A 71dp height at aspect ratio 1.5 gives a 106.5dp-wide image slot.
            Image(
                painter = rememberAsyncImagePainter(request, contentScale = ContentScale.Fit),
                contentDescription = "Deal image",
                modifier = Modifier
                    .height(71.dp)
                    .aspectRatio(1.5f),
                contentScale = ContentScale.Fit
            )
        }
    }
}
