/*
 * A Parcelable ProductItem subclass whose parcel form is a single int. writeToParcel writes 1, and
 * the parcel constructor reads and discards one int, so a restored item has only what the
 * no-argument constructor gives it.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable

class RankedItem() : ProductItem(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankedItem> = object : Parcelable.Creator<RankedItem> {
            override fun createFromParcel(parcel: Parcel): RankedItem {
                return RankedItem(parcel)
            }

            override fun newArray(size: Int): Array<RankedItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    private constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
