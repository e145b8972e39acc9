/*
 * Holds card details (masked number, expiry, holder, default flag), which Moshi reads from JSON
 * and Android passes between components as a Parcelable. Every field has a default, so JSON input
 * or Kotlin callers may leave any of them out. writeToParcel and the nested Creator must agree on
 * field order, because a Parcel is read back in the order it was written.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Card(
    @Json(name = "paymentInstrumentId")
    val paymentInstrumentId: String? = null,
    @Json(name = "paymentMethodId")
    val paymentMethodId: String? = null,
    @Json(name = "cardType")
    val cardType: String? = null,
    @Json(name = "maskedNumber")
    val maskedNumber: String? = null,
    @Json(name = "expirationMonth")
    val expirationMonth: Int = 0,
    @Json(name = "expirationYear")
    val expirationYear: Int = 0,
    @Json(name = "holder")
    val holder: String? = null,
    @Json(name = "default")
    val isDefault: Boolean = false
) : Parcelable {

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // The order of these eight writes is the contract with createFromParcel; adding or
        // reordering a field here needs the same change there.
        dest.writeString(paymentInstrumentId)
        dest.writeString(paymentMethodId)
        dest.writeString(cardType)
        dest.writeString(maskedNumber)
        dest.writeInt(expirationMonth)
        dest.writeInt(expirationYear)
        dest.writeString(holder)
        // The flag travels as the int 1 or 0, and createFromParcel treats any nonzero int as true.
        dest.writeInt(if (isDefault) 1 else 0)
    }

    override fun describeContents(): Int {
        // Zero declares no special contents such as file descriptors.
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable handling
         * looks for it.
         */
        @JvmField val CREATOR: Parcelable.Creator<Card> = Creator()
    }

    class Creator : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            return Card(
                paymentInstrumentId = parcel.readString(),
                paymentMethodId = parcel.readString(),
                cardType = parcel.readString(),
                maskedNumber = parcel.readString(),
                expirationMonth = parcel.readInt(),
                expirationYear = parcel.readInt(),
                holder = parcel.readString(),
                isDefault = parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<out Card?> {
            // Entries stay null until the caller fills them.
            return arrayOfNulls(size)
        }
    }
}
