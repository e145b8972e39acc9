/*
 * Response model holding an optional boltUserId alongside the TWGApiResponse fields, with a
 * generated Moshi adapter.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class ScanUserDataContainer(
        @Json(name = "boltUserId") val boltUserId: String? = null
) : TWGApiResponse()
