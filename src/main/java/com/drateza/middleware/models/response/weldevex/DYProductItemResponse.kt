/*
 * Holds one product item read from JSON; each of the five string fields defaults to null when its
 * key is absent, so any subset of keys parses.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DYProductItemResponse(
    @Json(name = "sku")
    val sku: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "image_url")
    val image_url: String? = null,
    @Json(name = "primaryCategoryName")
    val primaryCategoryName: String? = null,
    @Json(name = "primaryCategoryID")
    val primaryCategoryID: String? = null
)
