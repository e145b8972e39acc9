/*
 * Draws a horizontal progress bar with a bold caption right-aligned beneath it. When `progress`
 * changes, an Animatable moves from its current value to the new one over one second. Each frame's
 * value sets the width fraction of the coloured inner bar inside the rounded track. The last
 * reached value is saved across recreation, so a restored bar animates from there.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drateza.coreui.theme.TwgTheme
import kotlinx.coroutines.launch

@Composable
fun LoyaltyProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Float,
    text: String,
    color: Color = TwgTheme.colorScheme.marketClub,
    backgroundColor: Color = TwgTheme.colorScheme.grey200
) {
    // Saved across recreation; the Animatable reads it only when first created, so after a restore
    // the bar starts at the last reached fraction rather than 0.
    var currentProgress by rememberSaveable { mutableStateOf(0f) }
    val progressAnimated = remember { Animatable(currentProgress) }
    val coroutineScope = rememberCoroutineScope()
    // Keyed on `progress`, so the animation restarts only when a different value arrives, not on
    // every recomposition.
    LaunchedEffect(progress) {
        coroutineScope.launch {
            // Eases out over 1000 ms: going from 0.2 to 0.8, the bar covers most of the 0.6 gap
            // early and slows near the end.
            progressAnimated.animateTo(progress, tween(durationMillis = 1000, easing = LinearOutSlowInEasing))
            // Keep the reached value so a restored indicator starts from it instead of zero
            currentProgress = progress
        }
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.End
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(12.dp)
                .clip(RoundedCornerShape(19.dp))
                .background(backgroundColor)
        ) {
            // Width follows the animated fraction: at 0.4 on a 300dp track the fill is 120dp wide,
            // and the same corner radius rounds its ends like the track.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progressAnimated.value)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(19.dp))
                    .background(color)
            )
        }
        Text(
            text = text,
            color = TwgTheme.colorScheme.grey700,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp
        )
    }
}
