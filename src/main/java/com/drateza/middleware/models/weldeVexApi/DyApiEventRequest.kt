/*
 * Carries one request: a required list of events plus optional user, session and context, all null
 * by default and mutable after construction.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiEventRequest(
    @Json(name = "user") var user: DyApiUser? = null,
    @Json(name = "session") var session: DyApiSession? = null,
    @Json(name = "context") var context: DyApiEventContext?=null,
    @Json(name = "events") var events: List<DyApiEvent>)
