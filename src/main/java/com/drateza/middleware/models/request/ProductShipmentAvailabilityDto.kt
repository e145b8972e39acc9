/*
 * Request body listing products with quantities. Branch IDs and shipping method are optional and
 * become null when the JSON omits them.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductShipmentAvailabilityDto(
        @Json(name = "products")
        val products: List<ProductWithQuantity>,
        @Json(name = "branches")
        val branches: List<String>? = null,
        @Json(name = "shippingMethod")
        val shippingMethod: String? = null
)
