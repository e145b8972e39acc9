/*
 * Models a delivery address that Moshi maps to and from JSON and that Android can pass through a
 * Parcel. Parceling is written by hand: writeToParcel and the private Parcel constructor walk the
 * fields in the same order, and CREATOR calls that constructor. Several comparison methods check
 * different subsets of fields. toAddressDto copies the address into a mutable request object.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.request.AddressDto

@JsonClass(generateAdapter = true)
data class Address(
    @Json(name = "building") var building: String? = null,
    @Json(name = "street") var street: String? = null,
    @Json(name = "suburb") var suburb: String? = null,
    @Json(name = "city") var city: String? = null,
    @Json(name = "postCode") var postCode: String? = null,
    @Json(name = "fullAddress")val fullAddress: String? = null,
    @Json(name = "phone") val phone: PhoneModel? = null,
    @Json(name = "nzPostAddressId") val nzPostAddressId: String? = null,
    @Json(name = "dpid") val dpId: String? = null,
    @Json(name = "shipToStoreSize") val shipToStoreSize: String? = null,
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the reads in the Parcel constructor exactly. Adding or
     * reordering a field on one side only shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.building)
        dest.writeString(this.street)
        dest.writeString(this.suburb)
        dest.writeString(this.city)
        dest.writeString(this.postCode)
        dest.writeString(this.fullAddress)
        // A 0 or 1 marker is written before the phone so the reader knows whether PhoneModel data
        // follows.
        if (this.phone == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.phone.writeToParcel(dest, flags)
        }
        dest.writeString(this.nzPostAddressId)
        dest.writeString(this.dpId)
        dest.writeString(this.shipToStoreSize)
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            PhoneModel.CREATOR.createFromParcel(parcel)
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Compares all ten fields, which keeps it consistent with the data-class hashCode still
     * generated over the same properties. This is the override that the == operator uses.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is Address) return false

        if (building != other.building) {
            return false
        }
        if (street != other.street) {
            return false
        }
        if (suburb != other.suburb) {
            return false
        }
        if (city != other.city) {
            return false
        }
        if (postCode != other.postCode) {
            return false
        }

        if (fullAddress != other.fullAddress) {
            return false
        }

        if (phone != other.phone) {
            return false
        }

        if (nzPostAddressId != other.nzPostAddressId) {
            return false
        }

        if (dpId != other.dpId) {
            return false
        }

        if (shipToStoreSize != other.shipToStoreSize) {
            return false
        }

        return true
    }

    /**
     * Ignores fullAddress, phone and shipToStoreSize, so two addresses that differ only in those
     * fields still match.
     */
    fun equalsTempAddress(other: Address?): Boolean {
        if (this === other) return true

        if (other == null) return false

        if (building != other.building) {
            return false
        }
        if (street != other.street) {
            return false
        }
        if (suburb != other.suburb) {
            return false
        }
        if (city != other.city) {
            return false
        }
        if (postCode != other.postCode) {
            return false
        }

        if (nzPostAddressId != other.nzPostAddressId) {
            return false
        }

        if (dpId != other.dpId) {
            return false
        }

        return true
    }

    /**
     * Compares the four location strings, the two identifiers and postCode, and leaves phone out.
     * The postCode branch makes null match only null.
     */
    fun equals(other: AddressDto?): Boolean {
        if (other == null) return false
        if (building != other.building) return false
        if (street != other.street) return false
        if (suburb != other.suburb) return false
        if (city != other.city) return false
        if (nzPostAddressId != other.nzPostAddressId) return false
        if (dpId != other.dpId) return false

        if (postCode != null) {
            if (postCode != other.postCode) return false
        } else if (other.postCode != null) return false

        return true
    }

    /**
     * Chosen instead of the Any? override when the argument's static type is Address. It skips
     * phone and shipToStoreSize, so its result can differ from ==.
     */
    fun equals(other: Address?): Boolean {
        if (this === other) return true
        if (other == null) return false

        if (building != other.building) return false
        if (street != other.street) return false
        if (suburb != other.suburb) return false
        if (city != other.city) return false
        if (postCode != other.postCode) return false
        if (nzPostAddressId != other.nzPostAddressId) return false
        if (dpId != other.dpId) return false

        if (fullAddress != null) {
            if (fullAddress != other.fullAddress) return false
        } else if (other.fullAddress != null) return false

        return true
    }

    /**
     * fullAddress and shipToStoreSize are not copied into the request object.
     */
    fun toAddressDto(): AddressDto {
        return AddressDto().also {
            it.building = building
            it.street = street
            it.suburb = suburb
            it.city = city
            it.postCode = postCode
            it.phone = phone
            it.nzPostAddressId = nzPostAddressId
            it.dpId = dpId
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            override fun createFromParcel(source: Parcel): Address {
                return Address(source)
            }

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }
    }
}
