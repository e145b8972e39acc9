/*
 * Holds a product summary that extends ItemGist with a barcode, a click-and-collect code and a
 * category hierarchy. It can be parsed from JSON by Moshi and passed between Android components as
 * a Parcelable. The two availability checks compare the click-and-collect code against fixed
 * single-letter codes, and the home-delivery check also compares the inherited soldOnline value.
 * Parceling is written by hand: writeToParcel and Creator.createFromParcel must handle the same
 * fields in the same order. Each nullable list is stored as a presence flag followed by its size
 * and its elements.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList
import kotlinx.parcelize.parcelableCreator

/**
 * The constructor parameters also feed the ItemGist constructor, so productId, productName,
 * productImageUrl and branches override and initialise the parent's properties.
 */
@JsonClass(generateAdapter = true)
open class ProductGist(
    @Json(name = "productId") override var productId: String = "",
    @Json(name = "productName") override var productName: String? = null,
    @Json(name = "productImageUrl") override var productImageUrl: String? = null,
    @Json(name = "branches") override var branches: List<StockAvailability>? = null,
    @Json(name = "productBarcode") var productBarcode: String? = null,
    @Json(name = "clickAndCollect") var clickAndCollect: String? = null,
    @Json(name = "hierarchy") var hierarchy: List<ProductHierarchy>? = null
) : ItemGist(
    productId = productId,
    productName = productName,
    productImageUrl = productImageUrl,
    branches = branches
), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductGist> = Creator()
    }

    /**
     * Returns true only for a code of "O" or "M". A null code compares unequal and yields false.
     */
    fun isClickAndCollectAvailable() = "O" == clickAndCollect || "M" == clickAndCollect

    /**
     * Both conditions must hold, and "O" is accepted in each. A product with clickAndCollect "O"
     * and soldOnline "Y" qualifies, while a clickAndCollect of "M" never does.
     */
    fun isHomeDeliveryAvailable() = ("O" == clickAndCollect || "X" == clickAndCollect) &&
        ("O" == soldOnline || "Y" == soldOnline)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            dest.writeString(productId)
            writeString(productName)
            writeString(productImageUrl)
            val branchList = branches
            // A 0 marks a null list. A 1 is followed by the count and then each element, so an
            // empty list stays distinct from null.
            if (branchList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(branchList.size)
                for (item: StockAvailability in branchList) {
                    item.writeToParcel(dest, flags)
                }
            }
            writeString(productBarcode)
            writeString(clickAndCollect)
            val hierarchyList = hierarchy
            if (hierarchyList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(hierarchyList.size)
                for (item: ProductHierarchy in hierarchyList) {
                    item.writeToParcel(dest, flags)
                }
            }
        }

    /**
     * Fields are read back in the exact order that writeToParcel wrote them, so adding or moving a
     * field means changing both methods together.
     */
    class Creator : Parcelable.Creator<ProductGist> {
        override fun createFromParcel(parcel: Parcel) =
                ProductGist(
                        productId = parcel.readString() ?: "",
                        productName = parcel.readString(),
                        productImageUrl = parcel.readString(),
                        branches = if (parcel.readInt() == 0) {
                            null
                        } else {
                            val size = parcel.readInt()
                            val list = ArrayList<StockAvailability>(size)
                            for (i in 0 until size) {
                                // Each element is rebuilt by StockAvailability's own creator,
                                // which matches the item.writeToParcel calls on the writing side.
                                list.add(parcelableCreator<StockAvailability>().createFromParcel(parcel))
                            }
                            list
                        },
                        productBarcode = parcel.readString(),
                        clickAndCollect = parcel.readString(),
                        hierarchy = if (parcel.readInt() == 0) {
                            null
                        } else {
                            val size = parcel.readInt()
                            val list = ArrayList<ProductHierarchy>(size)
                            for (i in 0 until size) {
                                list.add(ProductHierarchy.CREATOR.createFromParcel(parcel))
                            }
                            list
                        }
                )

        override fun newArray(size: Int) = arrayOfNulls<ProductGist?>(size)
    }
}
