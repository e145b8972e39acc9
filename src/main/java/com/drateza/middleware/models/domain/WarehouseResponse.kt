package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
class WarehouseResponse(
    @Json(name = "class") val errorClass: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "arguments") val arguments: Arguments? = null,
    @Json(name = "errorCode") val errorCode: Int? = -1,
    @Json(name = "status") val status: String? = null
) {

    /**
     * True when errorClass contains any entry as a substring, ignoring case, as ErrorUtils matches
     * it. For example, "DemandWare:BasketNotFoundException" matches "BasketNotFoundException". A
     * null errorClass never matches.
     */
    fun hasErrorClass(errors: Array<String>): Boolean {
        if (errorClass == null) return false
        return errors.any { errorClass.contains(it, ignoreCase = true) }
    }

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Arguments(
        @Json(name = "productId") val productId: String? = null,
        @Json(name = "quantity") val quantity: Int? = 0,
        @Json(name = "validationPath") val validationPath: String? = null
    ) : Parcelable
}
