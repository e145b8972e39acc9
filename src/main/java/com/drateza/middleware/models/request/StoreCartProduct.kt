/*
 * Cart line made of a product id and a quantity stored as a string, with the quantity defaulting
 * to "1". It can be read and written both as Moshi JSON and as an Android Parcel.
 */
package com.drateza.middleware.models.request

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreCartProduct(
    @Json(name = "productId") val productId: String,
    @Json(name = "quantity") val quantity: String = "1"
) : Parcelable {

    /**
     * Writes productId and then quantity; createFromParcel must read them in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<StoreCartProduct> {
        override fun createFromParcel(parcel: Parcel): StoreCartProduct {
            // The !! requires both strings to be present; writeToParcel writes non-null values
            // because both properties are non-null.
            return StoreCartProduct(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<StoreCartProduct?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreCartProduct> = Creator()
    }
}
