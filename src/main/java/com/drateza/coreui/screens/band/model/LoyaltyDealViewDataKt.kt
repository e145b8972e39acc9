/*
 * Maps a middleware loyalty offer to LoyaltyDealViewData, or to null when it cannot be shown. Each
 * known offer kind copies the same common fields, continuity offers add progress text, and started
 * continuity offers add numeric progress as well.
 */
package com.drateza.coreui.screens.band.model

import com.drateza.coreui.screens.band.loyaltycarousel.toProgress
import com.drateza.coreui.screens.band.loyaltycarousel.toProgressText
import com.drateza.coreui.screens.band.loyaltycarousel.toUiModel
import com.drateza.coreui.screens.band.loyaltycarousel.toUrls
import com.drateza.middleware.models.response.loyalty.ContinuityOffer
import com.drateza.middleware.models.response.loyalty.ContinuityStartedOffer
import com.drateza.middleware.models.response.loyalty.Offer
import com.drateza.middleware.models.response.loyalty.StandardOffer
import com.drateza.middleware.models.response.loyalty.UnknownOffer
import com.synovo.common.utils.toLocalDateTime
import org.threeten.bp.Clock
import org.threeten.bp.ZoneId

/**
 * A null required field makes the whole call return null from inside the argument list, so a
 * StandardOffer without longDescription gives no card rather than one with blank text. Badges
 * whose toUiModel is null are dropped, and expiryDate is converted through the given clock, which
 * defaults to the Pacific/Auckland zone.
 */
fun Offer.toLoyaltyDealViewData(clock: Clock = Clock.system(ZoneId.of("Pacific/Auckland"))): LoyaltyDealViewData? = when(this) {
    is StandardOffer -> LoyaltyDealViewData(
        promotionId = this.promotionId,
        badges = badges.mapNotNull { it.toUiModel() },
        brandUrls = brands.toUrls(),
        description = longDescription ?: return null,
        legalText = category.orEmpty(),
        expiryDate = expiryDate?.toLocalDateTime(clock),
    )
    is ContinuityOffer -> LoyaltyDealViewData(
        promotionId = this.promotionId,
        badges = badges.mapNotNull { it.toUiModel() },
        brandUrls = brands.toUrls(),
        description = longDescription ?: return null,
        legalText = category.orEmpty(),
        progressText = toProgressText(qualification) ?: return null,
        expiryDate = expiryDate?.toLocalDateTime(clock)
    )
    is ContinuityStartedOffer -> LoyaltyDealViewData(
        promotionId = this.promotionId,
        badges = badges.mapNotNull { it.toUiModel() },
        brandUrls = brands.toUrls(),
        description = longDescription ?: return null,
        legalText = category.orEmpty(),
        progress = this.toProgress() ?: return null,
        progressText = toProgressText(qualification) ?: return null,
        expiryDate = expiryDate?.toLocalDateTime(clock)
    )
    is UnknownOffer -> null
}
