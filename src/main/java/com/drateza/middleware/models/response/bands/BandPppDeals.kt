/*
 * Band subtype that adds an optional marketClubExclusive string and limit; order has no default
 * and must be supplied, while type, bandName and count pass through to Band.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BandPppDeals(
    @Json(name = "marketClubExclusive") val marketClubExclusive: String? = null,
    @Json(name = "limit") val limit: Int? = null,
    order: Int,
    type: String = "",
    bandName: String? = null,
    count: Int? = null
) : Band(
    order = order,
    type = type,
    bandName = bandName,
    count = count
)
