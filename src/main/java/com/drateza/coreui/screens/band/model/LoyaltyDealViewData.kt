/*
 * Holds the display fields for one loyalty deal card; progress and progressText default to zero
 * and empty for offers without progress.
 */
package com.drateza.coreui.screens.band.model

import com.drateza.coreui.screens.band.loyaltycarousel.Badge
import org.threeten.bp.LocalDateTime

data class LoyaltyDealViewData(
    val promotionId: String?,
    val description: String,
    val badges: List<Badge>,
    val brandUrls: List<String?>,
    val expiryDate: LocalDateTime?,
    val progress: Float = 0f,
    val progressText: String = "",
    val legalText: String,
)
