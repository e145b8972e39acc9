/*
 * A Band subtype that passes only order, type and name to Band.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonClass

/**
 * order is required by the generated adapter; bandName defaults to null.
 */
@JsonClass(generateAdapter = true)
class BandPushNotificationPromotion(
    order: Int,
    type: String = "",
    bandName: String? = null
) : Band(
    order = order,
    type = type,
    bandName = bandName
)
