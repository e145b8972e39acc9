/*
 * Carries one product's id, quantity, name, optional pre-order date, fallback time frame and
 * optional image URL, and flattens them into an Android Parcel so they can be passed as a
 * Parcelable value.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe

import android.os.Parcel
import android.os.Parcelable

data class ProductTimeFrameData(
    val productId: String,
    val quantity: Int,
    val name: String,
    val preOrderDate: String?,
    val fallbackTimeFrame: String,
    val productImageUrl: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(productId)
        writeInt(quantity)
        writeString(name)
        writeString(preOrderDate)
        writeString(fallbackTimeFrame)
        writeString(productImageUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductTimeFrameData> = Creator()
    }

    class Creator : Parcelable.Creator<ProductTimeFrameData> {
        /**
         * Reads the fields in exactly the order writeToParcel writes them; productId, name and
         * fallbackTimeFrame are asserted non-null, so a null read for any of them throws.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            ProductTimeFrameData(
                productId = readString()!!,
                quantity = readInt(),
                name = readString()!!,
                preOrderDate = readString(),
                fallbackTimeFrame = readString()!!,
                productImageUrl = readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ProductTimeFrameData>(size)
    }
}
