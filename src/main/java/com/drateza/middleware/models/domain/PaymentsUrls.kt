/*
 * Holds an optional url, order id and expiry string, gets its JSON adapter generated by Moshi, and
 * passes between Android components as a Parcelable.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentsUrls(
    @Json(name = "url") val url: String? = null,
    @Json(name = "orderId") val orderId: String? = null,
    @Json(name = "expiry") val expiry: String? = null,
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel, because parcel values are
     * positional.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(orderId)
        dest.writeString(expiry)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaymentsUrls> {
        override fun createFromParcel(parcel: Parcel): PaymentsUrls {
            return PaymentsUrls(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentsUrls?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentsUrls> = Creator()
    }
}
