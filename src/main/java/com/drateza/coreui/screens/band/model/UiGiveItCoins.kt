package com.drateza.coreui.screens.band.model

/**
 * A class representation of fields necessary to construct the my coins carousel item.
 */
data class UiGiveItCoins(
    private val currentBalance: Int = 0,
    private val nextThreshold: Int = 0,
    private val oloUrl: String? = null,
) : UiGiveItItem
