/*
 * A Band subtype with no fields of its own; it hands order, type, name, count and external id to
 * Band.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonClass

/**
 * order has no default, so the generated adapter rejects JSON without it; type falls back to an
 * empty string.
 */
@JsonClass(generateAdapter = true)
class BandGiveItPillbar(
    order: Int,
    type: String = "",
    bandName: String? = null,
    count: Int? = null,
    externalId: String? = null
) : Band(
    order = order,
    type = type,
    bandName = bandName,
    count = count,
    externalId = externalId
)
