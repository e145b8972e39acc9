/*
 * Category is a category model that Moshi builds from JSON through a generated adapter, and it
 * implements Android's Parcelable by hand so it can be passed between components. writeToParcel
 * writes every field in a fixed order. Creator.createFromParcel reads them back in exactly that
 * order. Each nullable object, number, list or enum is preceded by an int flag, 0 for null and 1
 * for present. The nested category list recurses through the same pair of methods, so writing and
 * reading must change together or every later field is misread.
 */
package com.drateza.middleware.models.response.category

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.bands.Content
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class Category(
    @Json(name = "categoryId")
    val categoryId: String? = null,
    @Json(name = "parentCategoryId")
    val parentCategoryId: String? = null,
    @Json(name = "parentCategoryName")
    val parentCategoryName: String? = null,
    @Json(name = "categoryVendor")
    val categoryVendor: CategoryVendor? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "productCount")
    val productCount: Int? = null,
    @Json(name = "subCategoryCount")
    val subCategoryCount: Int? = null,
    @Json(name = "categoryTree")
    val categories: List<Category>? = null,
    @Json(name = "categoryRedirect")
    val categoryRedirect: CategoryRedirect? = null,
    @Json(name = "isAll")
    val isAll: Boolean = false,
    @Json(name = "pageId")
    val pageId: String? = null,
    @Json(name = "type")
    val type: CategoryType? = null,
    @Json(name = "categoryContent")
    val categoryContent: Content? = null,
    @Json(name = "sizeChartId")
    val sizeChartId: String? = null
) : Parcelable {

    /**
     * Built from name and parentCategoryName: "Shoes" and "Men" give "Shoes in Men", only a parent
     * gives " in Men", and neither gives an empty string.
     */
    val GALabel: String
        get() {
            val sb = StringBuilder()
            name?.let { sb.append(it) }
            parentCategoryName?.let { sb.append(" in ").append(it) }
            return sb.toString()
        }

    /**
     * Returning 0 flags no file descriptors among the contents.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        writeString(categoryId)
        writeString(parentCategoryId)
        writeString(parentCategoryName)
        // The flag lets the reader tell null from present, because the vendor itself has no null
        // marker of its own.
        if (categoryVendor == null) writeInt(0) else {
            writeInt(1)
            categoryVendor.writeToParcel(dest, flags)
        }
        writeString(name)
        if (productCount == null) writeInt(0) else {
            writeInt(1)
            writeInt(productCount)
        }
        if (subCategoryCount == null) writeInt(0) else {
            writeInt(1)
            writeInt(subCategoryCount)
        }
        // After the flag come the list size and then each child written recursively, so the parcel
        // grows with the depth and size of the whole tree.
        if (categories == null) writeInt(0) else {
            writeInt(1)
            writeInt(categories.size)
            categories.forEach { it.writeToParcel(dest, flags) }
        }
        if (categoryRedirect == null) writeInt(0) else {
            writeInt(1)
            categoryRedirect.writeToParcel(dest, flags)
        }
        // The Boolean is stored as 1 or 0 and read back as any value other than 0.
        writeInt(if (isAll) 1 else 0)
        writeString(pageId)
        if (type == null) writeInt(0) else {
            writeInt(1)
            // The enum is stored by its constant name, and reading uses valueOf, which throws if
            // the name no longer matches a constant.
            writeString(type.name)
        }
        if (categoryContent == null) writeInt(0) else {
            writeInt(1)
            categoryContent.writeToParcel(dest, flags)
        }
        writeString(sizeChartId)
    }

    class Creator : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            // Named arguments are evaluated in the order written, so each flag is read just before
            // the value it guards, matching writeToParcel.
            return Category(
                categoryId = parcel.readString(),
                parentCategoryId = parcel.readString(),
                parentCategoryName = parcel.readString(),
                categoryVendor = if (parcel.readInt() == 0) null else CategoryVendor.CREATOR.createFromParcel(parcel),
                name = parcel.readString(),
                productCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                subCategoryCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                categories = if (parcel.readInt() == 0) null else ArrayList<Category>().apply {
                    // The size is read only after a nonzero flag, so a null list consumes one int
                    // and an empty list consumes two.
                    repeat(parcel.readInt()) {
                        add(Category.CREATOR.createFromParcel(parcel))
                    }
                },
                categoryRedirect = if (parcel.readInt() == 0) null else CategoryRedirect.CREATOR.createFromParcel(
                    parcel
                ),
                isAll = parcel.readInt() != 0,
                pageId = parcel.readString(),
                type = if (parcel.readInt() == 0) null else CategoryType.valueOf(parcel.readString()!!),
                categoryContent = if (parcel.readInt() == 0) null else parcelableCreator<Content>().createFromParcel(parcel),
                sizeChartId = parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = Creator()
    }

}
