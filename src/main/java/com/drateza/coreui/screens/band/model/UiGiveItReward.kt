package com.drateza.coreui.screens.band.model

/**
 * A class representation of fields necessary to construct the reward carousel item.
 */
data class UiGiveItReward(
    private val rewardId: String? = null,
    val longDescription: String? = null,
    val category: String? = null,
    private val onlineCouponId: String? = null,
    val expiryDate: String? = null,
    val logoUrl: String? = "https://assets.shop.example/static/mobile-app/app-badges/icon-app-indexing.png",
) : UiGiveItItem
