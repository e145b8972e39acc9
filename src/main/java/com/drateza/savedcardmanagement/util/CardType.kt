package com.drateza.savedcardmanagement.util

/**
 * The card schemes the app shows an icon for.
 */
enum class CardType {
    MASTER,
    VISA,
    AMEX,
    WAREHOUSE_MONEY,
    DINERS,
    PURPLE,
    QCARD
}
