/*
 * Carries a badge's text and two colour ints across a Parcel. writeToParcel writes them as text,
 * content colour, container colour, and CREATOR reads them back in that same order.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

import android.os.Parcel
import android.os.Parcelable

data class Badge(
    val text: String,
    val contentColor: Int,
    val containerColor: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Badge> {
            override fun createFromParcel(parcel: Parcel): Badge {
                // Reads must follow the write order exactly; the non-null assertion throws if the
                // parcel held a null string.
                return Badge(
                    text = parcel.readString()!!,
                    contentColor = parcel.readInt(),
                    containerColor = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Badge?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(text)
        writeInt(contentColor)
        writeInt(containerColor)
    }

    override fun describeContents(): Int {
        return 0
    }
}
