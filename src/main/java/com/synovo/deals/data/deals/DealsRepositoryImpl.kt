/*
 * Serves deal pages by delegating directly to the deals API service.
 */
package com.synovo.deals.data.deals

import com.drateza.middleware.models.response.deals.DealsListResponse
import com.drateza.middleware.services.DealsApi

import retrofit2.http.Query

class DealsRepositoryImpl(private val dealsApi: DealsApi) : DealsRepository {
    override suspend fun getDeals(@Query("Limit") limit: Int, @Query("Start") start: Int): DealsListResponse {
        // Named arguments keep limit and start from being swapped when forwarded.
        return dealsApi.getDeals(limit = limit, start = start)
    }
}
