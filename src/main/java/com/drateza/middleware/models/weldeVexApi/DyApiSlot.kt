package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class for slot json format.
 */
@JsonClass(generateAdapter = true)
public data class DyApiSlot(
    @Json(name = "sku")
    public val sku: String? = null,
    @Json(name="productData")
    public val productData: Map<String, Any> = mapOf(),
    @Json(name="slotId")
    public val slotId: String? = null
)
