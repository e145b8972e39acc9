package nz.co.garvatia.wow.screens.search.adapters

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.StoreLocation
import nz.co.garvatia.wow.shared.ICallbacks

/**
 * Grid-cell holder. It is the only one here that forwards the stores and the span count to
 * ProductViewHolder.
 */
internal class ProductCellViewHolder(
    private val view: View,
    callbacks: ICallbacks,
    analyticsListName: String?,
    ratingsAndReviewsEnabled: Boolean,
    lifecycleOwner: LifecycleOwner,
    wishListProducts: LiveData<List<String>>?,
    stores: List<StoreLocation>?,
    spanCount: Int?,
    debugModeEnabled: Boolean,
    priceMapper: PriceMapper,
    isFromSearchBrowse: Boolean,
) : ProductViewHolder(
        view = view,
        callbacks = callbacks,
        analyticsListName = analyticsListName,
        ratingsAndReviewsEnabled = ratingsAndReviewsEnabled,
        lifecycleOwner = lifecycleOwner,
        wishListProducts = wishListProducts,
        stores = stores,
        spanCount = spanCount,
        debugModeEnabled = debugModeEnabled,
        priceMapper = priceMapper,
        isFromSearchBrowse = isFromSearchBrowse,
    ) {
    fun bind(
        item: ItemGist?,
        itemPosition: Int,
    ) {
        // Cells always pass true for suppressBadgeText, while row and product-set holders
        // pass false.
        super.bind(
            product = item,
            suppressBadgeText = true,
            index = itemPosition,
        )
    }
}
