/*
 * Describes a search facet with its values or a range model and moves it between components as a
 * Parcelable; it also extends TWGApiResponse. Selection is stored as an Int where 1 means
 * selected, both on the facet and on each ValueModel. The layout written by writeToParcel must
 * match the read order in Creator. Strings and ints go in directly, the values list follows a
 * presence flag and size with each entry serialized, and then come the range model and selected.
 */
package com.drateza.middleware.models.response.category

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class FacetModel(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "totalCount")
    val totalCount: Int = 0,
    @Json(name = "values")
    var values: ArrayList<ValueModel>? = null,
    @Json(name = "rangeValueModel")
    var rangeValueModel: RangeValueModel? = null,
    @Json(name = "selected")
    val selected: Int = 0
) : TWGApiResponse(), Parcelable {

    /**
     * Must stay Serializable, since FacetModel parcels each entry with writeSerializable and casts
     * it back on read; name and selected are var so they can be changed in place.
     */
    @JsonClass(generateAdapter = true)
    data class ValueModel(
        @Json(name = "id")
        val id: String? = null,

        @Json(name = "name")
        var name: String? = null,

        @Json(name = "selected")
        var selected: Int = 0,

        @Json(name = "count")
        val count: Int = 0,
    ) : Serializable {
        constructor(id: String?, name: String?, isSelected: Boolean) : this(
            id = id,
            name = name,
            selected = if (isSelected) 1 else 0,
            count = 0
        )

        /**
         * Only exactly 1 counts as selected, so any other value, such as 2, reads as false.
         */
        fun isSelected(): Boolean {
            return selected == 1
        }

        fun setIsSelected(selected: Boolean) {
            this.selected = if (selected) 1 else 0
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    val isSingleSelection: Boolean
        get() = if (id.isNullOrEmpty()) false else SINGLE_SELECTION_FACET.any {
            id.equals(
                it,
                ignoreCase = true
            )
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(totalCount)
        if (values == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(values!!.size)
            for (`val` in values!!) dest.writeSerializable(`val`)
        }
        // Written without a presence flag; a null range model is serialized as null and comes back
        // as null through the cast to RangeValueModel?.
        dest.writeSerializable(rangeValueModel)
        dest.writeInt(selected)
    }

    class Creator : Parcelable.Creator<FacetModel> {
        override fun createFromParcel(`in`: Parcel): FacetModel {
            val id: String?
            id = `in`.readString()
            val name: String?
            name = `in`.readString()
            val totalCount: Int
            totalCount = `in`.readInt()
            var values: ArrayList<ValueModel>? = null
            if (`in`.readInt() != 0) {
                val valuesSize: Int = `in`.readInt()
                values = ArrayList(valuesSize)
                for (i in 0 until valuesSize) {
                    // A serialized object of any other class makes this cast throw
                    // ClassCastException.
                    values.add(`in`.readSerializable() as ValueModel)
                }
            }
            val rangeValueModel: RangeValueModel?
            rangeValueModel = `in`.readSerializable() as RangeValueModel?
            val selected: Int
            selected = `in`.readInt()
            return FacetModel(id = id,
                name = name,
                totalCount = totalCount,
                values = values,
                rangeValueModel = rangeValueModel,
                selected = selected)
        }

        override fun newArray(size: Int): Array<FacetModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FacetModel> = Creator()
        private val SINGLE_SELECTION_FACET = arrayOf("price", "cat1", "cat2", "cat3", "cgid")
    }
}
