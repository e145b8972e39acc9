/*
 * Holds a product list and a title, both mutable, read from their matching JSON keys and
 * defaulting to null.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.ProductItem

@JsonClass(generateAdapter = true)
class ProductList(@Json(name = "products") var products: List<ProductItem>? = null,
                  @Json(name = "title") var title: String? = null)
