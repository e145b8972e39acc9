/*
 * Feeds deal sections into a RecyclerView through ListAdapter diffing, using layout resource ids
 * as view types. getItemViewType maps each item's class to a layout, onCreateViewHolder inflates
 * that layout and picks the matching holder, and onBindViewHolder binds only when the holder and
 * item types agree. Row ids come from sectionId hashes, so rows keep their identity across list
 * updates.
 */
package com.synovo.deals.presentation.dealslist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.synovo.deals.DealsListActionSelectListener
import com.synovo.deals.R
import com.synovo.deals.presentation.dealslist.model.DealsListDataSection
import com.synovo.deals.presentation.dealslist.model.DealsListDealSection
import com.synovo.deals.presentation.dealslist.model.DealsListHeaderSection

internal class DealsListAdapter(
    private val actionSelectListener: DealsListActionSelectListener
) : ListAdapter<DealsListDataSection, DealsListAdapterViewHolder>(diffCallback) {

    init {
        // Called in init so it runs before the adapter is attached, which RecyclerView requires
        // for enabling stable ids.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DealsListAdapterViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is already a layout id, so it is inflated directly; any unknown type falls
        // through to EmptyViewHolder.
        val view = layoutInflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.list_item_deals_header -> DealHeaderViewHolder(view)
            R.layout.list_item_deal -> DealViewHolder(view, actionSelectListener)
            R.layout.list_item_loading_more -> LoadingMoreViewHolder(view)
            else -> EmptyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: DealsListAdapterViewHolder, position: Int) {
        when (holder) {
            is DealHeaderViewHolder -> {
                (getItem(position) as? DealsListHeaderSection)?.let {
                    holder.bind(headerSection = it)
                }
            }

            is DealViewHolder -> {
                (getItem(position) as? DealsListDealSection)?.let {
                    holder.bind(dealSection = it)
                }
            }

            is LoadingMoreViewHolder -> {
            }

            else -> {
                // No-op
            }
        }
    }

    override fun getItemId(position: Int): Long {
        if (position == itemCount) return 123L

        val item = getItem(position)
        // A null item or null sectionId gives -1, so all such rows share that id.
        return item?.sectionId?.hashCode()?.toLong() ?: -1
    }

    override fun getItemViewType(position: Int): Int {

        // A position equal to itemCount maps to the loading-more row type.
        if (position == itemCount) return R.layout.list_item_loading_more

        val item = currentList[position]
        return when (item) {
            is DealsListHeaderSection -> R.layout.list_item_deals_header
            is DealsListDealSection -> R.layout.list_item_deal
            else -> R.layout.list_item_empty_row
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<DealsListDataSection>() {
            override fun areItemsTheSame(
                oldItem: DealsListDataSection,
                newItem: DealsListDataSection
            ): Boolean {
                // Identity is the sectionId, so a section whose fields change is updated in place
                // rather than removed and re-inserted.
                return oldItem.sectionId == newItem.sectionId
            }

            override fun areContentsTheSame(
                oldItem: DealsListDataSection,
                newItem: DealsListDataSection
            ): Boolean {
                // Contents count as unchanged when the two hash codes match, which skips rebinding
                // that row.
                return oldItem.hashCode() == newItem.hashCode()
            }

        }
    }
}
