/*
 * Holds one shared analytics constant, the New Zealand dollar currency.
 */
package com.drateza.analytics

import java.util.Currency

object AnalyticsConstants {
    val CURRENCY_NZD: Currency = Currency.getInstance("NZD")
}
