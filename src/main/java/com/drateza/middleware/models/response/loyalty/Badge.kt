/*
 * Holds a badge's description text and its foreground and background colour strings, all three
 * required when read from JSON.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
data class Badge(

        @Json(name = "description")
        val description: String,

        @Json(name = "foregroundColour")
        val foregroundColour: String,

        @Json(name = "backgroundColour")
        val backgroundColour: String
)
