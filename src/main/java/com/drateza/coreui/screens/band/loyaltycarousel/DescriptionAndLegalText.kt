/*
 * Stacks a bold, ellipsized description above an optional grey legal note.
 * PriorityContentWithLegalText measures the first child first, then gives the legal text only the
 * height left over. The primary content therefore wins vertical space, and the legal text is
 * squeezed down to zero when none remains. The layout always reports its constraints' full max
 * width and height, so it must be given bounded constraints.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.drateza.coreui.theme.TwgTheme

import kotlin.math.max

@Composable
fun DescriptionAndLegalText(
    modifier: Modifier = Modifier,
    description: String,
    legalText: String?
) {
    PriorityContentWithLegalText(
        content = {
            Text(
                text = description,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp,
                overflow = TextOverflow.Ellipsis
            )
        },
        legalText = legalText,
        modifier = modifier
    )
}

@Composable
fun PriorityContentWithLegalText(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    legalText: String?,
) {
    // Only the first emitted node counts as primary. If content emits several nodes, the extra
    // ones are measured and stacked like legal text.
    Layout(
        content = {
            content()
            if (!legalText.isNullOrBlank()) {
                // wrapContentHeight(Alignment.Bottom) pins the text to the bottom of any extra
                // minimum height forced on it by the leftover constraints.
                Text(
                    text = legalText,
                    modifier = Modifier.wrapContentHeight(Alignment.Bottom),
                    color = TwgTheme.colorScheme.grey500,
                    fontSize = 10.5.sp,
                    lineHeight = 12.sp,
                    overflow = TextOverflow.Ellipsis
                )
            }
        },
        modifier = modifier
    ) { measurables, constraints ->
        // Measure primary content
        val contentPlaceable = measurables.first().measure(
            constraints.copy(minHeight = 0)
        )

        // Measure legal text with remaining height constraints
        val legalTextConstraints = constraints.copy(
            minHeight = max(0, constraints.minHeight - contentPlaceable.height),
            maxHeight = max(0, constraints.maxHeight - contentPlaceable.height)
        )
        // For example, with minHeight = maxHeight = 100 and content 70 high, the legal text is
        // forced to exactly 30. If content takes all 100, it gets 0. The list is empty when
        // legalText is null or blank.
        val legalTextPlaceables = measurables.drop(1).map {
            it.measure(legalTextConstraints)
        }

        // Take the full available width
        val width = constraints.maxWidth

        // Take the full available height
        val height = constraints.maxHeight

        // The size ignores the children's actual heights, so a short description plus legal text
        // still leaves blank space below within maxHeight.
        layout(width, height) {
            // Place primary content at the top
            contentPlaceable.placeRelative(0, 0)

            // Place legal text after content
            var y = contentPlaceable.height
            // The running y places each extra child directly below the previous one. Its final
            // value is not used for sizing.
            legalTextPlaceables.forEach { placeable ->
                placeable.placeRelative(0, y)
                y += placeable.height
            }
        }
    }
}
