/*
 * Holds a cart's delivery and click-and-collect cost strings, both null when absent, and requests
 * a dedicated Moshi adapter through @JsonClass.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class CartShippingCostsContainer(
        @Json(name = "deliveryCost")
        val deliveryCost: String? = null,
        @Json(name = "clickAndCollectCost")
        val clickAndCollectCost: String? = null
) : TWGApiResponse()
