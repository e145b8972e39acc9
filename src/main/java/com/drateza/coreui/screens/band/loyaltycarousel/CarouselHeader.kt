/*
 * Draws a 40dp-high, full-width header row for the carousel: a logo image, a fixed "Top Offers"
 * label, a flexible spacer, and an optional trailing ghost button with a chevron. The button
 * appears only when the caller supplies both a click handler and non-blank text. Without them the
 * row ends with the spacer.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.drateza.coreui.R
import com.drateza.coreui.component.button.GhostButton
import com.drateza.coreui.component.text.BodyText

@Composable
fun CarouselHeader(
    modifier: Modifier = Modifier,
    exploreMoreText: String?,
    onExploreMoreClicked: (() -> Unit)? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_mclub_header),
            contentDescription = "MarketClub logo",
            modifier = Modifier.height(21.dp)
        )
        Text(text = "Top Offers")
        // The weighted spacer takes all width left after the logo and label, which pushes the
        // button to the end edge. spacedBy(10.dp) still adds a 10dp gap on each side of it.
        Spacer(modifier = Modifier.weight(1f))

        // Both checks are required, so a null handler or null, empty or whitespace-only text hides
        // the button entirely. This also smart-casts exploreMoreText to non-null for the call.
        if (onExploreMoreClicked != null && !exploreMoreText.isNullOrBlank()) {
            ExploreMoreButton(
                text = exploreMoreText,
                onClick = onExploreMoreClicked
            )
        }
    }
}

@Composable
private fun ExploreMoreButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    // Read outside GhostButton's content lambda, so the label and chevron tint both use the
    // content color at the call site and always match each other.
    val contentColor = LocalContentColor.current
    GhostButton(
        modifier = modifier,
        onClick = onClick,
    ) {
        BodyText(
            text = text,
            color = contentColor
        )
        Spacer(modifier = Modifier.width(5.dp))
        // This is decorative, so it has a null description and the label text carries the meaning.
        Image(
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = null,
            colorFilter = ColorFilter.tint(contentColor)
        )
    }
}
