/*
 * Holds the fields of an account registration request. Moshi annotations map them to JSON keys,
 * and Parcelable lets Android components pass the object between them. The parcel constructor must
 * read values in exactly the order writeToParcel writes them, so any added or reordered field
 * needs both changed together.
 */
package com.drateza.middleware.models.request

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegistrationDto(
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String,
    @Json(name = "email") val email: String,
    @Json(name = "password") val password: String,
    @Json(name = "preferredBranchIds") val preferredBranchIds: List<String>,
    @Json(name = "firebaseToken") val firebaseToken: String = "",
    @Json(name = "masterEmailOptIn") val emailOptIn: Boolean? = null,
) : Parcelable {

    /**
     * Rebuilds the object from a parcel written by writeToParcel. The non-null assertions throw if
     * a parcel built any other way holds null in these slots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        // A presence flag precedes the optional boolean value
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(email)
        dest.writeString(password)
        dest.writeStringList(preferredBranchIds)
        dest.writeString(firebaseToken)
        // A null opt-in is written as a single 0. A set value is written as 1 followed by 1 for
        // true or 0 for false, so true becomes 1,1 and false becomes 1,0.
        if (emailOptIn == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (emailOptIn) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RegistrationDto> {
        override fun createFromParcel(parcel: Parcel): RegistrationDto {
            return RegistrationDto(parcel)
        }

        override fun newArray(size: Int): Array<RegistrationDto?> {
            return arrayOfNulls(size)
        }
    }
}
