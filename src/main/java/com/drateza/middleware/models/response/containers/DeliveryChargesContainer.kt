/*
 * Wraps an optional list of delivery charges, read from the deliveryCharges key, as a
 * TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.DeliveryCharge
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class DeliveryChargesContainer(@Json(name = "deliveryCharges") val deliveryCharges: List<DeliveryCharge>? = null) : TWGApiResponse() {
    /**
     * Empty companion object that gives extension functions a Companion receiver to attach to.
     */
    companion object
}
