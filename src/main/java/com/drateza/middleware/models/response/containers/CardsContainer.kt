/*
 * Wraps the card list from an API response, offers two lookups over it, and writes it to an
 * Android Parcel by hand.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.Card
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class CardsContainer(
    @Json(name = "cards")
    val cards: ArrayList<Card>? = null
) : TWGApiResponse(), Parcelable {

    /**
     * False for both a null list and an empty one.
     */
    fun hasValidCard(): Boolean = !(cards.isNullOrEmpty())

    val defaultCardToApply: Card?
        get() {
            // Prefers the first card whose isDefault is true and falls back to the first card;
            // [A(false), B(true)] gives B, [A(null), B(false)] gives A, and a null or empty list
            // gives null.
            return cards?.firstOrNull { it.isDefault == true } ?: cards?.firstOrNull()
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The layout is a presence int, then the size, then each card; createFromParcel reads them
        // back in this order, and only cards goes into the parcel.
        if (cards == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cards.size)
            for (card in cards) {
                card.writeToParcel(dest, flags)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<CardsContainer> {
        override fun createFromParcel(parcel: Parcel): CardsContainer {
            val hasLogos = parcel.readInt() != 0
            return if (hasLogos) {
                val size = parcel.readInt()
                val cardList = ArrayList<Card>(size).apply {
                    repeat(size) {
                        add(Card.CREATOR.createFromParcel(parcel))
                    }
                }
                CardsContainer(cardList)
            } else {
                CardsContainer()
            }
        }

        override fun newArray(size: Int): Array<CardsContainer?> = arrayOfNulls(size)
    }
}
