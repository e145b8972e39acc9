/*
 * Holds seven optional values that come from JSON through a generated Moshi adapter and are passed
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order. In that order, priceInfo is preceded by an int flag that
 * marks whether it is present.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

/**
 * Container to hold a products Click and Collect info
 *
 * @param productId ID of the product
 * @param description Description
 * @param priceInfo Price information
 * @param firstName First name
 * @param lastName Last name
 * @param email Email
 * @param homePhone Phone number
 */
@JsonClass(generateAdapter = true)
data class ClickAndCollect(
    @Json(name = "productId")val productId: String? = null,
    @Json(name = "description")val description: String? = null,
    @Json(name = "priceInfo")val priceInfo: ShipmentPriceInfo? = null,
    @Json(name = "firstName")val firstName: String? = null,
    @Json(name = "lastName")val lastName: String? = null,
    @Json(name = "email")val email: String? = null,
    @Json(name = "homePhone")val homePhone: String? = null
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(productId)
      dest.writeString(description)
        // The string fields can be written even when they are null, but priceInfo cannot. The 0 or
        // 1 flag tells createFromParcel whether to call ShipmentPriceInfo's creator or to use
        // null.
        if (priceInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            priceInfo.writeToParcel(dest, flags)
        }
      dest.writeString(firstName)
      dest.writeString(lastName)
      dest.writeString(email)
      dest.writeString(homePhone)
    }

    companion object CREATOR: Parcelable.Creator<ClickAndCollect> {
        override fun createFromParcel(parcel: Parcel): ClickAndCollect {
            // Arguments are read in exactly the order writeToParcel wrote them. Reordering either
            // side shifts every later read onto the wrong data.
            return ClickAndCollect(parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcelableCreator<ShipmentPriceInfo>().createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<ClickAndCollect?> {
            return arrayOfNulls(size)
        }
    }
}
