package com.drateza.coreui.screens.band.model

/**
 * A class representation of fields necessary to construct the my Cause carousel item.
 */
data class UiGiveItCause(
    val name: String? = null,
    val shortDescription: String? = null,
    val oloUrl: String? = null,
) : UiGiveItItem
