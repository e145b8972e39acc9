/*
 * Describes one level of a product's category hierarchy as a level number and an optional
 * customerDescription string. It can be parsed by Moshi and passed as a Parcelable. The parcel
 * layout is an int followed by a nullable string, and Creator reads them back in that order. A
 * level of -1 is the default when none is supplied.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProductHierarchy(
    @Json(name = "level") val level: Int = -1,
    @Json(name = "customerDescription") val customerDescription: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductHierarchy> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            writeInt(level)
            writeString(customerDescription)
        }

    class Creator : Parcelable.Creator<ProductHierarchy> {
        override fun createFromParcel(parcel: Parcel) =
            ProductHierarchy(
                level = parcel.readInt(),
                customerDescription = parcel.readString()
            )

        override fun newArray(size: Int) = arrayOfNulls<ProductHierarchy?>(size)
    }
}
