/*
 * Holds a response whose optional products list is null by default, alongside the fields inherited
 * from TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.RankedItem
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class RankedItemContainerLegacy (
    @Json(name = "products") val products: ArrayList<RankedItem>? = null
) : TWGApiResponse()
