/*
 * Holds one branch's stock status and in-store product location, and can be written to a Parcel to
 * travel inside an Intent or Bundle. createFromParcel reads the four strings back in the same
 * order writeToParcel writes them.
 */
package nz.co.garvatia.wow.screens.products.adapter

import android.os.Parcel
import android.os.Parcelable

data class InStoreStockAvailability(
    val branchId: String,
    val branchName: String,
    val availability: String? = null,
    val productLocation: String? = null
) : Parcelable {
    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<InStoreStockAvailability> = object : Parcelable.Creator<InStoreStockAvailability> {
            override fun createFromParcel(parcel: Parcel): InStoreStockAvailability {
                // branchId and branchName must be present in the parcel; a null read for either
                // throws at the !!.
                return InStoreStockAvailability(
                    branchId = parcel.readString()!!,
                    branchName = parcel.readString()!!,
                    availability = parcel.readString(),
                    productLocation = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<InStoreStockAvailability?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(branchId)
        dest.writeString(branchName)
        dest.writeString(availability)
        dest.writeString(productLocation)
    }
}
