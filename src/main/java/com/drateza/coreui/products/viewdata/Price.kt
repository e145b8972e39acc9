package com.drateza.coreui.products.viewdata

/**
 * How a product's price is shown; price is the amount shown largest.
 */
sealed interface Price {
    val price: Float
}

data class ListPrice(override val price: Float) : Price
