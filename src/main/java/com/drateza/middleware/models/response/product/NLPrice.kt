/*
 * Pairs an optional branch price, read from the JSON key price, with an optional company price,
 * and parcels both by handing off to their own Parcelable code. Each is preceded by a presence
 * int, 0 for null and 1 when present. createFromParcel reads that int before deciding whether to
 * call the nested CREATOR.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NLPrice(
    @Json(name = "price")
    val branchPrice: BranchPrice? = null,
    @Json(name = "companyPrice")
    val companyPrice: CompanyPrice? = null
):Parcelable {
    /**
     * Each nested object writes into the same parcel right after its flag, so the reader must take
     * them in exactly this order. A null field writes only the 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (branchPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            branchPrice.writeToParcel(dest, flags)
        }
        if (companyPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            companyPrice.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NLPrice> {
        override fun createFromParcel(parcel: Parcel): NLPrice {
            return NLPrice(
                if (parcel.readInt() == 0) null else BranchPrice.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CompanyPrice.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<NLPrice?> {
            return arrayOfNulls(size)
        }
    }
}
