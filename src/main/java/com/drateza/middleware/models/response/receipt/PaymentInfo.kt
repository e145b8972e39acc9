/*
 * Carries a receipt's payment text lines, read from the JSON key "description" into summary, and
 * moves them across Parcels as a string list.
 */
package com.drateza.middleware.models.response.receipt

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentInfo (
    @Json(name = "description")
    val summary: List<String>? = null
) : Parcelable{
    override fun writeToParcel(dest: Parcel, flags: Int) {
       // writeStringList and createStringArrayList are a matching pair, so a null summary comes
       // back null and an empty one comes back empty.
       dest.writeStringList(summary)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaymentInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentInfo {
            return PaymentInfo(parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<PaymentInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentInfo> = Creator()
    }

}
