/*
 * Holds the optional prices list of ShipToStorePrice entries, read from the JSON key prices.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShipToStorePricesContainer(
        @Json(name =  "prices") val prices: ArrayList<ShipToStorePrice>? = null
)
