/*
 * Holds an optional total, lists of products, facets and sort options, and two search strings,
 * each null by default and mapped to the JSON key in its @Json annotation. @JsonClass asks Moshi
 * for a dedicated adapter.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class CategoryProductsResponse(
    @Json(name = "total") val total: Int? = null,
    @Json(name = "products") val products: List<Product>? = null,
    @Json(name = "facets") val facets: List<FacetModel>? = null,
    @Json(name = "sortOptions") val sortOptions: List<SortOption>? = null,
    @Json(name = "searchId") val searchId: String? = null,
    @Json(name = "searchAttributionToken") val searchAttributionToken: String? = null,
) : TWGApiResponse()
