/*
 * Draws one clickable loyalty offer card: a badges-and-brands header, an optional image, the
 * description with conditional legal text, and the terms at the bottom. Tapping the card reports
 * the offer's id. Legal text appears only when the offer has no image, so an image and legal text
 * never show together.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

import com.drateza.coreui.R
import com.drateza.coreui.theme.TwgTheme
import com.drateza.coreui.theme.LocalShapes

@Composable
internal fun InitialOfferCard(
    modifier: Modifier = Modifier,
    offer: InitialOffer,
    onClick: (String) -> Unit,
) {
    // Width is fixed at 161dp, and the height fills whatever the parent allows.
    Card(
        onClick = { onClick(offer.offerId) },
        modifier = modifier
            .fillMaxHeight()
            .width(161.dp),
        shape = LocalShapes.current.cardShape,
        colors = CardDefaults.cardColors(
            containerColor = TwgTheme.colorScheme.white,
            contentColor = TwgTheme.colorScheme.grey700,
        )
    ) {
        // Padding of 10dp on each side leaves 141dp of content width inside the 161dp card.
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            BadgesAndBrandsHeader(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp),
                badges = offer.badges,
                brands = offer.brandUrls
            )

            // When imageUrl is null this whole block is skipped. The same fallback drawable shows
            // while the image loads and if the load fails.
            offer.imageUrl?.let { imageUrl ->
                val imagePainter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .placeholder(R.drawable.mclub_fallback)
                        .error(R.drawable.mclub_fallback)
                        .build(),
                    contentScale = ContentScale.Fit,
                )

                // With 141dp of content width, the 1.5 aspect ratio gives the image a height of
                // 94dp.
                Image(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.5f),
                    painter = imagePainter,
                    contentScale = ContentScale.Fit,
                    contentDescription = "Deal image"
                )

            }

            // weight(1f) gives this block all the leftover height, which pushes the terms text to
            // the bottom of the card. legalText becomes null when there is an image or the text is
            // blank, so offers with images never show their legal text.
            DescriptionAndLegalText(
                modifier = Modifier.weight(1f),
                description = offer.description,
                legalText = offer.legalText.takeIf { offer.imageUrl == null && it.isNotBlank() }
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
