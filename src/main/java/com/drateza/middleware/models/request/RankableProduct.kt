/*
 * Holds one product's id, its last viewed price and its last view date, and all three are required
 * when parsed.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RankableProduct(
  @Json(name = "productId")
  val productId: String,

  @Json(name = "lastViewPrice")
  val lastViewPrice: Float,

  @Json(name = "lastViewDate")
  val lastViewDate: String
)
