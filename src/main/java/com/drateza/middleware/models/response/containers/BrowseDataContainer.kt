/*
 * Carries an optional list of Category read from the categoryTree JSON key, as a TWGApiResponse
 * subtype.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class BrowseDataContainer(
    @Json(name = "categoryTree")
    val categoryTree: List<Category>? = null
) : TWGApiResponse()
