/*
 * Shows sort options as radio-button rows and moves the selection by flipping each option's
 * isSelected flag. A click on a row's container checks its radio button and passes the option
 * stored in the view tag to an inner listener built in onCreateViewHolder. That listener clears
 * the previously selected option, redraws its row, marks the clicked one and reports it to the
 * outer listener. Picking the option that is already selected calls closeAndDoNothing instead.
 */
package com.synovo.productlisting.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drateza.middleware.models.response.category.SortOption
import com.synovo.productlisting.R

class SortSelectionAdapter(
    private val sortOptions: List<SortOption>?,
    private val sortOptionSelectionListener: SortOptionSelectionListener?
) : RecyclerView.Adapter<SortSelectionAdapter.SortSelectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortSelectionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_sort_option, parent, false)
        return SortSelectionViewHolder(view, object : SortOptionInnerSelectionListener {
            override fun onSortOptionSelected(sortOption: SortOption?) {
                // A null option (the tag is not a SortOption, as before any bind) or a null list
                // makes the click do nothing beyond checking the radio button.
                sortOption?.let { currentSortOption ->
                    sortOptions?.let { allSortOptions ->
                        getPreviousSelectedSortOption()?.let { previousSelectedOption ->
                            if (previousSelectedOption == currentSortOption) {
                                // The same sort option is chosen
                                sortOptionSelectionListener?.closeAndDoNothing()
                                // This return leaves onSortOptionSelected itself, so no flags
                                // change and the outer onSortOptionSelected is not called.
                                return
                            }
                            previousSelectedOption.isSelected = false
                            // Only the old row is redrawn, so its radio button and red label
                            // revert. The clicked row's radio button was already checked by the
                            // click handler.
                            notifyItemChanged(allSortOptions.indexOf(previousSelectedOption))
                        }

                        // Update the current selection state
                        currentSortOption.isSelected = true
                        // Reached also when nothing was selected before; then no row is cleared
                        // first. A null outer listener still leaves the flag set.
                        sortOptionSelectionListener?.onSortOptionSelected(currentSortOption)
                    }
                }
            }
        })
    }

    /**
     * Returns the first option flagged isSelected, or null when none is flagged or the list is
     * null.
     */
    private fun getPreviousSelectedSortOption(): SortOption? {
        return sortOptions?.firstOrNull { it.isSelected }
    }

    override fun onBindViewHolder(holder: SortSelectionViewHolder, position: Int) {
        sortOptions?.getOrNull(position)?.let { sortOption ->
            holder.bind(sortOption)
        }
    }

    override fun getItemCount(): Int = sortOptions?.size ?: 0

    class SortSelectionViewHolder(
        view: View,
        selectionListener: SortOptionInnerSelectionListener
    ) : RecyclerView.ViewHolder(view) {

        private val label: TextView = view.findViewById(R.id.tv_sort_label)
        private val radioButton: RadioButton = view.findViewById(R.id.radio_sort_option)
        private val container: View = view.findViewById(R.id.sort_selection_container)

        @ColorInt
        private val colorLickGreyDark: Int

        @ColorInt
        private val colorLickRed: Int

        init {
            container.setOnClickListener {
                radioButton.isChecked = true
                // The container's tag is set in bind to the same option as the radio button's tag.
                selectionListener.onSortOptionSelected(it.tag as? SortOption)
            }

            colorLickGreyDark = ContextCompat.getColor(view.context, R.color.lick_grey_dark)
            colorLickRed = ContextCompat.getColor(view.context, R.color.lick_red)
        }

        fun bind(sortOption: SortOption) {
            label.text = sortOption.name
            radioButton.isChecked = sortOption.isSelected
            label.setTextColor(if (sortOption.isSelected) colorLickRed else colorLickGreyDark)
            radioButton.tag = sortOption
            container.tag = sortOption
        }
    }

    fun interface SortOptionInnerSelectionListener {
        fun onSortOptionSelected(sortOption: SortOption?)
    }

    interface SortOptionSelectionListener {
        fun onSortOptionSelected(sortOption: SortOption?)

        fun closeAndDoNothing()
    }
}
