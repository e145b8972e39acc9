package com.synovo.productlisting.deals.data.browsedeal

import com.drateza.middleware.models.response.category.CategoryProductsResponse

interface BrowseDealRepository {
    /**
     * One page of the deal's products, as BrowseDealApi.getBrowseDealProducts takes it: filter
     * queries, page size (limit), sort id, offset (start), store ids (branchId) and the GroupBy
     * visitor id.
     */
    suspend fun getBrowseDealProducts(
        promotionId: String,
        filterFacetsUrlQueries: List<String?>,
        pageSize: Int,
        sortId: String?,
        offset: Int,
        storeIdList: List<String?>,
        visitorId: String?
    ): CategoryProductsResponse
}
