/*
 * Carries a pickup person's email, names and optional home phone, read from JSON through the
 * generated adapter and passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel must agree on field order: three strings, then an int presence flag, then the
 * phone's own parcel data only when that flag is 1.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PickupPerson(
        @Json(name = "email") var email: String? = null,
        @Json(name = "firstName") var firstName: String? = null,
        @Json(name = "lastName") var lastName: String? = null,
        @Json(name = "homePhone") var homePhone: PhoneModel? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PickupPerson> {
        override fun createFromParcel(parcel: Parcel): PickupPerson {
            // A leading 0 marks an absent home phone
            return PickupPerson(parcel.readString(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else PhoneModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PickupPerson?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        // A null phone writes only the 0 flag, so createFromParcel reads no phone data after it.
        if (homePhone == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            homePhone?.writeToParcel(parcel, flags)
        }
    }
}
