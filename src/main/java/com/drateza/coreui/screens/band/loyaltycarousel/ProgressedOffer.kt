/*
 * Implements Offer with image, texts and a progress fraction plus caption, matching the inputs
 * LoyaltyProgressIndicator takes.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

data class ProgressedOffer(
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
