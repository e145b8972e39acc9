/*
 * Holds option flags and product data for a request; because every parameter has a default, a JSON
 * object missing any key still deserializes, using false, false, true, true and null respectively.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiOptions (
        @Json(name="isImplicitPageview") val isImplicitPageview : Boolean = false,
        @Json(name="returnAnalyticsMetadata") val returnAnalyticsMetadata : Boolean = false,
        @Json(name="isImplicitImpressionMode") val isImplicitImpressionMode : Boolean = true,
        @Json(name="isImplicitClientData") val isImplicitClientData : Boolean = true,
        @Json(name="recsProductData") val recsProductData : DyApiRecsProductData? = null
)
