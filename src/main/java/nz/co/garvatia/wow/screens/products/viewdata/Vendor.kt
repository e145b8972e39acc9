/*
 * Holds a product's vendor with a colour int for display. The country fields are private.
 */
package nz.co.garvatia.wow.screens.products.viewdata

import androidx.annotation.ColorInt

data class Vendor(
    val name: String,
    private val countryName: String?,
    private val countryCode: String,
    @ColorInt val color: Int,
)
