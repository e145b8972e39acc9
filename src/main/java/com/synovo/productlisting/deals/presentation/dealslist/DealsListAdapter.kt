/*
 * Feeds a RecyclerView from a list of deal sections and uses each row's layout resource id as its
 * view type. getItemViewType picks the layout, onCreateViewHolder inflates that id and creates the
 * matching holder, and onBindViewHolder binds only when the holder and the item agree. Both the
 * diffing and the stable ids are keyed on sectionId.
 */
package com.synovo.productlisting.deals.presentation.dealslist

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.synovo.productlisting.R
import com.synovo.productlisting.deals.DealsListActionSelectListener
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListDataSection
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListDealSection
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListHeaderSection

internal class DealsListAdapter(
    private val actionSelectListener: DealsListActionSelectListener
) : ListAdapter<DealsListDataSection, DealsListAdapterViewHolder>(diffCallback) {

    init {
        // Row ids then come from getItemId, so they must stay distinct per row for RecyclerView to
        // keep rows and animations steady.
        setHasStableIds(true)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<DealsListDataSection>() {
            override fun areItemsTheSame(oldItem: DealsListDataSection, newItem: DealsListDataSection): Boolean {
                // Two sections are the same row when their sectionIds match, even if their content
                // differs.
                return oldItem.sectionId == newItem.sectionId
            }

            override fun areContentsTheSame(oldItem: DealsListDataSection, newItem: DealsListDataSection): Boolean {
                // Content counts as unchanged when the hash codes match, so whatever hashCode
                // covers decides when a row is rebound.
                return oldItem.hashCode() == newItem.hashCode()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealsListAdapterViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // viewType is already a layout id from getItemViewType, so it is inflated directly.
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.list_item_deals_header -> {
                DealHeaderViewHolder(view)
            }
            R.layout.list_item_deal -> {
                DealViewHolder(view, actionSelectListener)
            }
            R.layout.list_item_loading_more -> {
                LoadingMoreViewHolder(view)
            }
            else -> {
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: DealsListAdapterViewHolder, position: Int) {
        when (holder) {
            is DealHeaderViewHolder -> {
                val newsHeaderItem = getItem(position)
                // The item's type is checked again, so an item that does not match is skipped
                // rather than miscast.
                if (newsHeaderItem is DealsListHeaderSection) {
                    holder.bind(newsHeaderItem)
                }
            }
            is DealViewHolder -> {
                val newItem = getItem(position)
                if (newItem is DealsListDealSection) {
                    holder.bind(newItem)
                }

            }
            is LoadingMoreViewHolder -> {
                // no op
            }
            else -> {
                // no op
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Fixed id for the loading-more row after the last item
        if (position == super.getItemCount()) {
            return 123
        }
        val stableId: Long
        val item: DealsListDataSection? = getItem(position)
        // Example: a sectionId whose hashCode is 42 gives the id 42L, and a null sectionId gives
        // NO_ID.
        stableId = if (item?.sectionId != null) {
            item.sectionId.hashCode().toLong()
        } else {
            RecyclerView.NO_ID
        }
        return stableId
    }

    override fun getItemViewType(position: Int): Int {
        // Checked before getItem, which would throw for a position one past the last item.
        if (position == super.getItemCount()) {
            return R.layout.list_item_loading_more
        }
        val item: DealsListDataSection? = getItem(position)
        return when (item) {
            is DealsListHeaderSection -> {
                R.layout.list_item_deals_header
            }
            is DealsListDealSection -> {
                R.layout.list_item_deal
            }
            else -> {
                R.layout.list_item_empty_row
            }
        }
    }
}
