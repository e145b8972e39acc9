/*
 * Holds the store list from the JSON key branches and makes it Parcelable. writeToParcel and
 * Creator.createFromParcel must share one layout: a presence int, then the count, then each store
 * in order.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.networking.TWGApiResponse
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
class StoreLocationsContainer(@Json(name = "branches") val stores: ArrayList<StoreLocation>? = null) :
    TWGApiResponse(), Parcelable {

    /**
     * Returns the first store whose branchId equals the argument, skipping null or blank ids, so a
     * blank argument such as "" returns null, as does a null list.
     */
    fun findStoreById(branchId: String): StoreLocation? {
        stores?.forEach { store ->
            if (!store.branchId.isNullOrBlank()) {
                try {
                    if (store.branchId == branchId) {
                        return store
                    }
                } catch (e: Exception) {
                    // Do nothing
                }
            }
        }
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val stores = stores
        if (stores == null) {
            // 0 marks a null list; an empty list writes 1 and then size 0, so the two stay
            // distinct after reading.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stores.size)
            for (store in stores) {
                store.writeToParcel(parcel, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<StoreLocationsContainer> {
        override fun createFromParcel(parcel: Parcel): StoreLocationsContainer {
            val stores = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<StoreLocation>(size).apply {
                    for (i in 0 until size) {
                        add(parcelableCreator<StoreLocation>().createFromParcel(parcel))
                    }
                }
            }
            return StoreLocationsContainer(stores)
        }

        override fun newArray(size: Int): Array<StoreLocationsContainer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreLocationsContainer> = Creator()
    }
}
