/*
 * Holds a branch's optional name, read from the JSON key name, parcelable between Android
 * components.
 */
package com.drateza.middleware.models.response.receipt

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Branch(

    @Json(name = "name") val name: String?
) : Parcelable
