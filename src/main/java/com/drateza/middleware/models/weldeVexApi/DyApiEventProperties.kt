/*
 * Describes an event's properties: a required dyType and a hashedEmail that defaults to null when
 * absent.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiEventProperties (
        @Json(name = "dyType") val dyType : String,
        @Json(name = "hashedEmail") val hashedEmail : String?=null)
