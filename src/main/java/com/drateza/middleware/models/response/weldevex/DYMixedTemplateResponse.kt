/*
 * Wraps the ordered list of tiles that the response JSON carries under the key "tiles".
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DYMixedTemplateResponse(
    @Json(name = "tiles")
    val tiles: List<DYTile>
)
