/*
 * Holds a loyalty reward that can be marked selected, extending Reward with a nullable flag; Moshi
 * builds it through CheckoutRewardJsonAdapter, and Android passes it between components as a
 * Parcelable.
 */
package com.drateza.middleware.models.response.loyalty

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CheckoutReward(var isSelected: Boolean? = null) : Reward(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 marks a null value; otherwise 1 is followed by the flag itself
        val isSelected = this.isSelected
        if (isSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isSelected) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<CheckoutReward> {
        override fun createFromParcel(parcel: Parcel): CheckoutReward {
            // The first int decides whether a second is read, mirroring writeToParcel: 0 yields
            // null, otherwise the next int being nonzero means true.
            return CheckoutReward(if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CheckoutReward?> {
            return arrayOfNulls(size)
        }
    }
}
