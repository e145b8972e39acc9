package com.drateza.coreui.utils

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Two decimals are always shown, e.g. 5.5 becomes "$5.50".
 */
fun Double.formatAsNZD(): String {
    return DecimalFormat("0.00").format(this).addCurrency()
}

fun Float.formatAsNZD(): String {
    return DecimalFormat("0.00").format(this).addCurrency()
}

fun Int.formatAsNZD(): String {
    return this.toString().addCurrency()
}

fun String?.addCurrency(): String {
    return when {
        this == null -> ""
        // A value already starting with "$" is returned as is, so the sign is never doubled.
        this.startsWith("$") -> this
        else -> "$$this"
    }
}

fun Float.toDollars(locale: Locale = Locale.getDefault()): String {
    val formatter = NumberFormat.getNumberInstance(locale)
    formatter.maximumFractionDigits = 2
    // The sign is stripped before formatting so the minus goes before the "$", e.g. -3.5f gives
    // "-$3.5".
    val dollars = formatter.format(abs(this))
    return if (this >= 0.0f) {
        "$$dollars"
    } else {
        "-$$dollars"
    }
}
