/*
 * Holds one optional image URL for a brand, read from the JSON key imageUrl.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
data class Brand(

        @Json(name = "imageUrl")
        val imageUrl: String?
)
