/*
 * Shows a list of filter facets, each as one of three row kinds chosen by facet id: a clearance
 * switch, a price range slider, or a master/detail row. setData replaces the backing list and
 * rebinds every row. Each row stores its FacetModel in a view tag during bind. Its listeners read
 * that tag back, change selection state on the model in place, and report through the one
 * ProductFilterParentSelectionListener passed to every holder. A listener therefore acts on
 * whatever facet was last bound to that recycled row.
 */
package com.synovo.productlisting.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.customviews.RangeSeekBar
import com.drateza.middleware.models.response.category.FacetModel
import com.synovo.productlisting.R

class FilterParentAdapter(
    private val filterParentSelectionListener: ProductFilterParentSelectionListener
) :
    RecyclerView.Adapter<FilterParentAdapter.FilterParentViewHolder>() {

    companion object

    /**
     * The adapter's own list: setData copies the references into it, so later changes to the
     * caller's list are not seen, but the FacetModel objects themselves are shared and are mutated
     * by the holders.
     */
    private val facets = mutableListOf<FacetModel>()

    /**
     * Clears the list, refills it and redraws everything with notifyDataSetChanged; there is no
     * diffing, so even an unchanged list rebinds all rows.
     */
    fun setData(facets: List<FacetModel>) {
        this.facets.clear()
        this.facets.addAll(facets)
        notifyDataSetChanged()
    }

    // 0: master/detail row, 1: clearance switch, 2: price slider
    override fun getItemViewType(position: Int): Int {
        // The ids are matched exactly and case-sensitively; any other id, including null, falls
        // through to the master/detail row.
        val facet = facets[position]
        val facetId = facet.id
        return if (facetId == "c_clearance") {
            1
        } else if (facetId == "price") {
            2
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterParentViewHolder {
        // Every concrete holder receives the same selection listener, so all row kinds report to
        // one place.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_filter_parent_master_detail, parent, false)
                FilterParentMasterDetail(view, filterParentSelectionListener)
            }
            1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_filter_switch, parent, false)
                FilterSwitch(view, filterParentSelectionListener)
            }
            2 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_filter_slider, parent, false)
                FilterSlider(view, filterParentSelectionListener)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_filter_parent_master_detail, parent, false)
                FilterParentViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return facets.size
    }

    override fun onBindViewHolder(holder: FilterParentViewHolder, position: Int) {
        holder.bind(facets[position])
    }

    /**
     * Base holder whose bind does nothing; the concrete rows override bind to fill their views.
     */
    open class FilterParentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        open fun bind(facetModel: FacetModel) {}
    }

    /**
     * Presents a multi-value facet as one on/off switch: it counts as on if any value is selected,
     * and toggling it sets every value to the new state.
     */
    class FilterSwitch(itemView: View, filterParentSelectionListener: ProductFilterParentSelectionListener) :
        FilterParentViewHolder(itemView) {
        private val switch: Switch = itemView.findViewById(R.id.switch_btn)

        init {
            switch.setOnCheckedChangeListener { _, checked ->
                val facetModel = switch.tag as FacetModel
                // Setting isChecked in bind fires this listener too; because bind sets it to
                // isSelected(model), the states match and no onFilterChanged is sent for a plain
                // rebind.
                if (isSelected(facetModel) == checked) {
                    return@setOnCheckedChangeListener
                }
                // When values is null nothing is changed, but the listener is still notified.
                facetModel.values?.let {
                    for (value in it) {
                        value.setIsSelected(checked)
                    }
                }
                filterParentSelectionListener.onFilterChanged(facetModel)
            }
        }

        override fun bind(facetModel: FacetModel) {
            super.bind(facetModel)
            switch.tag = facetModel
            switch.isChecked = isSelected(facetModel)
        }

        /**
         * True as soon as one value is selected; null or empty values count as off.
         */
        private fun isSelected(model: FacetModel): Boolean {
            val values = model.values
            if (values != null) {
                for (value in values) {
                    if (value.isSelected()) {
                        return true
                    }
                }
            }
            return false
        }
    }

    class FilterSlider(itemView: View, filterParentSelectionListener: ProductFilterParentSelectionListener) :
        FilterParentViewHolder(itemView) {

        private val label = itemView.findViewById<TextView>(R.id.tv_filter_label)
        private val values = itemView.findViewById<TextView>(R.id.tv_filter_values)
        private val seekBar = itemView.findViewById<RangeSeekBar>(R.id.seekbar)

        init {
            // The bar reports the lower and upper thumbs as floats, while the model stores ints.
            seekBar.setOnRangeChangedListener { _, min, value ->
                val parentFacet = seekBar.tag as? FacetModel ?: return@setOnRangeChangedListener
                val rangeValueModel = parentFacet.rangeValueModel ?: return@setOnRangeChangedListener

                // If setValue in bind makes the bar call back with the stored values, this
                // equality check stops a spurious onFilterChanged.
                if (rangeValueModel.selMax.toFloat() == value && rangeValueModel.selMin.toFloat() == min) {
                    return@setOnRangeChangedListener
                }
                // toInt truncates, so a thumb at 249.7 is stored as 249.
                rangeValueModel.selMax = value.toInt()
                rangeValueModel.selMin = min.toInt()

                filterParentSelectionListener.onFilterChanged(parentFacet)
            }
        }

        override fun bind(facetModel: FacetModel) {
            super.bind(facetModel)

            seekBar.tag = facetModel

            // A null name shows as empty text.
            label.text = facetModel.name ?: ""

            val rangeValueModel = facetModel.rangeValueModel
            // When rangeValueModel is null, the value text and seek bar are left untouched, so a
            // recycled row keeps what it showed before.
            if (rangeValueModel != null) {
                val text = StringBuilder()

                // Example with min 0 and max 300: selected 0..300 gives "All", 50..900 gives "$50
                // - MAX", 0..200 gives "Under $200", and 50..200 gives "$50 - $200". A selMax of
                // exactly 500 matches neither open-ended branch, so 0..500 reads "Under $500".
                if (rangeValueModel.selMin == 0 && (rangeValueModel.selMax > 500 || (rangeValueModel.selMax < 500 && rangeValueModel.selMax == rangeValueModel.max))) {
                    text.append("All")
                } else if (rangeValueModel.selMin > 0 && (rangeValueModel.selMax > 500 || (rangeValueModel.selMax < 500 && rangeValueModel.selMax == rangeValueModel.max))) {
                    text.append("$")
                    text.append(rangeValueModel.selMin)
                    text.append(" - MAX")
                } else if (rangeValueModel.selMin == 0) {
                    text.append("Under $")
                    text.append(rangeValueModel.selMax)
                } else {
                    text.append("$").append(rangeValueModel.selMin).append(" - ")
                    text.append("$").append(rangeValueModel.selMax)
                }
                values.text = text

                seekBar.setRange(rangeValueModel.min, rangeValueModel.max, 500)
                seekBar.setValue(rangeValueModel.selMin, rangeValueModel.selMax)
            }
        }
    }

    /**
     * A row that shows a facet's selected values and opens or clears that facet. The listener may
     * be null, and then clicks do nothing.
     */
    class FilterParentMasterDetail(itemView: View, filterParentSelectionListener: ProductFilterParentSelectionListener?) :
        FilterParentViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.tv_filter_label)
        private val selectedValues: TextView = itemView.findViewById(R.id.tv_filter_selected_values)
        private val container: View = itemView.findViewById(R.id.filter_selection_container)
        private val clearButton: View = itemView.findViewById(R.id.clear_filter_button)
        private val iconArrow: View = itemView.findViewById(R.id.arrow_icon)

        init {
            // Clicks are ignored unless bind has already put a FacetModel in the tag.
            container.setOnClickListener { v ->
                val model = v.tag
                val facetModel = if (model is FacetModel) model else null
                facetModel?.let { model -> filterParentSelectionListener?.onProductFilterParentSelected(model) }
            }
            clearButton.setOnClickListener { v ->
                val model = v.tag
                val facetModel = if (model is FacetModel) model else null
                facetModel?.let { model ->
                    filterParentSelectionListener?.clearFilter(
                        model
                    )
                }
            }
        }

        /**
         * Resolved once, when the holder is built.
         */
        private val allText = itemView.context.getString(R.string.all)

        override fun bind(facetModel: FacetModel) {
            label.text = facetModel.name ?: ""
            container.setTag(facetModel)
            clearButton.setTag(facetModel)
            bindAllSelectedValues(facetModel)
        }

        /**
         * With no values at all, the row reads the "all" string, the arrow shows and the clear
         * button hides.
         */
        private fun bindAllSelectedValues(model: FacetModel) {
            if (model.values.isNullOrEmpty()) {
                selectedValues.text = allText
                iconArrow.visibility = View.VISIBLE
                clearButton.visibility = View.GONE
                return
            }
            val builder = StringBuilder()

            var isRangeFilter = false

            // Joins the names of the selected values, for example Red (selected), Blue, Green
            // (selected) gives "Red, Green". Any selected value whose id is not "id_any" (compared
            // case-insensitively) shows the clear button.
            model.values?.let {
                for (facetValueModel in it) {
                    if (facetValueModel.isSelected()) {
                        if (!"id_any".equals(facetValueModel.id, ignoreCase = true)) {
                            isRangeFilter = true
                        }
                        if (builder.isNotEmpty()) {
                            builder.append(", ")
                        }
                        builder.append(facetValueModel.name)
                    }
                }
            }

            selectedValues.text = builder
            // If only "id_any" is selected, or nothing is, the row keeps the arrow; with nothing
            // selected the text is empty rather than "all".
            if (isRangeFilter) {
                iconArrow.visibility = View.GONE
                clearButton.visibility = View.VISIBLE
            } else {
                iconArrow.visibility = View.VISIBLE
                clearButton.visibility = View.GONE
            }

        }
    }
}
