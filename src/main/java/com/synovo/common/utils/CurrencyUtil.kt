/*
 * Formats a price as a dollar string with exactly two decimals; Float and Double inputs become
 * BigDecimal and share one formatter.
 */
package com.synovo.common.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.Format
import java.util.Locale

fun getCurrencyFormattedPrice(price: Float): String = getCurrencyFormattedPrice(price.toBigDecimal())

fun getCurrencyFormattedPrice(price: Double): String = getCurrencyFormattedPrice(price.toBigDecimal())

fun getCurrencyFormattedPrice(price: BigDecimal): String {
    val newFormat: Format = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
    // The sign goes before the dollar sign, so -3.5 gives "-$3.50".
    val prefix = if (price < BigDecimal.ZERO) "-" else ""
    val formattedProducePrice = newFormat.format(price.abs())
    return "$prefix$$formattedProducePrice"
}
