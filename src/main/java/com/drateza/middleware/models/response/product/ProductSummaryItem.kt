/*
 * Holds one product ID, which ProductSummaryItemJsonAdapter reads from and writes to JSON.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductSummaryItem(
  @Json(name = "productId") val productId: String
)
