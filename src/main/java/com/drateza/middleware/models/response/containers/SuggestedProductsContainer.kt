/*
 * Response body carrying an optional list of ProductList read from the "lists" key, plus the
 * inherited response fields.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class SuggestedProductsContainer(@Json(name = "lists")
                                 var lists: List<ProductList>? = null) : TWGApiResponse()
