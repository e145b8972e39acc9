/*
 * Pairs an address id with an optional Address for Moshi JSON and Android parcelling; as a data
 * class it gets equals, hashCode and copy based on both fields.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddressDetailsNZPost(
    @Json(name = "addressId")
    val addressId: String? = null,
    @Json(name = "address")
    val address: Address? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order: addressId, then an int flag (0 absent, 1 present), then the Address only when
     * present; createFromParcel reads in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addressId)
        if (this.address == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // address is a val, so the null check above smart-casts it without !!.
            this.address.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AddressDetailsNZPost> {
        override fun createFromParcel(parcel: Parcel): AddressDetailsNZPost {
            return AddressDetailsNZPost(
                parcel.readString(), if (parcel.readInt() == 0) {
                    null
                } else {
                    Address.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(i: Int): Array<AddressDetailsNZPost?> {
            return arrayOfNulls(i)
        }
    }
}
