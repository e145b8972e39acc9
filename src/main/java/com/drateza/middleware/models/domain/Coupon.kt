/*
 * A coupon record read from JSON through Moshi and passed between Android components as a
 * Parcelable. The server keys effectiveDateTime and expiryDateTime map to the start and end times.
 * Fields go into a Parcel in a fixed order, and the nested Creator reads them back in that same
 * order; the platform finds it through the static CREATOR field.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Coupon (

    @Json(name = "couponItemId") val couponItemId: String? = null,
    @Json(name = "couponCode") val couponCode: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "valid") val valid: Boolean = false,
    @Json(name = "effectiveDateTime") val couponValidStartTime: String? = null,
    @Json(name = "expiryDateTime") val couponValidEndTime: String? = null

) : Parcelable  {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(couponItemId)
        dest.writeString(couponCode)
        dest.writeString(status)
        // The Boolean travels as an int, 1 or 0, and createFromParcel turns any non-zero value
        // back into true.
        dest.writeInt(if (valid) 1 else 0)
        dest.writeString(couponValidStartTime)
        dest.writeString(couponValidEndTime)
    }

    class Creator : Parcelable.Creator<Coupon> {
        override fun createFromParcel(parcel: Parcel): Coupon {
            // Reads must follow the exact order of writeToParcel, since swapping two readString
            // calls would silently swap those fields.
            return Coupon(
                couponItemId = parcel.readString(),
                couponCode = parcel.readString(),
                status = parcel.readString(),
                valid = parcel.readInt() != 0,
                couponValidStartTime = parcel.readString(),
                couponValidEndTime = parcel.readString())
            }

        override fun newArray(size: Int): Array<Coupon?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coupon> = Creator()
    }


}
