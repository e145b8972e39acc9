package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.Product

/**
 * A product with its place in a ranked list; the product fields are set after construction.
 */
@JsonClass(generateAdapter = true)
class RankedProduct(
    @Json(name = "show") val show: Boolean = false,
    @Json(name = "rank") val rank: Int? = null
) : Product()
