/*
 * Price view data for a generic sale: the current price, with an optional saving and end time.
 */
package com.drateza.coreui.products.viewdata

data class SalePrice(
    override val price: Float,
    val save: Float?,
    val ends: String?
) : Price
