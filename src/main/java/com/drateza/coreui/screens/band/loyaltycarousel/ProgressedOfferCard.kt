/*
 * Draws a loyalty offer as a 311.dp wide card that fills the available height. It stacks a 20.dp
 * header of badges and brand logos, a middle section, a progress indicator and the terms text.
 * Whether the offer has an image URL decides which middle section is shown. Tapping the card
 * passes the offer id to onClick.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.drateza.coreui.R
import com.drateza.coreui.theme.LocalShapes
import com.drateza.coreui.theme.TwgTheme

@Composable
fun ProgressedOfferCard(
    modifier: Modifier = Modifier,
    offer: ProgressedOffer,
    onClick: (String) -> Unit,
) {
    // Only offerId reaches the callback, so the caller has to look up the offer from that id.
    Card(
        onClick = { onClick(offer.offerId) },
        modifier = modifier.fillMaxHeight().width(311.dp),
        shape = LocalShapes.current.cardShape,
        colors =
            CardDefaults.cardColors(
                containerColor = TwgTheme.colorScheme.white,
                contentColor = TwgTheme.colorScheme.grey700,
            ),
    ) {
        // The middle child has weight 1f, so the header, indicator and terms keep their measured
        // height and the middle section takes whatever height is left.
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            BadgesAndBrandsHeader(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(20.dp),
                badges = offer.badges,
                brands = offer.brandUrls,
            )
            // Any non-null imageUrl, even an empty one, selects the image layout, and legalText is
            // then not shown.
            if (offer.imageUrl != null) {
                DescriptionAndImage(
                    modifier = Modifier.weight(1f),
                    description = offer.description,
                    imageUrl = offer.imageUrl,
                )
            } else {
                // ifBlank turns an empty or whitespace-only legal text, such as "  ", into null
                // before it is passed on.
                DescriptionAndLegalText(
                    modifier = Modifier.weight(1f),
                    description = offer.description,
                    legalText = offer.legalText.ifBlank { null },
                )
            }
            LoyaltyProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                progress = offer.progress,
                text = offer.progressText,
            )
            Text(
                text = offer.termsAndConditions,
                color = TwgTheme.colorScheme.grey500,
                fontSize = 10.5.sp,
                lineHeight = 12.sp,
            )
        }
    }
}

/**
 * Puts the description and the image side by side, using the height the weighted modifier gives
 * it.
 */
@Composable
private fun DescriptionAndImage(
    modifier: Modifier = Modifier,
    description: String,
    imageUrl: String,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The description takes all the width left after the image and the 10.dp gap.
        Text(
            modifier = Modifier.weight(1f),
            text = description,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp,
            overflow = TextOverflow.Ellipsis,
        )
        // Placeholder and error use the same fallback drawable, so the slot shows it while loading
        // and after a failed load.
        val request =
            ImageRequest
                .Builder(LocalContext.current)
                .data(imageUrl)
                .placeholder(R.drawable.mclub_fallback)
                .error(R.drawable.mclub_fallback)
                .build()
        // A height of 71.dp with aspect ratio 1.5 gives a slot 106.5.dp wide, and Fit scales the
        // picture inside it without cropping.
        Image(
            painter = rememberAsyncImagePainter(request, contentScale = ContentScale.Fit),
            contentDescription = "Deal image",
            modifier =
                Modifier
                    .height(71.dp)
                    .aspectRatio(1.5f),
            contentScale = ContentScale.Fit,
        )
    }
}
