/*
 * Holds an address suggestion with an optional nzPostAddressId and fullAddress. It is readable
 * from JSON through Moshi and passable between Android components as a Parcelable.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddressSuggestion(
    @Json(name = "nzPostAddressId") val nzPostAddressId: String? = null,
    @Json(name = "fullAddress") val fullAddress: String? = null
) : Parcelable {
    /**
     * Reads the two strings in the same order writeToParcel writes them; swapping either order
     * would exchange the fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nzPostAddressId)
        writeString(
                fullAddress)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where Android looks it up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AddressSuggestion> = object :
            Parcelable.Creator<AddressSuggestion> {
            override fun createFromParcel(source: Parcel): AddressSuggestion = AddressSuggestion(source)
            override fun newArray(size: Int): Array<AddressSuggestion?> = arrayOfNulls(size)
        }
    }
}
