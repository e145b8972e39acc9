/*
 * Carries a vendor's name, which JSON must supply, and implements Parcelable by writing that
 * single string and reading it back in Creator.
 */
package com.drateza.middleware.models.response.category

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryVendor(
    @Json(name = "vendorName")
    val vendorName: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(vendorName)
    }

    class Creator : Parcelable.Creator<CategoryVendor> {
        override fun createFromParcel(`in`: Parcel): CategoryVendor {
            val vendorName: String?
            vendorName = `in`.readString()
            // A null string in the parcel makes the !! throw NullPointerException, so vendorName
            // is never null after a read.
            return CategoryVendor(vendorName!!)
        }

        override fun newArray(size: Int): Array<CategoryVendor?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryVendor> = Creator()
    }
}
