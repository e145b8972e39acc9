/*
 * Binds a product set by first running ProductViewHolder's product binding and then overriding the
 * click action, the tag, the price and the savings on top of it.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.text.SpannableStringBuilder
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.product.Product
import com.synovo.common.utils.getCurrencyFormattedPrice
import com.synovo.productlisting.deals.BrowseDealActionSelectListener
import com.synovo.productlisting.deals.WishListActionListener

internal class ProductSetViewHolder(
    view: View,
    browseDealActionSelectListener: BrowseDealActionSelectListener,
    wishListActionListener: WishListActionListener,
    lifecycleOwner: LifecycleOwner,
    wishListProductsIds: LiveData<List<String>>?,
    stores: List<StoreLocation>?,
    priceMapper: PriceMapper
) : ProductViewHolder(
    view,
    browseDealActionSelectListener,
    wishListActionListener,
    lifecycleOwner,
    wishListProductsIds,
    stores,
    priceMapper
) {
    override fun bind(product: Product) {
        // This must run first. Otherwise the base binding would overwrite the click listener,
        // price and savings set below.
        super.bind(product)
        // adapterPosition is read when the click happens, not at bind time, so the listener gets
        // the row's current position.
        itemView.setOnClickListener {
            browseDealActionSelectListener.onProductSetSelect(
                itemView.context,
                product,
                adapterPosition
            )
        }
        // The product is stored as the view's tag.
        itemView.tag = product
        // productSetListPrice is converted to Float and formatted as currency. For example, a list
        // price of 25 becomes that amount in currency format. A null price gives null here.
        val price = product.productSetListPrice
            ?.let { SpannableStringBuilder(getCurrencyFormattedPrice(it.toFloat())) }

        // A missing set price hides the price view rather than showing whatever the base binding
        // put there.
        if (price != null) {
            tvProductPrice.text = price
            tvProductPrice.visibility = View.VISIBLE
        } else {
            tvProductPrice.visibility = View.GONE
        }
        // Savings are hidden for every product set, whatever the base binding set.
        tvProductSavings.visibility = View.GONE
    }
}
