/*
 * Lists stock availability per branch through ListAdapter. Items are diffed by branchId to decide
 * whether two items are the same row, and by full data-class equality to decide whether a row must
 * be rebound. Three constructor flags stay fixed for the adapter's life and are passed into every
 * bind: whether to highlight the selected branch, whether to show each row's divider, and whether
 * to add a colon to branch names. Callers supply the rows through submitList.
 */
package nz.co.garvatia.wow.screens.products.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import nz.co.garvatia.wow.R

class StoreStockAvailabilityAdapter(private val emphasizeSelectedStore: Boolean,
                                    private val showDividers: Boolean,
                                    private val addColonSuffixToName: Boolean) : ListAdapter<StoreStockAvailability, StoreStockAvailabilityAdapter.ViewHolder?>(StoreStockAvailabilityDiffCallback()) {

    /**
     * A matching branchId means the same row, so new stock text for a branch counts as a change
     * rather than a removal plus an insertion. Contents are compared over every field, including
     * selected.
     */
    private class StoreStockAvailabilityDiffCallback : DiffUtil.ItemCallback<StoreStockAvailability>() {
        override fun areItemsTheSame(oldItem: StoreStockAvailability, newItem: StoreStockAvailability): Boolean {
            return oldItem.branchId == newItem.branchId
        }

        override fun areContentsTheSame(oldItem: StoreStockAvailability, newItem: StoreStockAvailability): Boolean {
            return oldItem == newItem
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvStoreName: TextView
        private val tvStockLabel: TextView
        private val divider: View

        /**
         * Within emphasize mode, both branches of each condition set the typeface, size and
         * colours, because holders are recycled and any property left unset would keep the
         * previous row's style.
         */
        fun bind(storeStockAvailability: StoreStockAvailability, emphasizeSelectedStore: Boolean, showDivider: Boolean, addColonSuffixToName: Boolean) {
            // With the suffix on, a branch named Main St shows as "Main St:".
            tvStoreName.text = if (addColonSuffixToName) (storeStockAvailability.branchName + ":") else storeStockAvailability.branchName
            tvStockLabel.text = storeStockAvailability.stockAvailability
            if (emphasizeSelectedStore) {
                if (storeStockAvailability.selected) {
                    // Typeface.create builds the bold or normal style from the view's current
                    // typeface, keeping its family. Sizes are in scaled pixels: 18 for the
                    // selected branch and 16 for the others.
                    tvStoreName.typeface = Typeface.create(tvStoreName.typeface, Typeface.BOLD)
                    tvStoreName.textSize = 18.0f
                    tvStoreName.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                    tvStockLabel.typeface = Typeface.create(tvStockLabel.typeface, Typeface.BOLD)
                    tvStockLabel.textSize = 18.0f
                } else {
                    tvStoreName.typeface = Typeface.create(tvStoreName.typeface, Typeface.NORMAL)
                    tvStoreName.textSize = 16.0f
                    tvStockLabel.typeface = Typeface.create(tvStockLabel.typeface, Typeface.NORMAL)
                    tvStockLabel.textSize = 16.0f
                    tvStoreName.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_600))
                }
                // In emphasize mode the label is green for a selected branch that isFast, orange
                // for a selected branch that is not, and grey for every unselected branch. For
                // example, selected=false with isFast=true gives grey.
                if (storeStockAvailability.selected && storeStockAvailability.isFast) {
                    tvStockLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.green_600))
                } else if (storeStockAvailability.selected && !storeStockAvailability.isFast) {
                    tvStockLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.orange_800))
                } else {
                    tvStockLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_600))
                }
            } else {
                // Without emphasis, selection is ignored: fast branches are green and the others
                // grey. The name keeps whatever typeface, size and colour the layout gives it.
                if (storeStockAvailability.isFast) {
                    tvStockLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.green_600))
                } else {
                    tvStockLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_600))
                }
            }
            // Divider visibility follows the adapter-wide flag, so all rows either show it or hide
            // it.
            if (showDivider) divider.show() else divider.hide()
        }

        init {
            tvStoreName = itemView.findViewById(R.id.store_name)
            tvStockLabel = itemView.findViewById(R.id.stock_label)
            divider = itemView.findViewById(R.id.divider)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_store_stock_availability, parent, false)
        return ViewHolder(view)
    }

    /**
     * getItem reads from the list most recently given to submitList, after diffing.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val storeStockAvailability = getItem(position)
        holder.bind(storeStockAvailability, emphasizeSelectedStore, showDividers, addColonSuffixToName)
    }
}
