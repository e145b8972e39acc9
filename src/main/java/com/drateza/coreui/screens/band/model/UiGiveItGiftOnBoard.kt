package com.drateza.coreui.screens.band.model

/**
 * A class representation of fields necessary to construct the tile carousel item.
 */
data class UiGiveItGiftOnBoard(
    val name: String,
    val imageUrl: String?,
    val url: String?
) : UiGiveItItem
