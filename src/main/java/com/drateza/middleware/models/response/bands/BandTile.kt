/*
 * Band variant carrying a list of tiles read from the JSON "tiles" key, passing its remaining
 * values to Band.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generator builds this class's JSON adapter at compile time.
 */
@JsonClass(generateAdapter = true)
class BandTile(
    @Json(name = "tiles")
    val tiles: List<Tile>,
    order: Int,
    type: String = "",
    bandName: String? = null,
    count: Int? = null,
    aspectRatio: AspectRatio? = null,
    segments: List<Segment> = emptyList()
) : Band(order, type, bandName, count = count, aspectRatio = aspectRatio, segments = segments)
