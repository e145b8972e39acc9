/*
 * Suspending loyalty lookups: the band data for a layout id, and a dynamic market club id.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.response.loyalty.DynamicMarketClubIdResponse
import com.drateza.middleware.models.response.loyalty.LoyaltyBandResponse

interface LoyaltyRepository {
    suspend fun getLoyaltyBandDataForLayoutId(layoutId: String): LoyaltyBandResponse
    suspend fun getDynamicMarketClubId(): DynamicMarketClubIdResponse
}
