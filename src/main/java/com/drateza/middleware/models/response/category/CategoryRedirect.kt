/*
 * Holds a category redirect read from JSON, with every field nullable and defaulting to null, and
 * lets it pass between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must stay in lockstep. Fields go in declaration order. Nullable Boolean
 * and Int values and the filter list each get a leading 1/0 presence flag, while Strings rely on
 * Parcel's own null handling. Filter entries are written by their own writeToParcel and read back
 * through Filter.CREATOR.
 */
package com.drateza.middleware.models.response.category

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CategoryRedirect(
    @Json(name = "isUrl")
    val isUrl: Boolean? = null,
    @Json(name = "sort")
    val sort: String? = null,
    @Json(name = "redirectedCategoryId")
    val redirectedCategoryId: String? = null,
    @Json(name = "redirectedSubCategoryCount")
    val redirectedSubCategoryCount: Int? = null,
    @Json(name = "filterList")
    val filterList: List<Filter>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null isUrl writes only 0, false writes 1 then 0, and true writes 1 then 1, so the
        // reader can tell all three apart.
        if (isUrl == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (isUrl) 1 else 0)
        }
        dest.writeString(sort)
        dest.writeString(redirectedCategoryId)
        if (redirectedSubCategoryCount == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(redirectedSubCategoryCount)
        }
        if (filterList == null) dest.writeInt(0) else {
            dest.writeInt(1)
            // The size goes before the entries so the reader can size its list and knows how many
            // Filter records to consume.
            dest.writeInt(filterList.size)
            for (`val` in filterList) `val`.writeToParcel(
                dest,
                flags
            )
        }
    }

    class Creator : Parcelable.Creator<CategoryRedirect> {
        override fun createFromParcel(`in`: Parcel): CategoryRedirect {
            val isUrl: Boolean?
            isUrl = if (`in`.readInt() == 0) null else `in`.readInt() != 0
            val sort: String?
            sort = `in`.readString()
            val redirectedCategoryId: String?
            redirectedCategoryId = `in`.readString()
            val redirectedSubCategoryCount: Int?
            redirectedSubCategoryCount = if (`in`.readInt() == 0) null else `in`.readInt()
            val filterList: ArrayList<Filter>?
            filterList = if (`in`.readInt() == 0) null else {
                val filterListSize: Int = `in`.readInt()
                val list = ArrayList<Filter>(filterListSize)
                for (i in 0 until filterListSize) {
                    list.add(Filter.CREATOR.createFromParcel(`in`))
                }
                list
            }
            return CategoryRedirect(isUrl,
                sort,
                redirectedCategoryId,
                redirectedSubCategoryCount,
                filterList)
        }

        override fun newArray(size: Int): Array<CategoryRedirect?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryRedirect> = Creator()
    }
}
