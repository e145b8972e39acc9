/*
 * Holds one multi-buy receipt line with four optional numbers. It is built from JSON through
 * MultiBuyItemJsonAdapter and passed between Android components as a Parcelable: each property is
 * written as a presence flag followed by its value, and Creator reads them back in the same order.
 */
package com.drateza.middleware.models.response.receipt

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MultiBuyItem(

    @Json(name = "price")
	val price: Double? = null,

    @Json(name = "kitId")
	val kitId: Double? = null,

    @Json(name = "docketPrice")
	val docketPrice: Double? = null,

    @Json(name = "quantity")
	val quantity: Int? = null
):Parcelable{
    class Creator : Parcelable.Creator<MultiBuyItem> {
        override fun createFromParcel(parcel: Parcel): MultiBuyItem {
            // Arguments are positional, so each flag is read just before its value; a 0 flag
            // yields null without reading a value.
            return MultiBuyItem(
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<MultiBuyItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiBuyItem> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match createFromParcel exactly; e.g. price 2.5 with the rest null writes
     * int 1, double 2.5, then int 0 three times.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (price == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(price)
        }
        if (kitId == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(kitId)
        }
        if (docketPrice == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(docketPrice)
        }
        if (quantity == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(quantity)
        }

    }
}
