/*
 * Models a JSON object whose one optional string key "dy" defaults to null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class DyApiSession(
    @Json(name="dy")
    public val dy: String? = null
)
