/*
 * Declares one Retrofit suspend call that fetches deals; a null Limit or MarketClubExclusive is
 * left out of the query.
 */
package com.drateza.middleware.services

import com.drateza.middleware.models.response.deals.DealsListResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface DealsApi {

    @GET("GetDeals.json")
    suspend fun getDeals(
        @Query("Limit") limit: Int?,
        @Query("MarketClubExclusive") marketClubExclusive: String?
    ): DealsListResponse

}
