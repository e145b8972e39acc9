/*
 * Wraps a list of rankable products, which is read from and written to the JSON key "products".
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RankedItemsDto(
  @Json(name = "products")
  val products: List<RankableProduct>
)
