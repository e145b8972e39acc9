/*
 * Draws the two kinds of header item: a Material 3 badge built from a Badge data object, and a
 * square brand image that Coil loads from a URL. Both apply the caller's modifier before their own
 * fixed styling.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.drateza.coreui.theme.LocalShapes

/**
 * Passes the data class to the Material 3 Badge. Color(Int) reads the ints as ARGB, so a value
 * with no alpha byte, such as 0xFF0000, is drawn fully transparent.
 */
@Composable
fun Badge(
    modifier: Modifier = Modifier,
    badge: Badge
) {
    Badge(
        modifier = modifier,
        containerColor = Color(badge.containerColor),
        contentColor = Color(badge.contentColor)
    ) {
        // The bold label gets 2dp of horizontal padding so the text stays clear of the badge's
        // edges.
        Text(
            text = badge.text,
            modifier = Modifier.padding(horizontal = 2.dp),
            fontWeight = FontWeight.Bold
        )
    }
}


/**
 * Fills the available height and takes an equal width because the aspect ratio is 1. It crops the
 * image to fill that square and clips it to the theme's card shape. A null contentDescription
 * makes accessibility services skip it.
 */
@Composable
fun Brand(
    modifier: Modifier = Modifier,
    imageUrl: String
) {
    Image(
        painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .build(),
            contentScale = ContentScale.Crop
        ),
        contentDescription = null,
        modifier = modifier
            .fillMaxHeight()
            .aspectRatio(1f)
            .clip(LocalShapes.current.cardShape),
        contentScale = ContentScale.Crop
    )
}
