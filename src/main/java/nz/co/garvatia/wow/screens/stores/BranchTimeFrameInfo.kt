/*
 * Holds a maximum day count paired with its delivery promise text.
 */
package nz.co.garvatia.wow.screens.stores

data class BranchTimeFrameInfo(val maxDays: Int, val deliveryPromise: String)
