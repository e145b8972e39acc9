/*
 * Binds a product-set cell by reusing the parent cell binding and then changing its behaviour.
 * Taps select the set, the set's list price is shown formatted as currency, and the price view is
 * hidden when there is no such price.
 */
package com.drateza.coreui.products

import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.drateza.coreui.products.viewdata.PriceMapper
import com.synovo.common.utils.getCurrencyFormattedPrice

class ProductSetViewHolder(
    view: View,
    lifecycleOwner: LifecycleOwner,
    productActionListener: ProductActionListener?,
    priceMapper: PriceMapper
) : ProductCellViewHolder(view, lifecycleOwner, productActionListener, priceMapper = priceMapper) {

    override fun bind(productSection: ProductSection) {
        super.bind(productSection)

        // This is set after super.bind, so it replaces any click listener set there. With a null
        // listener, a tap does nothing.
        itemView.setOnClickListener { productActionListener?.onProductSetSelect(itemView.context, productSection) }

        val price = product.productSetListPrice
            ?.let { getCurrencyFormattedPrice(it) }

        // When the set has no list price, the price view is collapsed rather than left showing an
        // earlier value.
        if (price != null) {
            tvProductPrice.text = SpannableStringBuilder(price)
            tvProductPrice.visibility = View.VISIBLE
        } else {
            tvProductPrice.visibility = View.GONE
        }

        // This runs after super.bind, so a set cell never shows savings, whatever the parent
        // binding did.
        tvProductSavings.visibility = View.GONE
    }
}
