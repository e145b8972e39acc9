package com.drateza.middleware.models.response.containers

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * One case of a delivery or pickup estimate: whether the store or the network has stock and
 * whether the order is placed before the cut-off, with the promise and day range for that case.
 */
@Parcelize
data class DeliveryScenario(
    @Json(name = "hasStoreStock") val hasStoreStock: Boolean? = null,
    @Json(name = "hasNetworkStock") val hasNetworkStock: Boolean? = null,
    @Json(name = "orderedBeforeCutOffTime") val orderedBeforeCutOffTime: Boolean? = null,
    @Json(name = "minDays") val minDays: Int? = null,
    @Json(name = "maxDays") val maxDays: Int? = null,
    @Json(name = "deliveryPromise") val deliveryPromise: String? = null
) : Parcelable
