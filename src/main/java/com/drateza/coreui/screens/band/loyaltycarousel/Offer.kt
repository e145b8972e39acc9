package com.drateza.coreui.screens.band.loyaltycarousel

/**
 * An item of the loyalty carousel.
 */
interface BusinessCarouselItem

/**
 * An offer card of the carousel; clicks report its offerId.
 */
sealed interface Offer : BusinessCarouselItem {
    val offerId: String
    val badges: List<Badge>
    val brandUrls: List<String>
}

/**
 * The carousel's link to all offers.
 */
data class Cta(val text: String?, val action: String?)
