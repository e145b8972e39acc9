package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.bands.AspectRatio

/**
 * A personalised tile as the band endpoints send it; the positions say where it sits in its band.
 */
@JsonClass(generateAdapter = true)
data class WeldeVexTile(
    @Json(name = "id") val id: String? = null,
    @Json(name = "typeData") val typeData: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "disclaimer") val disclaimer: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "order") val order: String? = null,
    @Json(name = "aspectRatio") val aspectRatio: AspectRatio? = null,
    @Json(name = "doubleTilePosition") val doubleTilePosition: Int? = null,
    @Json(name = "tilePosition") val tilePosition: Int? = null,
    @Json(name = "tileTotalNum") val tileTotalNum: Int? = null,
    @Json(name = "parentBandName") val parentBandName: String? = null,
    @Json(name = "parentSlotId") val parentSlotId: String? = null
)
