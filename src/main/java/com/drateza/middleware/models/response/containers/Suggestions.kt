/*
 * Holds search suggestions as three optional lists (phrases, categories and products), each null
 * by default and mapped to JSON keys of the same names.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.models.response.category.Category

@JsonClass(generateAdapter = true)
data class Suggestions
  (
  @Json(name = "suggestedPhrases")
  val suggestedPhrases: List<String>? = null,
  @Json(name = "categories")
  val categories: List<Category>? = null,
  @Json(name = "products")
  val products: List<ProductItem>? = null
)
