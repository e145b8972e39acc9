/*
 * A response wrapper holding an optional list of ProductShipmentInfoItem, which defaults to null
 * when the products key is absent.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class ProductShipmentInfoContainer(
  @Json(name = "products") val products: ArrayList<ProductShipmentInfoItem>? = null
) : TWGApiResponse()
