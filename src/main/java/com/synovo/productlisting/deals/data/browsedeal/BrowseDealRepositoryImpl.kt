/*
 * Passes browse-deal product queries for a promotion straight to BrowseDealApi, with every paging,
 * filter, sort, store and visitor argument unchanged, and returns its CategoryProductsResponse.
 */
package com.synovo.productlisting.deals.data.browsedeal

import com.drateza.middleware.models.response.category.CategoryProductsResponse
import com.drateza.middleware.services.BrowseDealApi

internal class BrowseDealRepositoryImpl(
    private val browseDealApi: BrowseDealApi,
) : BrowseDealRepository {
    override suspend fun getBrowseDealProducts(
        promotionId: String,
        filterFacetsUrlQueries: List<String?>,
        pageSize: Int,
        sortId: String?,
        offset: Int,
        storeIdList: List<String?>,
        visitorId: String?
    ): CategoryProductsResponse {
        // Nothing is mapped or caught here, so anything the API call throws reaches the caller of
        // this suspend function.
        return browseDealApi.getBrowseDealProducts(
            promotionId,
            filterFacetsUrlQueries,
            pageSize,
            sortId,
            offset,
            storeIdList,
            visitorId
        )
    }
}
