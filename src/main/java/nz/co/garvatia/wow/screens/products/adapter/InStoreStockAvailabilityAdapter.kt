/*
 * Lists branches with their stock level, using ListAdapter so each submitted list is diffed
 * against the previous one. Each row shows the branch name and a cololoured label for the
 * availability code "N", "L" or "A". For "L" and "A", a known location is appended to the name in
 * a lighter colour followed by ">". Rows without a product location are not clickable and have a
 * transparent background; other rows get the theme's selectable background and pass their item to
 * StockAvailabilityActionListener.onStoreSelected.
 */
package nz.co.garvatia.wow.screens.products.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.StockAvailabilityActionListener

class InStoreStockAvailabilityAdapter(private val stockAvailabilityActionListener: StockAvailabilityActionListener) :
    ListAdapter<InStoreStockAvailability, InStoreStockAvailabilityAdapter.ViewHolder>(InStoreStockAvailabilityDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_in_store_stock_availability, parent, false)
        return ViewHolder(view, stockAvailabilityActionListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ViewHolder(itemView: View, private val listener: StockAvailabilityActionListener) : RecyclerView.ViewHolder(itemView) {

        private val tvStoreName = itemView.findViewById<TextView>(R.id.store_name)
        private val tvStockLabel = itemView.findViewById<TextView>(R.id.stock_label)

        fun bind(storeStockAvailability: InStoreStockAvailability) {
            // The listener is set on every bind and captures the current item, so a recycled row
            // reports the branch it now shows.
            itemView.setOnClickListener {
                listener.onStoreSelected(storeStockAvailability)
            }
            // This must come after setOnClickListener, which makes the view clickable; setting it
            // afterwards turns clicks off again for rows whose location is null or empty.
            itemView.isClickable = !storeStockAvailability.productLocation.isNullOrEmpty()

            if (itemView.isClickable) {
                // Resolves the theme's selectableItemBackground attribute to a drawable resource
                // id so clickable rows show the standard pressed feedback.
                val outValue = TypedValue()
                itemView.context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue,
                    true
                )
                itemView.setBackgroundResource(outValue.resourceId)
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT)
            }

            val storeLabelString =
                SpannableStringBuilder(storeStockAvailability.branchName)
            // Any other code, including null, clears the label and leaves the name plain. "N"
            // never appends a location.
            when (storeStockAvailability.availability) {
                "N" -> {
                    tvStockLabel.text = itemView.context.getString(R.string.sold_out)
                    tvStockLabel.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.grey_400
                        )
                    )
                }
                "L" -> {
                    tvStockLabel.text = itemView.context.getString(R.string.limited_stock)
                    tvStockLabel.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.orange_800
                        )
                    )
                    if (storeStockAvailability.productLocation != null) {
                        val color = ForegroundColorSpan(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.gray_light
                            )
                        )
                        // The span starts at the old length, so only the suffix is greyed. For
                        // branch "Central" at "Aisle 5" the text becomes "Central - Aisle 5 >" and
                        // the span covers indexes 7 to 19.
                        val start = storeLabelString.length
                        storeLabelString.append(" - " + storeStockAvailability.productLocation + " >")
                        storeLabelString.setSpan(
                            color,
                            start,
                            storeLabelString.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                "A" -> {
                    tvStockLabel.text = itemView.context.getString(R.string.in_stock)
                    tvStockLabel.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.green_600
                        )
                    )
                    if (storeStockAvailability.productLocation != null) {
                        val color = ForegroundColorSpan(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.gray_light
                            )
                        )
                        val start = storeLabelString.length
                        storeLabelString.append(" - " + storeStockAvailability.productLocation + " >")
                        storeLabelString.setSpan(
                            color,
                            start,
                            storeLabelString.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                else -> {
                    tvStockLabel.text = null
                }
            }
            // The name is set last so it shows the suffix and span built in the branches above.
            tvStoreName.text = storeLabelString
        }
    }

    private class InStoreStockAvailabilityDiffCallback :
        DiffUtil.ItemCallback<InStoreStockAvailability>() {
        /**
         * Matching on branchId lets a branch whose availability or location changed be updated in
         * place rather than removed and inserted.
         */
        override fun areItemsTheSame(
            oldItem: InStoreStockAvailability,
            newItem: InStoreStockAvailability
        ): Boolean {
            return oldItem.branchId == newItem.branchId
        }

        override fun areContentsTheSame(
            oldItem: InStoreStockAvailability,
            newItem: InStoreStockAvailability
        ): Boolean {
            // Uses the data class's generated equals, which compares all four fields.
            return oldItem == newItem
        }
    }
}
