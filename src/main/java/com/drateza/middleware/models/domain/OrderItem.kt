/*
 * Parses an order line from JSON through the Json names on its constructor, and writes it to and
 * reads it from a Parcel by hand. writeToParcel and the Parcel constructor must keep the same
 * field order, with each nullable number sent as a presence flag and then its value. The order
 * reference is transient and is not written to the parcel either, so it is lost on both routes.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * A product line of a past order: what was ordered at what price, and where its delivery stands.
 */
class OrderItem(
    @Json(name = "quantityOrdered") val quantityOrdered: Int? = null,
    @Json(name = "orderedPrice") val orderedPrice: Float = 0f,
    @Json(name = "orderedDescription") val orderedDescription: String? = null,
    @Json(name = "secondaryImageUrl") val secondaryImageUrl: String? = null,
    @Json(name = "deliveryType") val deliveryType: String? = null,
    @Json(name = "statusDescription") val statusDescription: String? = null,
    @Json(name = "showTracking") val showTracking: Boolean? = null,
    @Json(name = "trackingNumbers") val trackingNumbers: List<String>? = null,
    @Json(name = "trackingNumberUrls") val trackingNumberUrls: List<String>? = null
) : ItemGist(), Parcelable {

    /**
     * The order this line belongs to, when the screen has set it.
     */
    @Transient
    var order: Order? = null

    /**
     * Reads in writeToParcel's order. A 0 flag means null; otherwise the next int is the value,
     * e.g. 1 then 3 gives quantityOrdered 3.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.createStringArrayList(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (quantityOrdered == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantityOrdered)
        }
        parcel.writeFloat(orderedPrice)
        parcel.writeString(orderedDescription)
        parcel.writeString(secondaryImageUrl)
        parcel.writeString(deliveryType)
        parcel.writeString(statusDescription)
        if (showTracking == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // showTracking takes two ints: flag 1, then 1 for true or 0 for false, so null, false
            // and true stay distinct.
            parcel.writeInt(if (showTracking) 1 else 0)
        }
        parcel.writeStringList(trackingNumbers)
        parcel.writeStringList(trackingNumberUrls)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<OrderItem> {
        override fun createFromParcel(parcel: Parcel) = OrderItem(parcel)

        override fun newArray(size: Int) = arrayOfNulls<OrderItem?>(size)
    }
}
