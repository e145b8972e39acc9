/*
 * Holds a badge's label and its two colors as ARGB ints.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

data class Badge(
    val text: String,
    val contentColor: Int,
    val containerColor: Int
)
