/*
 * Callbacks for a click on one offer, or on all offers.
 */
package com.drateza.coreui.screens.band.callbacks

import com.drateza.coreui.screens.band.model.LoyaltyDealViewData

interface LoyaltyCarouselActionListener {
    fun onOfferClick(data: LoyaltyDealViewData)
    fun onAllOffersClick()
}
