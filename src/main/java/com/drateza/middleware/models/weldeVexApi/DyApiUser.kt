package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Primary Dynamic Yield Id (and consent) object.
 */
@JsonClass(generateAdapter = true)
public data class DyApiUser(
    @Json(name = "dyid_server")
    public val dyidServer: String? = null,
    @Json(name="active_consent_accepted")
    public val activeConsentAccepted: Boolean = true
)
