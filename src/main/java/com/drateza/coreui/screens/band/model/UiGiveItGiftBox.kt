package com.drateza.coreui.screens.band.model

/**
 * A class representation of fields necessary to construct the gift box carousel item.
 */
data class UiGiveItGiftBox(
    val url: String? = null,
) : UiGiveItItem
