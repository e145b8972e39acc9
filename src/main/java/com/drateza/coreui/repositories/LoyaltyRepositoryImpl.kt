/*
 * Implements LoyaltyRepository by passing loyalty tile lookups by layout id, and the dynamic club
 * id request, directly to MiddlewareApi.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.services.MiddlewareApi

class LoyaltyRepositoryImpl(private val middlewareApi: MiddlewareApi) : LoyaltyRepository {
    override suspend fun getLoyaltyBandDataForLayoutId(layoutId: String) = middlewareApi.getLoyaltyTiles(layoutId)
    override suspend fun getDynamicMarketClubId() = middlewareApi.getDynamicMarketClubId()

}
