/*
 * Represents a set of products with a list price for the set. It is built on ProductItem and
 * parceled by its own writer and CREATOR, which carry only these two properties. Inherited
 * ProductItem values come back as that constructor's defaults.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProductSet(
    @Json(name = "setProducts") val setProducts: List<ProductItem>? = null,
    @Json(name = "productSetListPrice") val productSetListPrice: Float? = null,
) : ProductItem(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (setProducts == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(setProducts.size)
            // writeParcelable records each item's class name before its data, so subclasses of
            // ProductItem are restored as those subclasses.
            setProducts.forEach { parcel.writeParcelable(it, flags) }
        }
        if (productSetListPrice == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeFloat(productSetListPrice)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProductSet> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ProductSet {
            val setProducts = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<ProductItem?>(size)
                for (i in 0 until size) {
                    // The class loader of ProductSet resolves the class names written above.
                    list.add(parcel.readParcelable(ProductSet::class.java.classLoader))
                }
                list
            }
            val productSetListPrice = if (parcel.readInt() != 0) parcel.readFloat() else null
            return ProductSet(setProducts as List<ProductItem>?, productSetListPrice)
        }

        override fun newArray(size: Int): Array<ProductSet?> {
            return arrayOfNulls(size)
        }
    }
}
