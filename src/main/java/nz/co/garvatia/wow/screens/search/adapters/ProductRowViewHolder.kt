package nz.co.garvatia.wow.screens.search.adapters

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.middleware.models.domain.ItemGist
import nz.co.garvatia.wow.shared.ICallbacks

internal class ProductRowViewHolder(
    private val view: View,
    callbacks: ICallbacks,
    subTitle: String?,
    showPrice: Boolean,
    screenName: String?,
    isEditable: Boolean,
    lifecycleOwner: LifecycleOwner,
    likeObservable: LiveData<Pair<String?, Boolean>>?,
    showSeparator: Boolean,
    priceMapper: PriceMapper,
) : ProductViewHolder(
        view,
        callbacks,
        subTitle,
        showPrice,
        screenName,
        isEditable,
        lifecycleOwner,
        likeObservable,
        showSeparator = showSeparator,
        priceMapper = priceMapper,
    ) {
    fun bind(
        productEntity: ItemGist?,
        itemPosition: Int,
    ) {
        // Rows always pass false for clipPriceBelowTitleCell.
        super.bind(
            item = productEntity,
            clipPriceBelowTitleCell = false,
            itemPosition = itemPosition,
        )
    }
}
