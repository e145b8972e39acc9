/*
 * Lays out one header row with the badges grouped at the start and the brand images grouped at the
 * end. Each group draws its list in order inside its own Row, with 8dp gaps between items.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BadgesAndBrandsHeader(
    modifier: Modifier = Modifier,
    badges: List<Badge>,
    brands: List<String>
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            badges.forEach { Badge(badge = it) }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            brands.forEach { Brand(imageUrl = it) }
        }
    }
}
