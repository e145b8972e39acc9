package com.drateza.middleware.models.response.loyalty

/**
 * The member number the wallet shows and turns into a QR code.
 */
data class LoyaltyMember(
    val membershipNumber: String
)
