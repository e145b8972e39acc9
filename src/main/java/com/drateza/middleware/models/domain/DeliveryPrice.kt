/*
 * Holds one delivery price option, a type, description and cost, where cost maps to the JSON key
 * "price". It can pass through an Android Parcel, which writes and reads its three strings in one
 * fixed order.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeliveryPrice(
    @Json(name = "type") val type: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "price") val cost: String? = null

) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(description)
        writeString(cost)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryPrice> = object : Parcelable.Creator<DeliveryPrice> {
            // Reads the strings in the same order writeToParcel wrote them. Changing the order on
            // either side would put values into the wrong properties.
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                DeliveryPrice(
                    type = readString(),
                    description = readString(),
                    cost = readString(),
                )
            }

            override fun newArray(size: Int): Array<DeliveryPrice?> {
                return arrayOfNulls(size)
            }
        }
    }

}
