/*
 * Implements the deals lookup by passing limit and marketClubExclusive, nulls included, straight
 * to DealsApi and returning its response as is.
 */
package com.drateza.coreui.repositories.deals

import com.drateza.middleware.models.response.deals.DealsListResponse
import com.drateza.middleware.services.DealsApi

class DealsRepositoryImpl(
    private val dealsApi: DealsApi
) : DealsRepository {
    override suspend fun getDeals(limit: Int?, marketClubExclusive: String?): DealsListResponse {
        return dealsApi.getDeals(limit, marketClubExclusive)
    }
}
