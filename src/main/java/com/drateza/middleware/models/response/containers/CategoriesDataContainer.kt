/*
 * Holds a category list read from the JSON key categoryTree, defaulting to null, alongside
 * properties inherited from TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class CategoriesDataContainer(
    @Json(name = "categoryTree")
    val categories: List<Category>? = null

) : TWGApiResponse()
