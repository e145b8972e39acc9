/*
 * Holds one promotion's discount on a price: ids, description, an optional percent and total, and
 * a coupon code, read from JSON by the generated adapter and sent between Android components as a
 * Parcelable. The parcel layout is two strings, a flag and float for each of the two discounts,
 * then the coupon string, and both directions must keep it.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriceAdjustment(
        @Json(name = "promotionId") val promotionId: String? = null,
        @Json(name = "description") val description: String? = null,
        @Json(name = "discountPercent") val discountPercent: Float? = null,
        @Json(name = "totalDiscount") val totalDiscount: Float? = null,
        @Json(name = "couponCode") val couponCode: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PriceAdjustment> {
        override fun createFromParcel(parcel: Parcel): PriceAdjustment {
            // Each nullable float is preceded by a presence flag
            return PriceAdjustment(parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PriceAdjustment?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(output: Parcel, flags: Int) {
        output.writeString(promotionId)
        output.writeString(description)
        // writeFloat takes no null, so a 0 flag stands alone and a 1 flag is followed by the
        // value, matching the reads in createFromParcel.
        if (discountPercent == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeFloat(discountPercent)
        }
        if (totalDiscount == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeFloat(totalDiscount)
        }
        output.writeString(couponCode)
    }
}
