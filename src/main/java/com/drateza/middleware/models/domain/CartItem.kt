/*
 * Models one cart line that Moshi maps from the JSON keys named in the annotations and that
 * Android can pass through a Parcel. The Parcel constructor reads values in exactly the order
 * writeToParcel writes them: strings and 0/1 ints for flags, then a presence flag before each
 * optional nested value. editable is @Transient, so JSON leaves it at its default of true, but it
 * still travels through the Parcel.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CartItem(
    @param:Json(name = "cartItemId") val cartItemId: String? = null,
    @param:Json(name = "quantity") val quantity: Int = 0,
    @param:Json(name = "bonusProduct") val bonusProduct: Boolean = false,
    @param:Json(name = "productBarcode") var productBarcode: String? = null,
    @param:Json(name = "clickAndCollect") val clickAndCollect: String? = null,
    @param:Json(name = "priceAdjustments") val priceAdjustments: List<PriceAdjustment>? = null,
    @param:Json(name = "shipmentId") var shipmentId: String? = null,
    @param:Json(name = "digitalDeliveryDetails") var digitalDeliveryDetails: DigitalDeliveryDetails? = null,
    @Transient private var editable: Boolean = true,
    var isCartItemSelected: Boolean = true,
) : ItemGist(), Parcelable {

    /**
     * The reads must mirror writeToParcel value for value, because a Parcel has no field names;
     * changing one side alone shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        // a non-zero flag is followed by the list size and its items
        parcel.readInt().takeIf { it != 0 }?.let {
            val size = parcel.readInt()
            ArrayList<PriceAdjustment>(size).apply {
                for (i in 0 until size) {
                    add(PriceAdjustment.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString(),
        if (parcel.readInt() != 0) DigitalDeliveryDetails.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cartItemId)
        parcel.writeInt(quantity)
        parcel.writeInt(if (bonusProduct) 1 else 0)
        parcel.writeString(productBarcode)
        parcel.writeString(clickAndCollect)
        // A lone 0 marks a null list, while 1 is followed by the size and each item; two
        // adjustments are written as 1, 2, then both items.
        if (priceAdjustments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priceAdjustments.size)
            priceAdjustments.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(shipmentId)
        if (digitalDeliveryDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The safe call is needed only because a var cannot be smart-cast; the null case was
            // already handled above.
            digitalDeliveryDetails?.writeToParcel(parcel, flags)
        }
        // editable is written even though JSON ignores it, so a parceled copy keeps its current
        // value instead of resetting to true.
        parcel.writeInt(if (editable) 1 else 0)
        parcel.writeInt(if (isCartItemSelected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CartItem> {
        override fun createFromParcel(parcel: Parcel) = CartItem(parcel)

        override fun newArray(size: Int) = arrayOfNulls<CartItem?>(size)
    }
}
