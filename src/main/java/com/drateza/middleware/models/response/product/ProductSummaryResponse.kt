/*
 * Holds the products list read from a response, as a subtype of TWGApiResponse.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class ProductSummaryResponse(
  @Json(name = "products") val products: List<Product>
): TWGApiResponse()
