/*
 * Three states of the loyalty carousel: loading, empty, or loaded with its offers and an optional
 * view-all Cta.
 */
package com.drateza.coreui.screens.band

import com.drateza.coreui.screens.band.loyaltycarousel.BusinessCarouselItem
import com.drateza.coreui.screens.band.loyaltycarousel.Cta

sealed class LoyaltyCarouselViewState {
    object Loading : LoyaltyCarouselViewState()
    object Empty : LoyaltyCarouselViewState()
    data class Loaded(val offers: List<BusinessCarouselItem>, val viewAll: Cta?) : LoyaltyCarouselViewState()
}
