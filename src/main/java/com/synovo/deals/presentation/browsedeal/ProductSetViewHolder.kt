/*
 * Binds a product set row by reusing the base product binding, then replacing its click handling
 * and price display. A tap reports the product and current adapter position to the set-select
 * callback, and the product is stored as the row's tag. The price comes from the set list price
 * formatted as currency, and savings are always hidden.
 */
package com.synovo.deals.presentation.browsedeal

import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.product.Product
import com.synovo.common.utils.getCurrencyFormattedPrice
import com.synovo.deals.BrowseDealActionSelectListener
import com.synovo.deals.WishListActionListener

class ProductSetViewHolder(
    view: View,
    browseDealActionSelectListener: BrowseDealActionSelectListener,
    wishListActionListener: WishListActionListener,
    lifecycleOwner: LifecycleOwner,
    wishListProducts: LiveData<List<String>>?,
    stores: List<StoreLocation>?
) : ProductViewHolder(
    view,
    browseDealActionSelectListener,
    wishListActionListener,
    lifecycleOwner,
    wishListProducts,
    stores
) {

    override fun bind(product: Product) {
        // The base bind must run first, so the click listener and price views set below override
        // what it set.
        super.bind(product)

        itemView.setOnClickListener {
            browseDealActionSelectListener.onProductSetSelect(itemView.context, product, adapterPosition)
        }
        itemView.tag = product

        with(product) {
            val formattedPrice = productSetListPrice?.let {
                SpannableStringBuilder(it.toFloat().getCurrencyFormattedPrice())
            }

            // With no set list price the price view is hidden, so any text left by super.bind
            // stays out of sight.
            if (formattedPrice != null) {
                tvProductPrice.text = formattedPrice
                tvProductPrice.visibility = View.VISIBLE
            } else {
                tvProductPrice.visibility = View.GONE
            }
            tvProductSavings.visibility = View.GONE
        }
    }
}
