package com.drateza.coreui.screens.band.model

import androidx.lifecycle.MutableLiveData

/**
 * A class representation of fields necessary to construct the offer carousel item.
 */
data class UiGiveItOffer(
    val offerId: String?,
    val longDescription: String?,
    val category: String?,
    val expiryDate: String?,
    var status: MutableLiveData<UiOfferStatus>,
    val promotionId: String?
) : UiGiveItItem {
    /**
     * The state of an offer, held in a single field.
     */
    enum class UiOfferStatus(val value: String) {
        /**
         * value holds display text. toUiGiveItOffer maps by constant name, so renaming a constant
         * changes which status names map.
         */
        LOADED("Explore"),
        UNLOADED("Add"),
        ADDED("Added"),
        LOADING("Added to your wallet"),
    }
}
