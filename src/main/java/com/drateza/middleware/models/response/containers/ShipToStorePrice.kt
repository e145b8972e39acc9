/*
 * Immutable ship-to-store price value holding a BigDecimal price, a description and a size, each
 * nullable and defaulting to null when absent.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class ShipToStorePrice(
    @Json(name = "price") val price: BigDecimal? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "shipToStoreSize") val shipToStoreSize: String? = null
)
