/*
 * Holds a filter name with its string values; it is read from JSON through a generated Moshi
 * adapter and passed between Android components as a Parcelable.
 */
package com.drateza.middleware.models.response.category

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Filter(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "values")
    var values: List<String>? = null
): Parcelable {

    /*Parcelable*/
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel: name first, then the list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeStringList(values)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Filter> = Creator()
    }

    class Creator : Parcelable.Creator<Filter> {
        override fun createFromParcel(parcel: Parcel): Filter {
            return Filter (
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Filter>(size)
    }
}
