/*
 * Hands every browse-deal product request straight to the API service, passing all five arguments
 * through in the same order and returning its response unchanged.
 */
package com.synovo.deals.data.browsedeal

import com.drateza.middleware.models.response.category.CategoryProductsResponse
import com.drateza.middleware.services.BrowseDealApi

class BrowseDealRepositoryImpl(private val browseDealApi: BrowseDealApi) : BrowseDealRepository {
    override suspend fun getBrowseDealProducts(
        categoryId: String,
        filter: String,
        limit: Int,
        start: Int,
        branchId: List<String>
    ): CategoryProductsResponse{
        // Failures raised by the API call propagate to the caller; nothing here catches or
        // retries.
        return browseDealApi.getBrowseDealProducts(categoryId, filter, limit, start, branchId)
    }
}
