/*
 * Request body carrying a required list of ItemDto entries under "products".
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductSummaryDto(
        @Json(name = "products")
        val products: List<ItemDto>
)
