/*
 * Wraps an optional list of products read from JSON by Moshi; the list is null when its key is
 * absent.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class ProductShipmentAvailabilityContainer(
  @Json(name = "products")
  val products: ArrayList<ProductShipmentItem>? = null
) : TWGApiResponse()
