/*
 * Holds one customer address record (names, home phone, company, postal address and flags) that
 * Moshi maps to and from JSON and Android passes between components as a Parcelable. The two
 * isEquals overloads compare only the fields a user edits, against another model or an
 * AddressContainerGist. isValid checks name lengths and the phone prefix, and fixPhoneNumbers
 * changes both nested phone models in place. writeToParcel and CREATOR.createFromParcel must keep
 * the same field order, with an int presence flag before each nested object. isSelected lives in
 * the body, so it is neither a constructor argument nor parcelled.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.PhoneNumberUtil
import com.drateza.middleware.models.request.AddressContainerGist

@JsonClass(generateAdapter = true)
class AddressDetailsModel(
    @Json(name = "addressId") val addressId: String? = null,
    @Json(name = "firstName") var firstName: String? = null,
    @Json(name = "lastName") var lastName: String? = null,
    @Json(name = "homePhone") var homePhone: PhoneModel? = null,
    @Json(name = "company") var company: String? = null,
    @Json(name = "address") var address: Address? = null,
    @Json(name = "default") val isDefault: Boolean = false,
    @Json(name = "customerEmail") var customerEmail: String? = null,
    var isTemporaryAddress: Boolean = false,
    var tempAddressId: String? = null,
) : Parcelable {

    /**
     * Not a constructor parameter, so parcelling drops it and createFromParcel yields false; the
     * JSON adapter reads and writes it on its own.
     */
    var isSelected: Boolean = false

    /**
     * Compares names, home phone, company and address only; addressId, isDefault, customerEmail
     * and tempAddressId may differ. Phones are compared through PhoneModel.isEquals, and two null
     * phones count as equal.
     */
    fun isEquals(that: AddressDetailsModel?): Boolean {
        if (this === that) return true
        if (that == null) return false
        if (firstName != that.firstName) return false
        if (lastName != that.lastName) return false
        if (homePhone != null) {
            if (!homePhone!!.isEquals(that.homePhone)) {
                return false
            }
        } else {
            if (that.homePhone != null) {
                return false
            }
        }
        if (company != that.company) return false
        return if (address != null) {
            // Only this side's isTemporaryAddress flag picks Address.equalsTempAddress over ==;
            // the other model's flag is not consulted.
            if (isTemporaryAddress) {
                address!!.equalsTempAddress(that.address)
            } else {
                address == that.address
            }
        } else that.address == null
    }

    /**
     * Same field checks as the overload above, but with no identity shortcut, and the address is
     * always compared with == whatever isTemporaryAddress says.
     */
    fun isEquals(that: AddressContainerGist?): Boolean {
        if (that == null) return false
        if (firstName != that.firstName) return false
        if (lastName != that.lastName) return false
        if (homePhone != null) {
            if (!homePhone!!.isEquals(that.homePhone)) {
                return false
            }
        } else {
            if (that.homePhone != null) {
                return false
            }
        }
        if (company != that.company) return false
        return if (address != null) {
            address == that.address
        } else that.address == null
    }

    /**
     * Valid only with a first name of 1 to 40 chars, a last name of 1 to 80 chars and a home phone
     * whose unformatted number passes isValidPhonePrefix. For example, a 41-char first name or a
     * null homePhone returns false.
     */
    fun isValid(): Boolean {
        if (firstName.isNullOrEmpty() || firstName.orEmpty().length > 40) return false
        if (lastName.isNullOrEmpty() || lastName.orEmpty().length > 80) return false
        return if (homePhone != null) {
            PhoneNumberUtil.isValidPhonePrefix(homePhone!!.phoneNumberUnFormatted)
        } else false
    }

    /**
     * A null home phone, address or address phone is skipped.
     */
    fun fixPhoneNumbers() {
        homePhone?.fixPhoneNumber()
        address?.phone?.fixPhoneNumber()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order: addressId, firstName, lastName, phone flag then phone, company, address flag
     * then address, isDefault as 0/1, customerEmail, isTemporaryAddress as 0/1, tempAddressId;
     * reorder this and createFromParcel together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addressId)
        dest.writeString(firstName)
        dest.writeString(lastName)
        if (this.homePhone == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.homePhone!!.writeToParcel(dest, flags)
        }
        dest.writeString(company)
        if (this.address == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.address!!.writeToParcel(dest, flags)
        }
        dest.writeInt(if (this.isDefault) 1 else 0)
        dest.writeString(this.customerEmail)
        dest.writeInt(if (this.isTemporaryAddress) 1 else 0)
        dest.writeString(this.tempAddressId)
    }

    companion object CREATOR : Parcelable.Creator<AddressDetailsModel> {
        override fun createFromParcel(parcel: Parcel): AddressDetailsModel {
            // Kotlin evaluates arguments left to right, so each read takes the next value written
            // by writeToParcel; a 0 flag means the nested object was absent and nothing more is
            // read for it.
            return AddressDetailsModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    PhoneModel.CREATOR.createFromParcel(parcel)
                },
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Address.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<AddressDetailsModel?> {
            return arrayOfNulls(i)
        }
    }
}
