/*
 * Holds one product's id plus home-delivery and click-and-collect details, read from the delivery
 * and clickAndCollect keys, all defaulting to null.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductShipmentInfoItem(
        @Json(name = "productId")       val productId: String? = null,
        @Json(name = "delivery")        val homeDeliveryInfo: DeliveryInformation? = null,
        @Json(name = "clickAndCollect") val clickAndCollectInfo: DeliveryInformation? = null
)
