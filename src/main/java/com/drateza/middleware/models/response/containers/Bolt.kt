/*
 * Holds one scan lookup result as a JSON-mapped Parcelable, and its defaults let any field be
 * omitted. writeToParcel writes every field in constructor order, and Creator.createFromParcel
 * reads them back in that same order, so the two methods must change together. Each nullable
 * nested object is preceded by an int flag, 0 for null and 1 for present.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
class Bolt(
    @Json(name = "found")
    val found: Boolean = false,
    @Json(name = "scanId")
    val scanId: String? = null,
    @Json(name = "scannedBarcode")
    val scannedBarcode: String? = null,
    @Json(name = "giftCardBarcode")
    val giftCardBarcode: String? = null,
    @Json(name = "scannedBranch")
    val scannedBranch: String? = null,
    @Json(name = "scannedDateTime")
    val scannedDateTime: String? = null,
    @Json(name = "giftCardBalance")
    val giftCardBalance: GiftCardBalance? = null,
    @Json(name = "type")
    val type: Int = 0,
    @Json(name = "priceInfo")
    val priceInfo: StoreProductPriceInfo? = null,
    @Json(name = "barcode")
    val barcode: String? = null,
    @Json(name = "productKey")
    val productKey: Long = 0L,
    @Json(name = "customerFacingDescription")
    val customerFacingDescription: String? = null,
    @Json(name = "imageUrl")
    val imageUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: with giftCardBalance null and priceInfo set, the stream after scannedDateTime is 0,
     * then type, then 1, then priceInfo's own fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (found) 1 else 0)
        dest.writeString(scanId)
        dest.writeString(scannedBarcode)
        dest.writeString(giftCardBarcode)
        dest.writeString(scannedBranch)
        dest.writeString(scannedDateTime)
        if(giftCardBalance == null) dest.writeInt(0) else {
            dest.writeInt(1)
            giftCardBalance.writeToParcel(dest, flags)
        }
        dest.writeInt(type)
        if(priceInfo == null) dest.writeInt(0) else {
            dest.writeInt(1)
            priceInfo.writeToParcel(dest, flags)
        }
        dest.writeString(barcode)
        dest.writeLong(productKey)
        dest.writeString(customerFacingDescription)
        dest.writeString(imageUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bolt> = Creator()
    }

    class Creator : Parcelable.Creator<Bolt> {
        override fun createFromParcel(parcel: Parcel): Bolt {
            // Kotlin evaluates arguments left to right, so each read consumes the parcel in the
            // same order writeToParcel wrote it. Any nonzero first int reads back as found = true.
            return Bolt(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcelableCreator<GiftCardBalance>().createFromParcel(parcel),
                parcel.readInt(),
                if(parcel.readInt() == 0) null else StoreProductPriceInfo.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<Bolt?> {
            return arrayOfNulls(size)
        }
    }
}
