/*
 * Carries a product list or search result: the total, the ProductItem list, sort options,
 * suggestions, an optional redirect, and search bookkeeping such as the category id, search term,
 * search id, corrected query and attribution token. It extends TWGApiResponse, and Moshi's
 * generated adapter fills the constructor values before it sets facets.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.models.response.category.FacetModel
import com.drateza.middleware.models.response.category.Redirect
import com.drateza.middleware.models.response.category.SortOption
import com.drateza.middleware.networking.TWGApiResponse

/**
 * One page of a product list or search; facets are set after construction.
 */
@JsonClass(generateAdapter = true)
class ProductsDataContainer(
    @Json(name = "total") val total: Int? = null,
    @Json(name = "products") val products: List<ProductItem>? = null,
    @Json(name = "sortOptions") val sortOptions: List<SortOption>? = null,
    @Json(name = "suggestions") val suggestions: Suggestions? = null,
    @Json(name = "redirect") val redirect: Redirect? = null,
    @Json(name = "catId") val catId: String? = null,
    @Json(name = "searchTerm") val searchTerm: String? = null,
    @Json(name = "otherFilterResultCount") val otherFilterResultCount: Int? = null,
    @Json(name = "searchId") val searchId: String? = null,
    @Json(name = "correctedQuery") val correctedQuery: String? = null,
    @Json(name = "searchAttributionToken") val searchAttributionToken: String? = null
) : TWGApiResponse() {

    /**
     * A body var rather than a constructor value, so it can be reassigned after parsing; it stays
     * null when the response has no facets key.
     */
    @Json(name = "facets")
    var facets: List<FacetModel>? = null
}
