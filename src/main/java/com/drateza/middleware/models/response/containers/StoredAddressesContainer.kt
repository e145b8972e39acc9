/*
 * Holds a response's stored address list, which Moshi fills from the "addressList" key and which
 * Android Parcels carry between components. verify() removes invalid entries and then moves
 * default addresses to the front, changing the list in place. The parcel layout is a presence
 * flag, then the size and each entry, so writeToParcel and CREATOR must stay in step.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class StoredAddressesContainer(@Json(name = "addressList")
                               val addresses: ArrayList<AddressDetailsModel>? = null) : TWGApiResponse(), Parcelable {

    /**
     * Rebuilds a container from the layout writeToParcel emits; only the address list is restored,
     * so inherited response fields keep their defaults.
     */
    companion object CREATOR : Parcelable.Creator<StoredAddressesContainer> {
        override fun createFromParcel(parcel: Parcel): StoredAddressesContainer {
            // a leading 0 marks a null list, otherwise the size and the entries follow
            val addresses = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<AddressDetailsModel>(size)
                for (i in 0..size - 1) {
                    list.add(AddressDetailsModel.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return StoredAddressesContainer(addresses)
        }

        override fun newArray(size: Int): Array<StoredAddressesContainer?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null list counts as empty, so callers need no separate null check.
     */
    fun isEmpty(): Boolean {
        addresses?.apply {
            return this.isEmpty()
        }
        return true
    }

    /**
     * verifies all address details and sorts it
     */
    fun verify() {
        // Filtering runs first so that the sort only orders entries that survive.
        filterInvalidAddress()
        sortAddress()
    }

    private fun sortAddress() {
        addresses ?: return
        // Entries with isDefault set are moved ahead of those without it.
        addresses.sortWith(Comparator { aO, bO ->
            when {
                aO.isDefault -> -1
                bO.isDefault -> 1
                else -> 0
            }
        })
    }

    private fun filterInvalidAddress() {
        addresses ?: return
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        val iterator = addresses.iterator()
        while (iterator.hasNext()) {
            if (!iterator.next().isValid()) iterator.remove()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * apply returns the non-null list, so the elvis branch writes the 0 flag only when addresses
     * is null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        addresses?.apply {
            dest.writeInt(1)
            dest.writeInt(size)
            this.forEach { it.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
    }
}
