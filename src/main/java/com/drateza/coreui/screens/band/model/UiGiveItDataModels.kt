/*
 * Maps the loyalty response models for coins, cause, offer and reward into the carousel's
 * UiGiveItItem types. Fields for coins, cause and reward are copied one for one. An offer is first
 * narrowed by its subtype to read the description, category and promotion id, and then gets a
 * fresh status holder.
 */
package com.drateza.coreui.screens.band.model

import androidx.lifecycle.MutableLiveData

import com.drateza.coreui.screens.band.model.UiGiveItOffer.UiOfferStatus
import com.drateza.middleware.models.response.loyalty.Cause
import com.drateza.middleware.models.response.loyalty.Coins
import com.drateza.middleware.models.response.loyalty.ContinuityOffer
import com.drateza.middleware.models.response.loyalty.ContinuityStartedOffer
import com.drateza.middleware.models.response.loyalty.Offer
import com.drateza.middleware.models.response.loyalty.Reward
import com.drateza.middleware.models.response.loyalty.StandardOffer
import com.drateza.middleware.models.response.loyalty.UnknownOffer

fun Coins.toUiGiveItCoins(): UiGiveItCoins = UiGiveItCoins(
    currentBalance = currentBalance,
    nextThreshold = nextThreshold,
    oloUrl = oloUrl,
)

fun Cause.toUiGiveItCause(): UiGiveItCause = UiGiveItCause(
    name = name,
    shortDescription = shortDescription,
    oloUrl = oloUrl,
)

/**
 * The offer model carries no status of its own, so an offer starts UNLOADED. The expiry is kept in
 * its ISO text form.
 */
fun Offer.toUiGiveItOffer(): UiGiveItOffer {
    // As an expression, this when must cover every Offer subtype, so a new subtype needs its own
    // branch here before this compiles.
    val (longDescription, category, promotionId) = when (this) {
        is StandardOffer -> Triple(longDescription, category, promotionId)
        is ContinuityOffer -> Triple(longDescription, category, promotionId)
        is ContinuityStartedOffer -> Triple(longDescription, category, promotionId)
        is UnknownOffer -> Triple(longDescription, category, promotionId)
    }
    // Each offer gets its own MutableLiveData, so changing one offer's status never touches
    // another's; a null expiry stays null.
    return UiGiveItOffer(
        offerId = offerId,
        longDescription = longDescription,
        category = category,
        expiryDate = expiryDate?.toString(),
        status = MutableLiveData(UiOfferStatus.UNLOADED),
        promotionId = promotionId,
    )
}

/**
 * The logoUrl is always passed, so the default URL in UiGiveItReward never applies here.
 */
fun Reward.toUiGiveItReward(): UiGiveItReward = UiGiveItReward(
    rewardId = rewardId,
    longDescription = longDescription,
    category = category,
    onlineCouponId = onlineCouponId,
    expiryDate = expiryDate,
    logoUrl = logoUrl,
)
