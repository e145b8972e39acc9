/*
 * Holds a phone number as a prefix, number, extension and full number, gets its JSON adapter
 * generated by Moshi, and passes between Android components as a Parcelable. Formatting and
 * comparison go through PhoneNumberUtil, and fixPhoneNumber rewrites prefix in place.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.PhoneNumberUtil

/**
 *
 * Class representing a phone model
 *
 */
@JsonClass(generateAdapter = true)
class PhoneModel(
    @Json(name = "prefix")
    var prefix: String? = null,

    @Json(name = "number")
    var number: String? = null,

    @Json(name = "extension")
    val extension: String? = null,

    @Json(name = "fullnumber")
    val fullNumber: String? = null,

    ) : Parcelable {

    /**
     * Recomputed on every read, so it follows later changes to prefix or number.
     */
    val phoneNumberFormatted: String?
        get() = PhoneNumberUtil.getPhoneFormatted(this)

    val phoneNumberUnFormatted: String
        get() = PhoneNumberUtil.getPhoneUnformatted(this)

    fun isEmpty(): Boolean {
        // Only prefix and number count; extension and fullNumber are ignored.
        return TextUtils.isEmpty(prefix) && TextUtils.isEmpty(number)
    }

    fun fixPhoneNumber() {
        if (!prefix.isNullOrEmpty()) {
            // Transforms the phone number to local format

            if (prefix!!.startsWith("+64")) {
                // Both steps run in order, so +6421 becomes 021 and then 21. A prefix of exactly
                // +64 ends as an empty string, and 0800 becomes 800.
                prefix = "^\\+64".toRegex().replace(prefix!!, "0")
            }

            if (prefix!!.startsWith("0")) {
                prefix = prefix!!.substring(1, prefix!!.length)
            }
        }
    }

    fun isEquals(that: PhoneModel?): Boolean {
        if (this === that) return true
        if (that == null) return false
        // Equality rests on the unformatted strings from PhoneNumberUtil, not on the four fields
        // directly.
        return phoneNumberUnFormatted == that.phoneNumberUnFormatted
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Uses the same four-field order that createFromParcel reads.
        dest.writeString(prefix)
        dest.writeString(number)
        dest.writeString(extension)
        dest.writeString(fullNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PhoneModel> {
        override fun createFromParcel(parcel: Parcel): PhoneModel {
            return PhoneModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PhoneModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneModel> = Creator()
    }
}
