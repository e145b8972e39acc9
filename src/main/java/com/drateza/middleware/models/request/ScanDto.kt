/*
 * Request body that carries a scanned barcode and, optionally, a branch id, which defaults to null
 * when left out.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScanDto (
    @Json(name = "barcode") val barcode: String,
    @Json(name = "branchId") val branchId: String? = null
)
