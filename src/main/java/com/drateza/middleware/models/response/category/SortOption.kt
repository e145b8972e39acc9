/*
 * Holds one sort choice with an id, a display name and an integer selected flag, read from JSON
 * and passed through Android Parcels. Equality and hashing use only the id. The parcel writer and
 * the Creator agree on the order id, name, selected.
 */
package com.drateza.middleware.models.response.category

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SortOption(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "selected")
    var selected: Int = 0
) : Parcelable {
    /**
     * True when selected is 1. Setting it stores 1 or 0; any other value that comes from JSON or a
     * parcel still reads as not selected.
     */
    var isSelected: Boolean
        get() = selected == 1
        set(sel) {
            selected = if (sel) 1 else 0
        }

    /**
     * Two options with the same id but different names or selection compare equal, so sets, and
     * lists searched by equality, treat them as one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as SortOption
        return id == that.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(selected)
    }

    class Creator : Parcelable.Creator<SortOption> {
        override fun createFromParcel(parcel: Parcel): SortOption {
            val id = parcel.readString()
            val name = parcel.readString()
            // This holds the raw int written by writeToParcel, not a Boolean, so values other than
            // 0 or 1 survive the round trip.
            val isSelected = parcel.readInt()
            return SortOption(id, name, isSelected)
        }

        override fun newArray(size: Int): Array<SortOption?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "SortOption(id=$id, name=$name, selected=$selected)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SortOption> = Creator()
    }
}
