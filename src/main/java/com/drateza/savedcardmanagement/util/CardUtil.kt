/*
 * Maps a card's free-text type name to a CardType, and a CardType to the drawable resource for its
 * payment icon. Names are lowercased with Locale.US before matching, so "VISA" and "Visa" both
 * match. An unknown or null name gives null instead of a default type, and the Card overload of
 * the icon lookup passes that null on.
 */
package com.drateza.savedcardmanagement.util

import com.drateza.middleware.models.domain.Card
import com.drateza.savedcardmanagement.R
import java.util.Locale

object CardUtil {

    fun getCardType(card: Card) = getCardType(card.cardType)

    fun getCardType(cardType: String?): CardType? {
        // Some types accept more than one name: "Q Card" lowercases to "q card" and gives QCARD,
        // and "WM Discount Visa" gives WAREHOUSE_MONEY, not VISA.
        return when (cardType?.lowercase(Locale.US)) {
            "mastercard"         -> CardType.MASTER
            "visa"               -> CardType.VISA
            "amex"               -> CardType.AMEX
            "warehousemoney"     -> CardType.WAREHOUSE_MONEY
            "diners"             -> CardType.DINERS
            "purple"             -> CardType.PURPLE
            "qcard", "q card"    -> CardType.QCARD
            "wm discount visa"   -> CardType.WAREHOUSE_MONEY
            else -> null
        }
    }

    fun getCardTypeIconDrawable(card: Card): Int? {
        return getCardType(card)?.let { getCardTypeIconDrawable(it) }
    }

    fun getCardTypeIconDrawable(cardType: CardType): Int {
        // This when has no else branch, so it must cover every CardType; a new type needs a
        // drawable here before this compiles.
        return when (cardType) {
            CardType.VISA               -> R.drawable.payment_visa
            CardType.MASTER             -> R.drawable.payment_master
            CardType.AMEX               -> R.drawable.payment_amex
            CardType.WAREHOUSE_MONEY    -> R.drawable.payment_warehouse
            CardType.DINERS             -> R.drawable.payment_diners
            CardType.PURPLE             -> R.drawable.payment_purple
            CardType.QCARD              -> R.drawable.payment_qcard
        }
    }
}

/**
 * The card's expiry as month/year, e.g. 7/2027.
 */
val Card.expiryText: String
    get() = "$expirationMonth/$expirationYear"
