package nz.co.garvatia.wow.screens.search.adapters

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.middleware.models.domain.ItemGist
import nz.co.garvatia.wow.shared.ICallbacks

/**
 * Grid-cell holder. It is the only one here that forwards recyclerViewId and
 * changeItemPositionMapLiveData to ProductViewHolder.
 */
internal class ProductCellViewHolder(
    private val view: View,
    callbacks: ICallbacks,
    screenName: String?,
    isEditable: Boolean,
    lifecycleOwner: LifecycleOwner,
    likeObservable: LiveData<Pair<String?, Boolean>>?,
    changeItemPositionMapLiveData: List<ItemGist>?,
    recyclerViewId: Int?,
    showSeparator: Boolean,
    priceMapper: PriceMapper,
    showLikeButton: Boolean,
) : ProductViewHolder(
        view = view,
        callbacks = callbacks,
        screenName = screenName,
        isEditable = isEditable,
        lifecycleOwner = lifecycleOwner,
        likeObservable = likeObservable,
        changeItemPositionMapLiveData = changeItemPositionMapLiveData,
        recyclerViewId = recyclerViewId,
        showSeparator = showSeparator,
        priceMapper = priceMapper,
        showLikeButton = showLikeButton,
    ) {
    fun bind(
        item: ItemGist?,
        itemPosition: Int,
    ) {
        // Cells always pass true for clipPriceBelowTitleCell, while row and product-set holders
        // pass false.
        super.bind(
            item = item,
            clipPriceBelowTitleCell = true,
            itemPosition = itemPosition,
        )
    }
}
