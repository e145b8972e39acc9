/*
 * Lists sort options, each with a radio button, and keeps at most one selected by changing the
 * isSelected flags on the SortOption objects it was given. A row tap goes to an inner listener,
 * created per holder, that belongs to the adapter. The adapter finds the current selection, then
 * either tells the outer listener to close or moves the selection and reports the new option.
 */
package nz.co.garvatia.wow.screens.search.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.category.SortOption
import nz.co.garvatia.wow.R

class SortSelectionAdapter(
    private val sortOptions: List<SortOption>?,
    private val sortOptionSelectionListener: SortOptionSelectionListener?
) :
    RecyclerView.Adapter<SortSelectionAdapter.SortSelectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortSelectionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_sort_option, parent, false)
        // Tapping the option that is already selected calls closeAndDoNothing instead of reporting
        // it again. Otherwise the old option is cleared and its row refreshed. The tapped row is
        // not rebound here, because its click handler has already checked its radio.
        return SortSelectionViewHolder(view, object : SortOptionInnerSelectionListener {
            override fun onSortOptionSelected(sortOption: SortOption?) {
                sortOption?.let { _sortOption ->
                    // Maintain single selection here
                    sortOptions?.let {
                        val previousSelection = getPreviousSelectedSortOption()
                        if (previousSelection != null && previousSelection == _sortOption) {
                            // When the outer listener is null, the Elvis operator returns Unit.
                            return sortOptionSelectionListener?.closeAndDoNothing() ?: Unit
                        }

                        previousSelection?.isSelected = false
                        if (previousSelection != null) {
                            // indexOf finds the old option's row position by equality.
                            notifyItemChanged(sortOptions.indexOf(previousSelection))
                        }
                        sortOption.isSelected = true

                        sortOptionSelectionListener?.onSortOptionSelected(sortOption)
                    }

                }
            }
        })
    }

    /**
     * Returns the first option flagged as selected, or null when the list is null or nothing is
     * selected.
     */
    private fun getPreviousSelectedSortOption(): SortOption? {
        sortOptions?.let {
            sortOptions.forEach {
                if (it.isSelected) {
                    return it
                }
            }
        }
        return null
    }

    override fun onBindViewHolder(holder: SortSelectionViewHolder, position: Int) {
        sortOptions?.let {
            // getOrNull leaves the holder unbound if the position is past the end of the list.
            it.getOrNull(position)?.let { sortOption ->
                holder.bind(sortOption)
            }
        }
    }

    override fun getItemCount(): Int {
        return sortOptions?.size ?: 0
    }

    interface SortOptionInnerSelectionListener {
        fun onSortOptionSelected(sortOption: SortOption?)
    }

    class SortSelectionViewHolder(
        v: View,
        selectionListener: SortOptionInnerSelectionListener
    ) :
        RecyclerView.ViewHolder(v) {

        private val label: TextView = v.findViewById(R.id.tv_sort_label)
        private val radioButton: RadioButton = v.findViewById(R.id.radio_sort_option)
        private val container: View = v.findViewById(R.id.sort_selection_container)
        private val colorLickGreyDark: Int = ContextCompat.getColor(v.context, R.color.lick_grey_dark)
        private val colorLickRed: Int = ContextCompat.getColor(v.context, R.color.lick_red)

        init {
            // The radio is checked at once, before the adapter decides anything. An untagged row
            // sends null, which the adapter ignores.
            container.setOnClickListener { final ->
                radioButton.isChecked = true
                selectionListener.onSortOptionSelected(final.tag as? SortOption)
            }
        }

        fun bind(sortOption: SortOption) {
            label.text = sortOption.name

            radioButton.isChecked = sortOption.isSelected
            // The label is red for the selected option and dark grey for the others.
            label.setTextColor(if (sortOption.isSelected) colorLickRed else colorLickGreyDark)
            radioButton.tag = sortOption
            container.tag = sortOption
        }
    }

    interface SortOptionSelectionListener {
        fun onSortOptionSelected(sortOption: SortOption)
        fun closeAndDoNothing()
    }
}
