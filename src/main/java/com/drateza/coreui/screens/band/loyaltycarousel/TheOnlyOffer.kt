/*
 * Holds one loyalty offer's data: the Offer id, badges and brand URLs, plus the image, text, terms
 * and progress fields.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

data class TheOnlyOffer(
    override val offerId: String,
    override val badges: List<Badge>,
    override val brandUrls: List<String>,
    val imageUrl: String?,
    val description: String,
    val termsAndConditions: String,
    val legalText: String,
    val progress: Float,
    val progressText: String,
) : Offer
