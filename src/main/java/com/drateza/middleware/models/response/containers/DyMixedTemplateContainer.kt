/*
 * Mutable JSON model for a group of WeldeVexTile items and the group's order. Both fields default
 * to null.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.weldevex.WeldeVexTile

@JsonClass(generateAdapter = true)
class DyMixedTemplateContainer {

    @Json(name = "dyTileGroupOrder")
    var dyTileGroupOrder: Int? = null

    @Json(name = "tiles")
    var tiles: List<WeldeVexTile>? = null
}
