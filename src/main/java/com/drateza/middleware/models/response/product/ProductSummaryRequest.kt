/*
 * Wraps the list of ProductSummaryItem entries sent under the JSON key products.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductSummaryRequest(
  @Json(name = "products") val products: List<ProductSummaryItem>
)
