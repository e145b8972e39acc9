/*
 * Offer variant carrying only offer id, expiry, description, category and promotion id, each
 * nullable and defaulting to null.
 */
package com.drateza.middleware.models.response.loyalty

import org.threeten.bp.Instant

data class UnknownOffer(
    override val offerId: String? = null,
    val longDescription: String? = null,
    val category: String? = null,
    override val expiryDate: Instant? = null,
    val promotionId: String? = null
) : Offer
