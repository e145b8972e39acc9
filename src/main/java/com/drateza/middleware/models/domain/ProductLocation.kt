/*
 * Holds where a product sits in a branch. A generated Moshi adapter reads it from JSON, and it
 * moves between Android components as a Parcelable. Its Parcel writer and CREATOR must handle the
 * eight fields in the same order.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDateTime

@JsonClass(generateAdapter = true)
data class ProductLocation(
    @Json(name = "branchId") val branchId: String? = null,
    @Json(name = "aisleNumber") val aisleNumber: Int? = null,
    @Json(name = "bayNumber") val bayNumber: Int? = null,
    @Json(name = "nearAisle") val nearAisle: Int? = null,
    @Json(name = "lastSeen") val lastSeen: LocalDateTime? = null,
    @Json(name = "attributes") val attributes: List<String>? = null,
    @Json(name = "customerDescription") val customerDescription: String? = null,
    @Json(name = "matchedGroupName") val matchedGroupName: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(branchId)
        // Each nullable Int is written as a presence flag, followed by the value only when
        // present, so a null aisle writes one 0 and aisle 12 writes 1 then 12.
        if (aisleNumber == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(aisleNumber)
        }
        if (bayNumber == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(bayNumber)
        }
        if (nearAisle == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(nearAisle)
        }
        // lastSeen goes through Java serialization; attributes use the string-list format, which
        // also records a null list and restores it as null.
        parcel.writeSerializable(lastSeen)
        parcel.writeStringList(attributes)
        parcel.writeString(customerDescription)
        parcel.writeString(matchedGroupName)
    }

    companion object CREATOR : Parcelable.Creator<ProductLocation> {
        override fun createFromParcel(parcel: Parcel): ProductLocation {
            // Kotlin evaluates these arguments left to right, so each flag read is immediately
            // followed by its own value read, mirroring the writer.
            return ProductLocation(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readSerializable() as LocalDateTime?,
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProductLocation?> {
            return arrayOfNulls(size)
        }
    }
}
