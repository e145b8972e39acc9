/*
 * Callbacks for selecting a product, adding a product to the cart and showing a tooltip.
 */
package com.drateza.coreui.screens.band.callbacks

import com.drateza.middleware.models.response.product.Product

interface InstagramListener {
    fun onInstagramProductSelect(product: Product)
    fun onInstagramProductAddToCart(product: Product)
    fun onInstagramToolTipShow()

}
