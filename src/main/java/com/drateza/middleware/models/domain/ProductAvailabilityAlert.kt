/*
 * Pairs a productId with a dateAddedTimeStamp and is open to subclassing.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json

open class ProductAvailabilityAlert(
        @Json(name = "productId") val productId: String,
        @Json(name = "dateAddedTimeStamp") val dateAddedTimeStamp: Long
)
