package com.drateza.middleware.models.response.loyalty

import com.drateza.middleware.models.response.bands.HomePageData
import com.squareup.moshi.Json

/**
 * The loyalty tiles as the wallet reads them, each tile's content with its rewards as well as its
 * offers. It has no generated adapter, so Moshi reads it reflectively.
 */
data class LoyaltyBandResponseLegacy(
    @Json(name = "loyaltyBand") val loyaltyBand: LoyaltyBandLegacy? = null
) {
    data class LoyaltyBandLegacy(
        @Json(name = "tiles") val tiles: List<HomePageData.LoyaltyTile>? = null
    )
}
