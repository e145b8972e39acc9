/*
 * Turns promotion data into continuity header view data. Each badge is converted to the core UI
 * type, and a terms line is built from an expiry sentence plus the legal text. The expiry shows
 * only when the end date falls inside the configured long-running window.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

import com.synovo.common.utils.getFormattedDateTimeExcludingMidnightTime
import com.synovo.config.Config
import org.threeten.bp.Clock
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import javax.inject.Inject

internal class BrowseDealMapper(
    private val clock: Clock,
    private val config: Config,
) {
    /**
     * The injected constructor fixes the clock to the Pacific/Auckland zone, so day counts use
     * that zone's current time.
     */
    @Inject constructor(config: Config) : this(
        clock = Clock.system(ZoneId.of("Pacific/Auckland")),
        config = config,
    )

    fun toViewData(data: BrowseDealPromotionData) = BrowseDealContinuityHeaderData(
        badges = data.badges.map { it.toViewData() },
        brandUrls = data.brandUrls,
        description = data.promotionDescription,
        termsAndConditions = data.termsAndConditions(),
        progress = data.progress ?: 0f,
        progressText = data.progressText,
    )

    private fun Badge.toViewData() =
        com.drateza.coreui.screens.band.loyaltycarousel.Badge(
            text = text,
            contentColor = contentColor,
            containerColor = containerColor,
        )

    private fun BrowseDealPromotionData.termsAndConditions(): String {
        return listOfNotNull(
            promotionEndDate.formatExpiry(),
            promotionLegalText.takeIf { !it.isNullOrBlank() } ?: "T&Cs apply."
        ).joinToString(separator = " ")
    }

    private fun LocalDateTime?.formatExpiry(): String? {
        if (this == null) return null
        // Partial days are truncated, so an end date 2.9 days ahead gives 2.
        val daysLeft = ChronoUnit.DAYS.between(LocalDateTime.now(clock), this).toInt()
        val longRunningDealDays = config.longRunningDealDays
        // With no limit configured the expiry always shows; with a limit of 30, 31 days left hides
        // it.
        if (longRunningDealDays == null || daysLeft <= longRunningDealDays) {
            return "Expires ${getFormattedDateTimeExcludingMidnightTime(this)}."
        }
        return null
    }
}
