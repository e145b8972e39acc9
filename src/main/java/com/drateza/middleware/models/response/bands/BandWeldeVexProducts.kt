/*
 * Band carrying optional start and limit values, a list of recommendationIds, and nullable
 * campaignName and groupName. It forwards order, type, bandName and count to Band, leaving slotId,
 * title and the other Band fields at their defaults.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BandWeldeVexProducts(
        @Json(name = "start") val start: Int? = null,
        @Json(name = "limit") val limit: Int? = null,
        @Json(name = "recommendationIds") val recommendationIds: List<String>,
        @Json(name = "campaignName") val campaignName: String?,
        @Json(name = "groupName") val groupName: String?,
        order: Int, type: String = "",
        bandName: String? = null,
        count: Int? = null,
) : Band(order = order, type = type, bandName = bandName, count = count)
