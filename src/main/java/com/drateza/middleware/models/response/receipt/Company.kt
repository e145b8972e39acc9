/*
 * Holds a company's optional GST number, name and nested Branch, each defaulting to null,
 * parcelable between Android components.
 */
package com.drateza.middleware.models.response.receipt

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Company(

    @Json(name = "gstNumber") val gstNumber: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "branch") val branch: Branch? = null
) : Parcelable
