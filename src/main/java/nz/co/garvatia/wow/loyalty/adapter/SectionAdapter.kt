/*
 * Generic RecyclerView adapter whose rows are SectionItem objects, each supplying its own view,
 * view holder and data. An item's layout id doubles as its view type. A map from that id to an
 * item acts as the factory for new holders. updateEntireDataSet diffs the new list against the
 * current one, refreshes the map and then replaces the list in place.
 */
package nz.co.garvatia.wow.loyalty.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.screens.band.viewholders.ViewlessViewHolder
import nz.co.garvatia.wow.R

class SectionAdapter(
    private val sectionItems: MutableList<SectionItem<Any>> = mutableListOf()
) : RecyclerView.Adapter<SectionAdapterViewHolder<Any>>() {

    /**
     * Keyed by layout id, and the last item seen for an id is kept. Entries are never removed when
     * a layout stops appearing.
     */
    private val viewHolderMap: MutableMap<Int, SectionItem<Any>> = mutableMapOf()
    init {
        mapDataItemsToViewHolders(sectionItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionAdapterViewHolder<Any> {
        // A view type with no registered item falls back to the viewless layout and a
        // ViewlessViewHolder.
        val view = viewHolderMap[viewType]?.createView(parent)
            ?: LayoutInflater.from(parent.context).inflate(R.layout.section_item_viewless, parent, false)

        return viewHolderMap[viewType]?.createViewHolder(view)
            ?: getViewlessViewHolder(view)
    }

    override fun onBindViewHolder(holder: SectionAdapterViewHolder<Any>, position: Int) {
        holder.bindData(sectionItems[position].data)
    }

    override fun getItemCount(): Int {
        return sectionItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return sectionItems[position].viewLayoutId
    }

    fun updateEntireDataSet(newSectionItems: List<SectionItem<Any>>) {
        val diffCallback = SectionItemListDiffCallback(newSectionItems, sectionItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        diffResult.dispatchUpdatesTo(this)

        mapDataItemsToViewHolders(newSectionItems)

        sectionItems.clear()
        sectionItems.addAll(newSectionItems)
    }

    private fun mapDataItemsToViewHolders(newSectionItems: List<SectionItem<Any>>) {
        newSectionItems.forEach { viewHolderMap[it.viewLayoutId] = it }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getViewlessViewHolder(view: View): SectionAdapterViewHolder<Any> =
        ViewlessViewHolder(view) as SectionAdapterViewHolder<Any>
}
