/*
 * API response holding a total count and an optional list of Order objects.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.Order
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class OrdersContainer(
        @Json(name = "total") val total: Int = 0,
        @Json(name = "orders") val orders: List<Order>? = null
) : TWGApiResponse() {
    /**
     * True for a missing list as well as an empty one; total is not consulted.
     */
    val isEmpty: Boolean
        get() = orders == null || orders.isEmpty()
}
