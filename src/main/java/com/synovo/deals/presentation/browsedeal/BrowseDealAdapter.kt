/*
 * Renders the browse-deal list as a mix of header, single product, product set and loading-more
 * rows in one RecyclerView. getItemViewType maps each section class to its layout id,
 * onCreateViewHolder inflates that id and picks the matching holder, and onBindViewHolder binds
 * the section's data. Wish-list and store data are given to product holders when they are created,
 * and the loading flag lives in the adapter rather than in the list. getSpanSizeForItem lets a
 * grid layout give single products one span and all other rows two.
 */
package com.synovo.deals.presentation.browsedeal

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.drateza.middleware.models.domain.StoreLocation
import com.synovo.deals.BrowseDealActionSelectListener
import com.synovo.deals.R
import com.synovo.deals.WishListActionListener
import com.synovo.deals.presentation.browsedeal.model.BrowseDealDataSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealHeaderSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealLoadingSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealProductSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealProductSetSection

internal class BrowseDealAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val wishListProducts: LiveData<List<String>>?,
    private val browseDealActionSelectListener: BrowseDealActionSelectListener,
    private val wishListActionListener: WishListActionListener,
    private val stores: LiveData<List<StoreLocation>>?
): ListAdapter<BrowseDealDataSection, BrowseDealAdapterViewHolder>(diffCallback) {

    companion object {
        /**
         * Rows match by sectionId; a matched row is redrawn only when its hashCode differs, so two
         * sections with equal hashes count as unchanged.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<BrowseDealDataSection>() {
            override fun areItemsTheSame(oldItem: BrowseDealDataSection, newItem: BrowseDealDataSection): Boolean {
                return oldItem.sectionId == newItem.sectionId
            }

            override fun areContentsTheSame(oldItem: BrowseDealDataSection, newItem: BrowseDealDataSection): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }
        }
    }

    /**
     * Read only when a LoadingMoreViewHolder is bound; changed through showLoadingMore.
     */
    private var isLoadingMore: Boolean = false

    init {
        // Requires getItemId to give each row a steady id across list updates.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrowseDealAdapterViewHolder {
        // viewType is the layout id from getItemViewType, so it can be inflated directly.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.list_item_browse_deal_header ->  HeaderViewHolder(view)
            // stores?.value is read once per new holder, so a holder keeps the store list that
            // existed when it was created.
            R.layout.list_item_product_cell ->  ProductViewHolder(
                view, browseDealActionSelectListener, wishListActionListener, lifecycleOwner, wishListProducts, stores?.value
            )
            R.layout.list_item_product_set -> ProductSetViewHolder(
                view,browseDealActionSelectListener, wishListActionListener, lifecycleOwner, wishListProducts, stores?.value
            )
            R.layout.list_item_loading_more -> LoadingMoreViewHolder(view)
            else -> EmptyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: BrowseDealAdapterViewHolder, position: Int) {
        // The safe casts mean a holder given a section of another type is left unbound instead of
        // crashing.
        when (holder) {
            is HeaderViewHolder -> (getItem(position) as? BrowseDealHeaderSection)?.let { holder.bind(it) }
            is ProductSetViewHolder -> (getItem(position) as? BrowseDealProductSetSection)?.let { holder.bind(it.product) }
            is ProductViewHolder -> (getItem(position) as? BrowseDealProductSection)?.let { holder.bind(it.product) }
            is LoadingMoreViewHolder -> holder.bind(isLoadingMore)
            else -> Unit
        }
    }

    override fun getItemViewType(position: Int): Int = when(getItem(position)) {
        is BrowseDealHeaderSection -> R.layout.list_item_browse_deal_header
        is BrowseDealProductSection -> R.layout.list_item_product_cell
        is BrowseDealProductSetSection -> R.layout.list_item_product_set
        is BrowseDealLoadingSection -> R.layout.list_item_loading_more
        else -> R.layout.list_item_empty_row
    }

    override fun getItemId(position: Int): Long {
        return when (position) {
            // For other positions the id is the sectionId hash, so a section keeps its id when it
            // moves; position itemCount returns 123.
            itemCount -> 123L
            else -> getItem(position)?.sectionId?.hashCode()?.toLong() ?: RecyclerView.NO_ID
        }
    }

    fun showLoadingMore(show: Boolean) {
        isLoadingMore = show
        // Only the last row is redrawn, which is where the loading section is expected to sit.
        notifyItemChanged(itemCount - 1)
    }

    /**
     * Header 2, single product 1, product set 2, loading and anything else 2.
     */
    fun getSpanSizeForItem(position: Int): Int = when(getItem(position)) {
        is BrowseDealHeaderSection -> 2
        is BrowseDealProductSection -> 1
        else -> 2
    }

}
