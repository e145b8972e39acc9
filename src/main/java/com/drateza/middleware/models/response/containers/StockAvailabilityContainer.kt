/*
 * Holds an optional list of StockAvailability entries read from the JSON key branches, as a
 * subclass of TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.StockAvailability
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class StockAvailabilityContainer(
    @Json(name =  "branches") val branches: List<StockAvailability>? = null
) : TWGApiResponse()
