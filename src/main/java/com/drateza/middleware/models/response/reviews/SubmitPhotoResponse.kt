/*
 * Moshi-serializable response holding an optional UploadedPhoto under key "photo", alongside the
 * TWGApiResponse fields.
 */
package com.drateza.middleware.models.response.reviews

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class SubmitPhotoResponse(
    @Json(name = "photo") val photo: UploadedPhoto? = null,
) : TWGApiResponse()
