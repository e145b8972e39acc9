/*
 * Describes a redirect with an optional keyword, sort, filter list and target category, read from
 * JSON and passed through an Android Parcel. writeToParcel and Creator.createFromParcel must walk
 * the fields in the same order, with an int flag before the nullable list and the category.
 * fromCategoryRedirect builds an instance from a CategoryRedirect.
 */
package com.drateza.middleware.models.response.category

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class Redirect(
    @Json(name = "redirectedKeyword")
    val redirectedKeyword: String? = null,
    @Json(name = "sort")
    val sort: String? = null,
    @Json(name = "filters")
    val filters: List<Filter>? = null,
    @Json(name = "redirectedCategory")
    val redirectedCategory: Category? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(redirectedKeyword)
        dest.writeString(sort)
        // Writes 0 for a null list, or 1 followed by the size and each filter, so the reader can
        // tell a null list from an empty one.
        if (filters == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(filters.size)
            filters.forEach { it.writeToParcel(dest, flags) }
        }
        if (redirectedCategory == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            redirectedCategory.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<Redirect> {
        override fun createFromParcel(parcel: Parcel): Redirect {
            val redirectedKeyword = parcel.readString()
            val sort = parcel.readString()
            var filters: MutableList<Filter>? = null
            if (parcel.readInt() == 0) {
                filters = null
            } else {
                // The size read here sets how many Filter records are consumed; if it disagrees
                // with the writer, every field read after it is misaligned.
                val size = parcel.readInt()
                filters = ArrayList(size)
                repeat(size) {
                    val filter = Filter.CREATOR.createFromParcel(parcel)
                    filters.add(filter)
                }
            }
            var redirectedCategory: Category? = null
            if (parcel.readInt() != 0) {
                redirectedCategory = Category.CREATOR.createFromParcel(parcel)
            }
            return Redirect(redirectedKeyword, sort, filters, redirectedCategory)
        }

        override fun newArray(size: Int): Array<Redirect?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Redirect> = Creator()

        /**
         * Leaves redirectedKeyword null and builds the category from the redirect's id and
         * subcategory count plus the caller's name; the filter list and sort come straight from
         * categoryRedirect.
         */
        fun fromCategoryRedirect(
            categoryRedirect: CategoryRedirect,
            categoryName: String?
        ): Redirect {
            val filters = categoryRedirect.filterList
            val redirectedCategory = Category(
                categoryId = categoryRedirect.redirectedCategoryId,
                name = categoryName,
                subCategoryCount = categoryRedirect.redirectedSubCategoryCount
            )
            val sort = categoryRedirect.sort
            return Redirect(filters = filters, sort = sort, redirectedCategory = redirectedCategory)
        }
    }
}
