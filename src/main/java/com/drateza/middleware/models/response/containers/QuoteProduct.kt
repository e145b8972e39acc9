/*
 * Holds one quoted product line that Moshi parses from JSON and that moves between Android
 * components as a Parcelable. Every constructor property is nullable and defaults to null, so a
 * missing JSON field stays null. writeToParcel and CREATOR.createFromParcel are a pair that must
 * read values in exactly the order they were written. Nullable non-string values are preceded by a
 * 0/1 presence flag, while strings rely on Parcel's own null handling. The two header properties
 * sit outside the constructor and are filled in after construction.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.ProductPriceInfo
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class QuoteProduct(
        @Json(name="productId")
        val productId: String? = null,
        @Json(name="quantity")
        val quantity: Int? = null,
        @Json(name="shipment")
        val shipment: String? = null,
        @Json(name="productName")
        val productName: String? = null,
        @Json(name="productKey")
        val productKey: String? = null,
        @Json(name="imageGroups")
        val imageGroups: List<ImageGroup>? = null,
        @Json(name="manufacturerSku")
        val manufacturerSku: String? = null,
        @Json(name="productImageUrl")
        val productImageUrl: String? = null,
        @Json(name="priceInfo")
        val priceInfo: ProductPriceInfo? = null,
        @Json(name="branchId")
        val branchId: String? = null
): Parcelable{
    /**
     * This is mutable and outside the primary constructor, so the data class's equals, hashCode
     * and copy ignore it.
     */
    var clickAndCollectHeader: String? = null
    var deliveryHeader: String? = null
    override fun describeContents()=0
    override fun writeToParcel(dest: Parcel, flags: Int) {dest.writeString(productId)
        // Presence flag: 0 means null and no value follows, and 1 means the Int follows.
        if (quantity == null) dest.writeInt(0)
        else { dest.writeInt(1)
            dest.writeInt(quantity)
        }
        dest.writeString(shipment)
        dest.writeString(productName)
        dest.writeString(productKey)
        if (imageGroups == null) dest.writeInt(0)
        else { dest.writeInt(1)
            // The size is written before the elements so the reader knows how many ImageGroup
            // entries to read back.
            dest.writeInt(imageGroups.size)
            for (el in imageGroups) el.writeToParcel(dest, flags)
        }
        dest.writeString(manufacturerSku)
        dest.writeString(productImageUrl)
        if (priceInfo == null) dest.writeInt(0)
        else { dest.writeInt(1)
            priceInfo.writeToParcel(dest, flags)
        }
        dest.writeString(branchId)
    }
    companion object{
        @JvmField val CREATOR: Parcelable.Creator<QuoteProduct> = object : Parcelable.Creator<QuoteProduct> {
            // Reads in the same order as writeToParcel, and each flag decides whether the next
            // value exists. The imageGroups size is read once as the range end, so a size of 0
            // gives an empty list rather than null.
            override fun createFromParcel(p: Parcel): QuoteProduct = QuoteProduct(
                    p.readString(),
                    if (p.readInt()==0) null else p.readInt(),
                    p.readString(),
                    p.readString(),
                    p.readString(),
                    if (p.readInt()==0) null
                    else ArrayList<ImageGroup>().also { for (i in 1..p.readInt()) it.add(parcelableCreator<ImageGroup>().createFromParcel(p)) },
                    p.readString(),
                    p.readString(),
                    if (p.readInt()==0) null else ProductPriceInfo.CREATOR.createFromParcel(p),
                    p.readString())
            override fun newArray(size: Int): Array<QuoteProduct?> = arrayOfNulls(size)
        }
    }
}
