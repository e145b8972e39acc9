/*
 * Shows suggested products as a RecyclerView list that mixes section-title rows with product rows.
 * The extension toSuggestionItems flattens a suggested-products container into that list, and
 * setItems replaces the adapter's contents with it and redraws. For each position, getItemViewType
 * picks the row type from whether the item carries a product, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder binds by holder class, so these three must stay in step.
 * Product row holders get the constructor's callbacks, analytics, wishlist and pricing settings as
 * they are.
 */
package nz.co.garvatia.wow.screens.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.middleware.models.response.containers.SuggestedProductsContainer
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.search.adapters.ProductRowViewHolder
import nz.co.garvatia.wow.shared.ICallbacks

class ProductSuggestionAdapter(
    private val mCallbacks: ICallbacks,
    private var gaPrefix: String? = null,
    private val analyticsListName: String?,
    private var showVariantInfo: Boolean = false,
    private val ratingsAndReviewsEnabled: Boolean,
    private val lifecycleOwner: LifecycleOwner,
    private val wishListProducts: LiveData<List<String>>? = null,
    private val debugModeEnabled: Boolean,
    private val priceMapper: PriceMapper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setItems is the method that also notifies the view; calls made straight on this list do not
     * redraw anything.
     */
    val items = ArrayList<SuggestionItem>()

    /**
     * The list is cleared before adding, so an empty input empties the view; notifyDataSetChanged
     * rebinds every visible row instead of animating the differences.
     */
    fun setItems(suggestionItems: List<SuggestionItem>) {
        this.items.clear()
        this.items.addAll(suggestionItems)
        this.notifyDataSetChanged()
    }

    /**
     * viewType comes from getItemViewType; any value other than 2 builds a title holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // 2: product row, anything else: section title
            2 -> ProductRowViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_products_list_row, parent, false),
                mCallbacks,
                gaPrefix,
                showVariantInfo,
                analyticsListName,
                ratingsAndReviewsEnabled,
                lifecycleOwner,
                wishListProducts,
                debugModeEnabled,
                priceMapper
            )
            else -> TitleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_product_suggestion_header, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The holder's class decides which bind runs, and product rows also receive their adapter
     * position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                holder.bind(items[position])
            }
            is ProductRowViewHolder -> {
                holder.bind(items[position].itemGist, position)
            }
        }
    }

    /**
     * For example, items [title "Deals", product A, product B] give the types 1, 2, 2.
     */
    override fun getItemViewType(position: Int): Int {
        // items carrying a product are rows (2), the rest are titles (1)
        return if (items[position].itemGist != null) 2 else 1
    }

    class TitleViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val mTitle: TextView = (itemView.findViewById(R.id.title)) as TextView

        fun bind(suggestionItem: SuggestionItem) {
            mTitle.text = suggestionItem.title.toString()
        }
    }

    companion object

}

/**
 * Keeps the container's list order. For example, lists ("Deals", [p1, p2]), (no title, [p3]) and
 * ("Empty", []) give [title Deals, p1, p2, p3], because an empty list adds nothing, not even its
 * title. A null lists value gives an empty result.
 */
fun SuggestedProductsContainer.toSuggestionItems(): MutableList<SuggestionItem> {
    val suggestionList = mutableListOf<SuggestionItem>()
    lists?.forEach { list ->
        // if there are no products return
        if (list.products.isNullOrEmpty()){
            // return@forEach skips only this list and goes on to the next one, like a continue.
            return@forEach
        }
        // if there is some title, add the title
        if (list.title.isNullOrBlank().not()){
            suggestionList.add(
                SuggestionItem(
                    title = list.title
                )
            )
        }
        // add products
        list.products?.forEach { product ->
            suggestionList.add(
                SuggestionItem(
                    itemGist = product
                )
            )
        }
    }
    return suggestionList
}
