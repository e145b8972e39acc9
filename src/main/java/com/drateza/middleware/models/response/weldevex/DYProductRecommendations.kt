/*
 * Carries a recommended product list; products has no default, so JSON without that key fails to
 * parse.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.Product

@JsonClass(generateAdapter = true)
data class DYProductRecommendations(
        @Json(name = "products")
        val products: List<Product>
)
