/*
 * Holds whether to show the estimated pickup message, plus the store name.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe

data class EstimatedPickupTimesMessageState(val show: Boolean, val storeName: String)
