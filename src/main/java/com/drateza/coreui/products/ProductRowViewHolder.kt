/*
 * Extends the cell binding with a product options line and a choice between a "now cheaper" badge
 * and the full product badge. Everything here runs after `super.bind`, so `product` is already set
 * and the compact badge set by the parent can be replaced.
 */
package com.drateza.coreui.products

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.drateza.coreui.R
import com.drateza.coreui.extensions.getProductOptionsText
import com.drateza.coreui.products.viewdata.PriceMapper

class ProductRowViewHolder(
    view: View,
    lifecycleOwner: LifecycleOwner,
    listener: ProductActionListener?,
    wishListProductIds: LiveData<List<String?>>?,
    priceMapper: PriceMapper
) : ProductCellViewHolder(view,
    lifecycleOwner,
    listener,
    wishListProductIds,
    priceMapper) {
    private val productOptions: TextView? = view.findViewById(R.id.product_options)
    private val badgeNowCheaperView: View? = view.findViewById(R.id.badge_now_cheaper_view)

    override fun bind(productSection: ProductSection) {
        super.bind(productSection)

        // Product Options
        val optionsStr = product.getProductOptionsText()
        // An empty options string collapses the view, so it takes up no space in the row.
        if (optionsStr.isEmpty()) {
            productOptions?.visibility = View.GONE
        } else {
            productOptions?.visibility = View.VISIBLE
            productOptions?.text = optionsStr
        }

        // When the section is marked now cheaper, the product badge is hidden in favour of the
        // now-cheaper badge. Otherwise the badge is re-set with `full = true`, overriding the
        // compact badge from `super.bind`.
        if (productSection.nowCheaper) {
            badgeNowCheaperView?.visibility = View.VISIBLE
            productBadge.visibility = View.GONE
        } else {
            badgeNowCheaperView?.visibility = View.GONE
            productBadge.setBadge(product.productBadge, full = true)
        }
    }
}
