package com.synovo.productlisting.deals.data.browsedeal

import com.drateza.middleware.models.response.category.CategoryProductsResponse
import com.drateza.middleware.services.BrowseDealApi

/**
 * Every argument, nulls included, is passed to BrowseDealApi unchanged. Paging, sorting and null
 * handling are left to the API.
 */
internal class BrowseDealRepositoryImpl(
    private val browseDealApi: BrowseDealApi,
) : BrowseDealRepository {
    override suspend fun getBrowseDealProducts(
        dealId: String?,
        rq: List<String>?,
        page: Int,
        sort: String?,
        perPage: Int,
        typesOfSuggestion: List<String>?,
        storeRequestData: String?
    ): CategoryProductsResponse {
        return browseDealApi.getBrowseDealProducts(
            dealId,
            rq,
            page,
            sort,
            perPage,
            typesOfSuggestion,
            storeRequestData
        )
    }
}
