/*
 * Holds the display data for one loyalty offer, whose image URL may be null.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

data class InitialOffer(
    override val offerId: String,
    override val badges: List<Badge>,
    override val brandUrls: List<String>,
    val imageUrl: String?,
    val description: String,
    val termsAndConditions: String,
    val legalText: String,
): Offer
