package com.drateza.coreui.screens.band.business

import com.drateza.middleware.models.response.loyalty.Offer

/**
 * The offers of a loyalty band and its "see all" link.
 */
data class LoyaltyOffers(val offers: List<Offer>, val viewAll: Cta?)

data class Cta(val text: String?, val action: String?)
