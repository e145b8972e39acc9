/*
 * Holds one branch's stock text and display flags for one row of the stock list.
 */
package nz.co.garvatia.wow.screens.products.adapter

data class StoreStockAvailability(val selected: Boolean = false, val branchId: String, val branchName: String, val stockAvailability: String, val isFast: Boolean)
