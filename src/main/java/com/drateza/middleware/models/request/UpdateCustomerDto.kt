/*
 * Request body for updating a customer, where every field is optional and defaults to null so a
 * caller can send only the fields it changes. Moshi serializes it to JSON, and it can also pass
 * through an Android Parcel. writeToParcel and createFromParcel must handle the fields in the same
 * order, since a Parcel carries no field names.
 */
package com.drateza.middleware.models.request

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCustomerDto(
    @Json(name = "firstName") val firstName: String? = null,
    @Json(name = "lastName") val lastName: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "emailConfirmation") val emailConfirmation: String? = null,
    @Json(name = "password") val password: String? = null,
    @Json(name = "passwordConfirmation") val passwordConfirmation: String? = null,
    @Json(name = "preferredBranchIds") val preferredBranchIds: List<String>? = null,
    @Json(name = "teamCardNumber") val teamCardNumber: String? = null,
) : Parcelable {
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeString(emailConfirmation)
        parcel.writeString(password)
        parcel.writeString(passwordConfirmation)
        // writeStringList and createStringArrayList form a matching pair, and a null list is
        // written and read back as null.
        parcel.writeStringList(preferredBranchIds)
        parcel.writeString(teamCardNumber)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<UpdateCustomerDto> {
        override fun createFromParcel(parcel: Parcel): UpdateCustomerDto =
            UpdateCustomerDto(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
            )

        override fun newArray(size: Int): Array<UpdateCustomerDto?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks for it
         * when recreating the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateCustomerDto> = Creator()
    }
}
