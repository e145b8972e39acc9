package com.drateza.coreui.screens.band.model

import androidx.lifecycle.MutableLiveData

import com.drateza.coreui.screens.band.model.UiGiveItOffer.UiOfferStatus
import com.drateza.middleware.models.response.loyalty.Cause
import com.drateza.middleware.models.response.loyalty.Coins
import com.drateza.middleware.models.response.loyalty.Offer
import com.drateza.middleware.models.response.loyalty.Reward

/**
 * Fields are copied one to one into private UI properties.
 */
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
 * A null status becomes UNLOADED. Otherwise valueOf matches on the constant name and throws
 * IllegalArgumentException for a name that UiOfferStatus does not declare.
 */
fun Offer.toUiGiveItOffer(): UiGiveItOffer = UiGiveItOffer(
    offerId = offerId,
    longDescription = longDescription,
    category = category,
    expiryDate = expiryDate,
    status = MutableLiveData(
        status?.name?.let { UiOfferStatus.valueOf(it) }
            ?: UiOfferStatus.UNLOADED
    ),
    promotionId = promotionId,
)

fun Reward.toUiGiveItReward(): UiGiveItReward = UiGiveItReward(
    rewardId = rewardId,
    longDescription = longDescription,
    category = category,
    onlineCouponId = onlineCouponId,
    expiryDate = expiryDate,
    logoUrl = logoUrl,
)
