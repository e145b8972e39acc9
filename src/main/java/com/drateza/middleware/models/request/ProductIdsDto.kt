/*
 * Holds a list of product IDs, read from and written to the JSON key productIds.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductIdsDto(
    @Json(name = "productIds") val products: List<String>
)
