/*
 * Pairs optional delivery and click-and-collect details for a quote. Moshi decodes it, it is
 * passed between Android components as a Parcelable, and each field defaults to null when absent.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class QuoteShipping(
        @Json(name="delivery")
        val delivery: Delivery? = null,
        @Json(name="clickAndCollect")
        val clickAndCollect: ClickAndCollect? = null
): Parcelable{
    override fun describeContents()=0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each field is preceded by a 0/1 presence flag, so null survives the parcel round trip.
        if (delivery == null) dest.writeInt(0)
        else { dest.writeInt(1)
            delivery.writeToParcel(dest, flags)
        }
        if (clickAndCollect == null) dest.writeInt(0)
        else { dest.writeInt(1)
            clickAndCollect.writeToParcel(dest, flags)
        }
    }
    companion object{
        @JvmField val CREATOR: Parcelable.Creator<QuoteShipping> = object : Parcelable.Creator<QuoteShipping> {
            // Reads the flag-then-value pairs in the order they were written: delivery first, then
            // clickAndCollect.
            override fun createFromParcel(p: Parcel): QuoteShipping = QuoteShipping(
                    if (p.readInt()==0) null else parcelableCreator<Delivery>().createFromParcel(p),
                    if (p.readInt()==0) null else ClickAndCollect.CREATOR.createFromParcel(p))
            override fun newArray(size: Int): Array<QuoteShipping?> = arrayOfNulls(size)
        }
    }
}
