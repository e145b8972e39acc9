/*
 * Holds one company's price entry read from JSON and lets Android pass it between components as a
 * Parcel. Moshi maps the seven JSON keys onto the constructor properties, which are all nullable
 * and default to null. writeToParcel and CREATOR.createFromParcel must walk the fields in the same
 * order with the same encoding, so adding or moving a field means changing both together.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CompanyPrice(
        @Json(name = "companyId")
        val companyId: String? = null,
        @Json(name = "description")
        val description: String? = null,
        @Json(name = "flyBuysStandard")
        val flyBuysStandard: Boolean? = null,
        @Json(name = "flyBuysBonus")
        val flyBuysBonus: Boolean? = null,
        @Json(name = "cashPrice")
        val cashPrice: Float? = null,
        @Json(name = "cardPrice")
        val cardPrice: Float? = null,
        @Json(name = "chargePrice")
        val chargePrice: Float? = null
) : Parcelable {
    /**
     * Each nullable Boolean or Float is written as an int presence flag, 0 for null and 1 for
     * present, followed by the value only when present. The two strings skip the flag because
     * writeString accepts null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(companyId)
        dest.writeString(description)
        if (flyBuysStandard == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // compareTo(false) turns true into 1 and false into 0, so a present false is written
            // as flag 1 followed by 0.
            dest.writeInt(flyBuysStandard.compareTo(false))
        }
        if (flyBuysBonus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(flyBuysBonus.compareTo(false))
        }
        if (cashPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(cashPrice)
        }
        if (cardPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(cardPrice)
        }
        if (chargePrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(chargePrice)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CompanyPrice> {
        /**
         * Reads back in writeToParcel's order. Each if reads the presence flag first and only then
         * the value, so a null field consumes one int and a present one consumes two. A stored
         * Boolean comes back true for any nonzero int.
         */
        override fun createFromParcel(parcel: Parcel): CompanyPrice {
            return CompanyPrice(
                    companyId = parcel.readString(),
                    description = parcel.readString(),
                    flyBuysStandard = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    flyBuysBonus = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    cashPrice = if (parcel.readInt() == 0) null else parcel.readFloat(),
                    cardPrice = if (parcel.readInt() == 0) null else parcel.readFloat(),
                    chargePrice = if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<CompanyPrice?> {
            return arrayOfNulls(size)
        }
    }
}
