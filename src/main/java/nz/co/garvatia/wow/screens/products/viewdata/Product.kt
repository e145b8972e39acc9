/*
 * Pairs the mapped price and optional vendor with the domain product they were built from.
 */
package nz.co.garvatia.wow.screens.products.viewdata

import com.drateza.coreui.products.viewdata.Price

data class Product(
    val price: Price,
    val vendor: Vendor?,
    val origin: com.drateza.middleware.models.domain.ProductDetails
) : ProductDetails
