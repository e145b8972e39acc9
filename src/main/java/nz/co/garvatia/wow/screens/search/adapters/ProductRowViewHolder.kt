/*
 * Binds a search result as a list row on top of ProductViewHolder, which does the rendering.
 * Unlike the grid cell, it forwards a product list name and a variant-info flag. Stores and span
 * count are left to the base constructor's defaults.
 */
package nz.co.garvatia.wow.screens.search.adapters

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.middleware.models.domain.ItemGist
import nz.co.garvatia.wow.shared.ICallbacks

/**
 * The first eight base arguments are positional, so they must match ProductViewHolder's parameter
 * order. Reordering either list could silently swap same-typed values such as the two String?
 * names.
 */
internal class ProductRowViewHolder(
    private val view: View,
    callbacks: ICallbacks,
    productListName: String?,
    showVariantInfo: Boolean,
    analyticsListName: String?,
    ratingsAndReviewsEnabled: Boolean,
    lifecycleOwner: LifecycleOwner,
    wishListProducts: LiveData<List<String>>?,
    debugModeEnabled: Boolean,
    priceMapper: PriceMapper,
) : ProductViewHolder(
        view,
        callbacks,
        productListName,
        showVariantInfo,
        analyticsListName,
        ratingsAndReviewsEnabled,
        lifecycleOwner,
        wishListProducts,
        debugModeEnabled = debugModeEnabled,
        priceMapper = priceMapper,
    ) {
    fun bind(
        productEntity: ItemGist?,
        itemPosition: Int,
    ) {
        // Rows always pass false for suppressBadgeText.
        super.bind(
            product = productEntity,
            suppressBadgeText = false,
            index = itemPosition,
        )
    }
}
