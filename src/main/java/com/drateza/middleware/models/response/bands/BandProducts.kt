/*
 * Band subtype carrying an optional subType and list of Product entries, forwarding order
 * (defaulting to -1), type, bandName and count unchanged to Band.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.Product

@JsonClass(generateAdapter = true)
class BandProducts (
    @Json(name = "subType") val subType: String? = null,
    @Json(name = "products") val products: List<Product>? = null,
    order: Int = -1,
    type: String = "",
    bandName: String? = null,
    count: Int? = null
) : Band(
    order = order,
    type = type,
    bandName = bandName,
    count = count
)
