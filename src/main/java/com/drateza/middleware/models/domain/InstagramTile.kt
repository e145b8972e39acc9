package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

class InstagramTile {

    /**
     * Where a tag sits on its photo, in the photo's own pixels.
     */
    data class Coordinate(
        @Json(name = "x") val x: Float = 0f,
        @Json(name = "y") val y: Float = 0f
    )

    /**
     * A product tagged on the photo at index; the product fields are set after construction.
     */
    @JsonClass(generateAdapter = true)
    class InstagramProduct(
        @Json(name = "instagram") val coordinate: Coordinate? = null,
        @Json(name = "index") val index: Int = 0
    ) : ItemGist()
}
