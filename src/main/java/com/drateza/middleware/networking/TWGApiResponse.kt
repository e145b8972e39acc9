/*
 * Base Moshi model for response metadata; the class is open so other response types can extend it.
 */
package com.drateza.middleware.networking

import com.squareup.moshi.Json

/**
 * Every property has a default, so keys absent from the JSON leave nulls, and the two
 * unavailability flags stay false.
 */
open class TWGApiResponse(
    @Json(name = "requestUrl") var requestUrl: String? = null,
    @Json(name = "errorClass") var errorClass: String? = null,
    @Json(name = "message") var message: String? = null,
    @Json(name = "platformDemandWare") var platformDemandWare: String? = null,
    @Json(name = "environment") var environment: String? = null,
    @Json(name = "developmentPlatform") var developmentPlatform: Boolean? = null,
    @Json(name = "apiVersion") var apiVersion: Double? = null,
    @Json(name = "requestedApiVersion") var requestedApiVersion: Double? = null,
    @Json(name = "functionUnavailable") var functionUnavailable: Boolean = false,
    @Json(name = "isSOHUnavailable") var isSOHUnavailable: Boolean = false
)
