package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.DecodedCategoryType
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.category.Filter
import com.drateza.middleware.networking.TWGApiResponse

/**
 * A container object that contains a list of category objects
 *
 * @param categoryTree a list of category objects
 * @param sort The sort parameter
 * @param filters A list of filters
 */
@JsonClass(generateAdapter = true)
data class DecodedCategoryContainer(
    @Json(name = "categoryTree") val categoryTree: List<Category>? = null,
    @Json(name = "filters") val filters: List<Filter>? = null,
    @Json(name = "type") var type: DecodedCategoryType? = null,
    @Json(name = "sort") val sort: String? = null
) : TWGApiResponse()
