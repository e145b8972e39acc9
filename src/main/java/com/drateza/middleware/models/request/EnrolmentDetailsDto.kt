/*
 * Carries three required enrolment values and marshals them as a Parcel and as JSON. No field is
 * nullable, so both the parcel reader and the JSON adapter reject absent values.
 */
package com.drateza.middleware.models.request

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnrolmentDetailsDto(
    @Json(name = "firebaseToken") val firebaseToken: String,
    @Json(name = "marketingOptIn") val marketingOptIn: Boolean,
    @Json(name = "registrationType") val registrationType: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firebaseToken)
        // The Boolean travels as an int, 1 for true, and any non-zero value is read back as true.
        parcel.writeInt(if (marketingOptIn) 1 else 0)
        parcel.writeString(registrationType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EnrolmentDetailsDto> = object : Parcelable.Creator<EnrolmentDetailsDto> {
            override fun createFromParcel(parcel: Parcel): EnrolmentDetailsDto {
                // Reads the values in the same order they were written, and !! throws if a string
                // slot holds null.
                return EnrolmentDetailsDto(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<EnrolmentDetailsDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
