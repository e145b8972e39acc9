/*
 * Pairs a cart item with an integer error type, read by Moshi and passed between Android
 * components through a Parcel. The Parcel form is the nested CartItem's values followed by the
 * error type, so the Parcel constructor and writeToParcel must keep that order.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model to carry CartItem with error message
 */
@JsonClass(generateAdapter = true)
class CartItemError @JvmOverloads constructor(
    @param:Json(name = "cartItem") val cartItem: CartItem,
    @param:Json(name = "errorMessageType") val errorMessageType: Int = -1
): Parcelable {
    constructor(parcel: Parcel) : this(
        cartItem = CartItem.CREATOR.createFromParcel(parcel),
        errorMessageType = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        cartItem.writeToParcel(parcel, flags)
        parcel.writeInt(errorMessageType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Equivalent to the constructor with named arguments; cartErrorStatus becomes
         * errorMessageType.
         */
        fun newInstance(cartItem: CartItem, cartErrorStatus: Int): CartItemError {
            return CartItemError(cartItem = cartItem, errorMessageType = cartErrorStatus)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CartItemError> = object : Parcelable.Creator<CartItemError> {
            override fun createFromParcel(parcel: Parcel): CartItemError {
                return CartItemError(parcel)
            }

            override fun newArray(size: Int): Array<CartItemError?> {
                return arrayOfNulls(size)
            }
        }
    }
}
