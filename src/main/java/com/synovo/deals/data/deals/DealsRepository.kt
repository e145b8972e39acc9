/*
 * Contract for loading a page of deals by limit and start offset.
 */
package com.synovo.deals.data.deals

import com.drateza.middleware.models.response.deals.DealsListResponse

import retrofit2.http.Query

interface DealsRepository {
    suspend fun getDeals(
        @Query("Limit") limit: Int,
        @Query("Start") start: Int
    ): DealsListResponse
}
