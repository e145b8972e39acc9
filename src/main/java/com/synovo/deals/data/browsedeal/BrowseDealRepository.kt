/*
 * Contract for fetching one page of a category's browse-deal products, filtered and scoped to
 * branches.
 */
package com.synovo.deals.data.browsedeal

import com.drateza.middleware.models.response.category.CategoryProductsResponse

interface BrowseDealRepository {
    suspend fun getBrowseDealProducts(
        categoryId: String,
        filter: String,
        limit: Int,
        start: Int,
        branchId: List<String>
    ): CategoryProductsResponse
}
