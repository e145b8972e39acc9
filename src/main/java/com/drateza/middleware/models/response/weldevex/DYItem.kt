/*
 * Holds one product entry read from JSON with Moshi. Every property is nullable and defaults to
 * null, so a key that is absent from the input leaves its property null.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Most JSON keys match the property names. The category keys differ: category_N_id maps onto
 * categoryIdN, for example category_4_id onto categoryId4.
 */
@JsonClass(generateAdapter = true)
data class DYItem(
    @Json(name = "sku")
    val sku: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "image_url")
    val image_url: String? = null,
    @Json(name = "categories")
    val categories: List<String>? = null,
    @Json(name = "category_1_id")
    val categoryId1: String? = null,
    @Json(name = "category_2_id")
    val categoryId2: String? = null,
    @Json(name = "category_3_id")
    val categoryId3: String? = null,
    @Json(name = "category_4_id")
    val categoryId4: String? = null,
    @Json(name = "category_5_id")
    val categoryId5: String? = null,
    @Json(name = "category_6_id")
    val categoryId6: String? = null,
    @Json(name = "category_7_id")
    val categoryId7: String? = null
)
