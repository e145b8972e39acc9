/*
 * Cart request body holding a list of products, readable and writable both as Moshi JSON and as an
 * Android Parcel. In the Parcel form, the product count comes first, followed by each product's
 * fields, and Creator reads them back in that same order.
 */
package com.drateza.middleware.models.request

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class StoreCartDto(
    @Json(name = "products") val products: List<StoreCartProduct>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(products.size)
        products.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<StoreCartDto> {
        override fun createFromParcel(parcel: Parcel): StoreCartDto {
            // Reads the count that writeToParcel writes first; both sides must keep the same
            // layout.
            val size = parcel.readInt()
            val list = ArrayList<StoreCartProduct>(size)

            for (i in 0 until size) {
                list.add(StoreCartProduct.CREATOR.createFromParcel(parcel))
            }
            return StoreCartDto(list)
        }

        override fun newArray(size: Int): Array<StoreCartDto?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreCartDto> = Creator()
    }
}
