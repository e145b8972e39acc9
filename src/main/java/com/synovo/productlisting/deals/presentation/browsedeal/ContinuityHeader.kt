/*
 * Draws a deal's continuity header as a Compose column with four parts in a fixed order, 10dp
 * apart: an optional row of badges and brands, a bold description, an optional loyalty progress
 * bar, and small terms text. Only the description and the terms text are always drawn. Whether the
 * other two appear depends on the data passed in.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drateza.coreui.screens.band.loyaltycarousel.BadgesAndBrandsHeader
import com.drateza.coreui.screens.band.loyaltycarousel.LoyaltyProgressIndicator
import com.drateza.coreui.theme.TwgTheme
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealContinuityHeaderData

@Composable
internal fun ContinuityHeader(data: BrowseDealContinuityHeaderData) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 22.dp
            ),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The row is skipped only when both badges and brandUrls are null or empty, so one
        // non-empty list is enough to show it. Its height is capped at 20dp.
        if (!(data.badges.isNullOrEmpty() && data.brandUrls.isNullOrEmpty())) {
            BadgesAndBrandsHeader(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(
                        min = 0.dp,
                        max = 20.dp
                    ),
                badges = data.badges,
                brands = data.brandUrls
            )
        }

        Text(
            text = data.description,
            color = TwgTheme.colorScheme.grey600,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 28.sp,
        )

        // The bar appears only when progressText has non-whitespace characters, so a progress
        // value with no text shows nothing. Its 10dp top padding adds to the column's 10dp
        // spacing, giving 20dp above it.
        if (!data.progressText.isNullOrBlank()) {
            LoyaltyProgressIndicator(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth(),
                progress = data.progress,
                text = data.progressText,
            )
        }

        // The terms text is drawn even when the optional parts above it are hidden.
        Text(
            text = data.termsAndConditions,
            color = TwgTheme.colorScheme.grey400,
            fontSize = 12.sp,
            lineHeight = 13.sp,
        )
    }
}
