/*
 * Holds productId, quantity and an optional warrantyMaster; as a plain class it gets no data-class
 * equals or copy.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProductDto(
    @Json(name = "productId") val productId: String,
    @Json(name = "quantity") val quantity: Int,
    @Json(name = "warrantyMaster") val warrantyMaster: String? = null
)
