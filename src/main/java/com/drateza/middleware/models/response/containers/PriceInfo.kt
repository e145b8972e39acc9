package com.drateza.middleware.models.response.containers

import org.threeten.bp.LocalDateTime

/**
 * The price fields that online and in-store prices share.
 */
interface PriceInfo {
    val price: Float
    val wasPrice: Float?
    val savings: Float?
    val expiryDateTime: LocalDateTime?
    val marketClubExclusivePrice: Float?
    val nonMarketClubExclusivePrice: Float?
    val canClaim: Boolean
}
