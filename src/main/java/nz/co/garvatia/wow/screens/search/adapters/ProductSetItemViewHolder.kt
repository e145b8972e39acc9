/*
 * Shows a product-set entry by running the shared ProductViewHolder binding first. This holder
 * then replaces the price with the set's list price and hides the save and like controls. Because
 * these changes come after the base bind, they override whatever it set on those views.
 */
package nz.co.garvatia.wow.screens.search.adapters

import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.utils.formatAsNZD
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductSet
import nz.co.garvatia.wow.shared.ICallbacks

internal class ProductSetItemViewHolder(
    view: View,
    callbacks: ICallbacks,
    analyticsListName: String?,
    ratingsAndReviewsEnabled: Boolean,
    lifecycleOwner: LifecycleOwner,
    wishListProducts: LiveData<List<String>>?,
    debugModeEnabled: Boolean,
    priceMapper: PriceMapper,
) : ProductViewHolder(
    view = view,
    callbacks = callbacks,
    analyticsListName = analyticsListName,
    ratingsAndReviewsEnabled = ratingsAndReviewsEnabled,
    lifecycleOwner = lifecycleOwner,
    wishListProducts = wishListProducts,
    debugModeEnabled = debugModeEnabled,
    priceMapper = priceMapper,
) {
    fun bind(
        product: ItemGist,
        itemPosition: Int,
    ) {
        super.bind(product = product, suppressBadgeText = false, index = itemPosition)
        // double check item's type
        val productSet = product as? ProductSet
        // A non-ProductSet item or a null list price yields null here. Otherwise a list price of,
        // for example, 12.5 is converted to Float and formatted with formatAsNZD.
        val formattedPrice =
            productSet?.productSetListPrice?.toFloat()?.let { SpannableStringBuilder(it.formatAsNZD()) }
        // With no set price the price view is hidden, so no earlier text stays visible on a
        // recycled holder.
        formattedPrice?.let {
            mPrice.text = it
            mPrice.visibility = View.VISIBLE
        } ?: run {
            mPrice.visibility = View.GONE
        }
        // mSave and mLikeButton may be null, so each is hidden only when present, and this happens
        // for every set item regardless of price.
        mSave?.visibility = View.GONE
        mLikeButton?.visibility = View.GONE
    }
}
