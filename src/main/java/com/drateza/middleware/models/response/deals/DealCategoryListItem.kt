/*
 * Pairs a category id with an optional product count for a deal. It is read from JSON by
 * DealCategoryListItemJsonAdapter and written to a Parcel as one entry of Deal's list.
 */
package com.drateza.middleware.models.response.deals

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Optional representation of the categories that the deal relates to
 *
 */
@JsonClass(generateAdapter = true)
data class DealCategoryListItem(
    @Json(name = "categoryId") val categoryId: String? = null,
    @Json(name = "productCount") val productCount: Int? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(categoryId)
            // A non-null count produces the ints 1 and then the value, so 3 becomes 1 then 3, and
            // 0 becomes 1 then 0. A null count leaves only the trailing 0, which createFromParcel
            // reads as the null flag.
            productCount?.let { writeInt(1) }
            writeInt(productCount ?: 0)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<DealCategoryListItem> {
            override fun createFromParcel(source: Parcel): DealCategoryListItem {
                return DealCategoryListItem(
                    source.readString(),
                    source.readInt().let { return@let if (it == 0) null else source.readInt() }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DealCategoryListItem>(size)
        }
    }
}
