/*
 * Holds a quote's five optional price figures, carries them through Android Parcels, and is read
 * and written as JSON by Moshi through QuotePriceInfoJsonAdapter.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuotePriceInfo(
    @Json(name = "subTotal") val subTotal: Float? = null,
    @Json(name = "total") val total: Float? = null,
    @Json(name = "orderSavings") val orderSavings: Float? = null,
    @Json(name = "lineSavings") val lineSavings: Float? = null,
    @Json(name = "totalSavings") val totalSavings: Float? = null
) : Parcelable {

    /**
     * Each field is written as an int presence flag, 0 for null and 1 otherwise, followed by the
     * float only when it is present; createFromParcel must read in this same order. For example,
     * subTotal 10.5 with the rest null gives 1, 10.5, then four 0s.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (subTotal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(subTotal)
        }
        if (total == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(total)
        }
        if (orderSavings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(orderSavings)
        }
        if (lineSavings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(lineSavings)
        }
        if (totalSavings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(totalSavings)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuotePriceInfo> {
        /**
         * Any nonzero flag counts as present, and a null field uses up only its flag, so each
         * float is read only after its flag.
         */
        override fun createFromParcel(parcel: Parcel): QuotePriceInfo = QuotePriceInfo(
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null)

        override fun newArray(size: Int): Array<QuotePriceInfo?> = arrayOfNulls(size)
    }
}
