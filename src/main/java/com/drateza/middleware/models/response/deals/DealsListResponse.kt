/*
 * Carries a possibly null list of Deal objects on top of TWGApiResponse and moves it across
 * Android Parcel boundaries. writeToParcel writes a presence flag, then the count, then each Deal
 * in turn. CREATOR reads that same sequence back in the same order, so the two must always change
 * together.
 */
package com.drateza.middleware.models.response.deals

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter=true)
class DealsListResponse(
        @Json(name = "deals")
        val deals: List<Deal>? = null
): TWGApiResponse(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        deals ?.let { dl ->
            dest.writeInt(1)
            dest.writeInt(dl.size)
            dl.forEach {
                it.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<DealsListResponse> {
        override fun createFromParcel(parcel: Parcel): DealsListResponse {
            // A leading 0 restores null rather than an empty list; for example, flag 1 and count 2
            // read two Deals back.
            val deals = if (parcel.readInt() == 0) null else {
                ArrayList<Deal>().apply {
                    repeat(parcel.readInt()) {
                        add(Deal.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return DealsListResponse(deals)
        }
        override fun newArray(size: Int): Array<DealsListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
