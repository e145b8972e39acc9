/*
 * Holds a response with an optional RankedProduct list, null by default, plus the fields inherited
 * from TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class RankedProductContainer (
        @Json(name = "products") val products: ArrayList<RankedProduct>? = null
) : TWGApiResponse()
