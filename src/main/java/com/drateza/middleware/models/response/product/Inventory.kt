/*
 * Holds a product's stock status, read from the JSON keys available, preorderable, backorderable,
 * inStockDate, soh and maxOrderQuantity, and carries it between Android components as a Parcel.
 * Every field is nullable and defaults to null, so an absent key leaves null. writeToParcel and
 * CREATOR.createFromParcel must agree on field order and on the presence-flag layout, because the
 * reader takes ints by position with no field names.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Inventory(
    @Json(name = "available")
    val available: Boolean? = null,
    @Json(name = "preorderable")
    val preorderable: Boolean? = null,
    @Json(name = "backorderable")
    val backorderable: Boolean? = null,
    @Json(name = "inStockDate")
    val inStockDate: String? = null,
    @Json(name = "soh")
    val stockOnHand: Int? = null,
    @Json(name = "maxOrderQuantity")
    val maxOrderQuantity: Int? = null
):Parcelable {
    /**
     * Each nullable non-string field is written as a presence int, 0 for null and 1 otherwise,
     * followed by its value, with booleans stored as 1 or 0. For example, available=true writes
     * 1,1, and stockOnHand=null writes only 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (available == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (available) 1 else 0)
        }
        if (preorderable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (preorderable) 1 else 0)
        }
        if (backorderable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (backorderable) 1 else 0)
        }
        // The string goes straight through writeString, which records null itself, so no presence
        // int comes before it.
        dest.writeString(inStockDate)
        if (stockOnHand == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(stockOnHand)
        }
        if (maxOrderQuantity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(maxOrderQuantity)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Inventory> {
        override fun createFromParcel(parcel: Parcel): Inventory {
            // Kotlin evaluates the arguments left to right, so the reads take the ints in the
            // order writeToParcel wrote them. A 0 flag yields null without reading a value.
            return Inventory(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Inventory?> {
            return arrayOfNulls(size)
        }
    }
}
