/*
 * Holds a delivery window of minimum and maximum days with promise, description and
 * price-description text. It is mapped from JSON and can be sent through an Android Parcel.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeliveryPromise(
    @Json(name = "minDays") val minDays: Int? = null,
    @Json(name = "maxDays") val maxDays: Int? = null,
    @Json(name = "promise") val promise: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "priceDescription")val priceDescription:String? = null

) : Parcelable {
    /**
     * Each nullable Int is written as a presence int, either 1 followed by the value or 0 alone,
     * and the three strings come after. For example, minDays null and maxDays 5 write 0, 1, 5.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        minDays?.let {
            writeInt(1)
            writeInt(minDays)
        } ?: writeInt(0)
        maxDays?.let {
            writeInt(1)
            writeInt(maxDays)
        } ?: writeInt(0)
        writeString(promise)
        writeString(description)
        writeString(priceDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryPromise> = object : Parcelable.Creator<DeliveryPromise> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // For each count, reads the presence int and reads the value only when the
                // presence int is non-zero, mirroring the order of writeToParcel. The strings must
                // be read after both counts.
                DeliveryPromise(
                        minDays = readInt().let { if (it == 0) null else readInt() },
                        maxDays = readInt().let { if (it == 0) null else readInt() },
                        promise = readString(),
                        description = readString(),
                        priceDescription = readString()
                )
            }

            override fun newArray(size: Int): Array<DeliveryPromise?> {
                return arrayOfNulls(size)
            }
        }
    }

}
