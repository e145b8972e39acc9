/*
 * Moshi-serializable request body pairing a required event context with a required event.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventRequestData(
    val context: DyApiEventContext,
    val events: DyApiEvent,
)
