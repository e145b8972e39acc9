/*
 * Declares one Retrofit suspend call that pages through a promotion's products and decodes them
 * into the same response type used for category listings.
 */
package com.drateza.middleware.services

import com.drateza.middleware.models.response.category.CategoryProductsResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface BrowseDealApi{

    /**
     * Each list becomes repeated query parameters, and null elements or null scalar values are
     * left out.
     */
    @GET("GetPromotionProducts.json")
    suspend fun getBrowseDealProducts(
        @Query("PromotionId") promotionId: String,
        @Query("Filter") filter: List<String?>,
        @Query("Limit") limit: Int,
        @Query("Sort") sort: String?,
        @Query("Start") start: Int,
        @Query("branchId") branchId: List<String?>,
        @Query("GroupByVisitorId") groupByVisitorId: String?
    ): CategoryProductsResponse


}
