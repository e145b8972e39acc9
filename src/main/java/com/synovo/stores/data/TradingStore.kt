/*
 * Parcelable store record that fills the Store properties and adds a click-and-collect flag, the
 * full list of trading hours and an optional entry for today.
 */
package com.synovo.stores.data

import kotlinx.parcelize.Parcelize

@Parcelize
data class TradingStore(
    override val id: String,
    override val name: String,
    override val latitude: Double,
    override val longitude: Double,
    override val address: String,
    override val phone: String,
    val clickAndCollect: Boolean,
    val tradingHours: List<TradingHours>,
    val tradingHoursToday: TradingHours?
) : Store
