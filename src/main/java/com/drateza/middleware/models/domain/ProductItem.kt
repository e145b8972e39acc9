/*
 * Defines a product record that Moshi builds from JSON and Android passes through a Parcel.
 * writeToParcel and CREATOR.createFromParcel must stay in lockstep, because the reader consumes
 * values in exactly the order the writer emits them.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
open class ProductItem(
    @Json(name = "productId") override var productId: String = "",
    @Json(name = "productName") override var productName: String? = null,
    @Json(name = "productImageUrl") override var productImageUrl: String? = null,
    @Json(name = "branches") override var branches: List<StockAvailability>? = null
) : ProductGist(productId, productName, productImageUrl, branches), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three text fields, then the branch list, then the barcode, click-and-collect
     * value and hierarchy that are set outside the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productName)
        parcel.writeString(productImageUrl)
        val branches = this.branches
        // A leading 0 or 1 keeps null and empty distinct: null writes just 0, an empty list writes
        // 1 then 0, and two branches write 1, 2, then each entry's fields.
        if (branches == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(branches.size)
            branches.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(productBarcode)
        parcel.writeString(clickAndCollect)
        parcel.writeTypedList(hierarchy)
    }

    companion object CREATOR : Parcelable.Creator<ProductItem> {
        override fun createFromParcel(parcel: Parcel): ProductItem {
            val productId = parcel.readString()!!
            val productName = parcel.readString()
            val productImageUrl = parcel.readString()
            val branches = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<StockAvailability>(size)
                for (i in 0 until size) {
                    // Entries are written without a class name, so each is read back with the
                    // CREATOR that parcelize resolves for StockAvailability.
                    list.add(parcelableCreator<StockAvailability>().createFromParcel(parcel))
                }
                list
            }
            // These three are not constructor parameters, so they are assigned after construction,
            // in the same order the writer put them last.
            return ProductItem(productId, productName, productImageUrl, branches).apply {
                productBarcode = parcel.readString()
                clickAndCollect = parcel.readString()
                hierarchy = parcel.createTypedArrayList(ProductHierarchy.CREATOR)
            }
        }

        override fun newArray(size: Int): Array<ProductItem?> {
            return arrayOfNulls(size)
        }
    }
}
