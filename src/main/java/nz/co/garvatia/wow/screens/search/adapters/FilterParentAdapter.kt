/*
 * Shows one RecyclerView row per facet and picks the row kind from the facet id: "price" gets a
 * range slider, "c_clearance" a switch, and any other id a master-detail row. Each holder stores
 * the bound FacetModel in a view tag, so the click and change listeners set up once in init act on
 * whichever facet is bound at that moment. Slider and switch rows write the user's choice straight
 * into the FacetModel and then call onFilterChanged. Master-detail rows change nothing themselves
 * and only forward open or clear requests to the listener.
 */
package nz.co.garvatia.wow.screens.search.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.customviews.RangeSeekBar
import com.drateza.middleware.models.response.category.FacetModel
import nz.co.garvatia.wow.R
import com.synovo.productlisting.filter.ProductFilterParentSelectionListener

class FilterParentAdapter(private val filterParentSelectionListener: ProductFilterParentSelectionListener) :
    RecyclerView.Adapter<FilterParentAdapter.FilterParentViewHolder>() {

    private val facets: MutableList<FacetModel> = mutableListOf()

    /**
     * Copies the facets into the adapter's own list, so later changes to the caller's list are not
     * seen; every row is then rebound.
     */
    fun setData(facets: List<FacetModel>) {
        this.facets.clear()
        this.facets.addAll(facets)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterParentViewHolder {
        return when (viewType) {

            TYPE_PARENT_MASTER_DETAIL -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_filter_parent_master_detail, parent, false)
                FilterParentMasterDetail(rootView, filterParentSelectionListener)
            }
            TYPE_SLIDER -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_filter_slider, parent, false)
                FilterSlider(rootView, filterParentSelectionListener)
            }
            TYPE_SWITCH -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_filter_switch, parent, false)
                FilterSwitch(rootView, filterParentSelectionListener)
            }
            else -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_filter_parent_master_detail, parent, false)
                FilterParentViewHolder(rootView)
            }
        }
    }

    override fun onBindViewHolder(holder: FilterParentViewHolder, position: Int) {
        holder.bind(facets[position])
    }

    override fun getItemViewType(position: Int): Int {
        // The id is matched exactly and case-sensitively, so "price" gives TYPE_SLIDER but "Price"
        // falls through to TYPE_PARENT_MASTER_DETAIL.
        return when (facets[position].id) {
            "price" -> {
                TYPE_SLIDER
            }
            "c_clearance" -> {
                TYPE_SWITCH
            }
            else -> {
                TYPE_PARENT_MASTER_DETAIL
            }
        }
    }

    override fun getItemCount(): Int {
        return facets.size
    }

    /**
     * Base holder whose bind does nothing; the fallback view type uses it as is.
     */
    open class FilterParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(facetModel: FacetModel) {

        }
    }

    class FilterParentMasterDetail(
        itemView: View,
        filterParentSelectionListener: ProductFilterParentSelectionListener?
    ) :
        FilterParentViewHolder(itemView) {

        private val label: TextView = itemView.findViewById(R.id.tv_filter_label)
        private val selectedValues: TextView = itemView.findViewById(R.id.tv_filter_selected_values)
        private val container: View = itemView.findViewById(R.id.filter_selection_container)
        private val clearButton: View = itemView.findViewById(R.id.clear_filter_button)
        private val iconArrow: View = itemView.findViewById(R.id.arrow_icon)
        private val allText: String = itemView.context.getString(R.string.all)

        init {
            // A tap before any bind finds no tag, so the safe cast gives null and nothing is
            // reported.
            container.setOnClickListener { final ->
                val facetModel = final.tag as? FacetModel
                facetModel?.let {
                    filterParentSelectionListener?.onProductFilterParentSelected(
                        facetModel
                    )
                }
            }

            clearButton.setOnClickListener { final ->
                val facetModel = final.tag as? FacetModel
                facetModel?.let {
                    filterParentSelectionListener?.clearFilter(facetModel)
                }
            }
        }

        override fun bind(facetModel: FacetModel) {
            label.text = facetModel.name ?: ""

            container.tag = facetModel
            clearButton.tag = facetModel

            bindAllSelectedValues(facetModel)
        }

        /**
         * Null or empty values show the "All" text with the arrow. Otherwise the names of the
         * selected values are joined with ", ", so selected "Red" and "Blue" give "Red, Blue". If
         * nothing is selected the text is empty and the arrow shows.
         */
        private fun bindAllSelectedValues(filter: FacetModel) {
            if (filter.values.isNullOrEmpty()) {
                selectedValues.text = allText
                iconArrow.visibility = View.VISIBLE
                clearButton.visibility = View.GONE
                return
            }
            var displayValue = false
            val stringBuilder = StringBuilder()
            filter.values?.let {
                it.forEach { fm ->
                    if (fm.isSelected) {
                        // Only a selected value whose id differs from "id_any" (ignoring case)
                        // shows the clear button. A lone selected "id_any" value still shows its
                        // name but keeps the arrow.
                        if (!"id_any".equals(fm.id, true)) {
                            displayValue = true
                        }
                        if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
                        stringBuilder.append(fm.name)
                    }
                }
            }
            selectedValues.text = stringBuilder

            if (displayValue) {
                iconArrow.visibility = View.GONE
                clearButton.visibility = View.VISIBLE
            } else {
                iconArrow.visibility = View.VISIBLE
                clearButton.visibility = View.GONE
            }
        }
    }

    class FilterSlider(
        itemView: View,
        filterParentSelectionListener: ProductFilterParentSelectionListener
    ) : FilterParentViewHolder(itemView) {

        private val label: TextView = itemView.findViewById(R.id.tv_filter_label)
        private val values: TextView = itemView.findViewById(R.id.tv_filter_values)
        private val seekBar: RangeSeekBar = itemView.findViewById(R.id.seekbar)

        init {
            // The new range is compared with the stored selection, so a callback that carries the
            // values already stored does not report a change. The floats are cut down by toInt, so
            // 120.7 is stored as 120.
            seekBar.setOnRangeChangedListener { _, min, max ->
                seekBar.tag.let {
                    val filter = it as? FacetModel
                    filter?.let {
                        // This return leaves the whole listener lambda, not just the let block.
                        if (filter.rangeValueModel == null) return@setOnRangeChangedListener

                        filter.rangeValueModel?.let { rlm ->
                            if (rlm.selMax.toFloat() != max || rlm.selMin.toFloat() != min) {
                                rlm.selMax = max.toInt()
                                rlm.selMin = min.toInt()
                                filterParentSelectionListener.onFilterChanged(filter)
                            }
                        }
                    }
                }
            }
        }

        override fun bind(facetModel: FacetModel) {
            seekBar.tag = facetModel

            label.text = facetModel.name ?: ""

            val rangeValueModel = facetModel.rangeValueModel
            rangeValueModel?.let { rlm ->
                val builder = StringBuilder()

                // The limit of 500 decides the label. With min 0 and max 400: selMin 0 and selMax
                // 800 gives "All", selMin 50 and selMax 600 gives "$50 - MAX", selMin 0 and selMax
                // 200 gives "Under $200", and selMin 0 and selMax 400 gives "All". A selMax of
                // exactly 500 misses both of the first two branches, so selMin 0 gives "Under
                // $500".
                if (rlm.selMin == 0 &&
                    (rlm.selMax > 500 ||
                            (rlm.selMax < 500 &&
                                    rlm.selMax == rlm.max))
                ) {
                    builder.append("All")
                } else if (rlm.selMin > 0 &&
                    (rlm.selMax > 500 ||
                            (rlm.selMax < 500 &&
                                    rlm.selMax == rlm.max))
                ) {
                    builder.append("$")
                    builder.append(rlm.selMin)
                    builder.append(" - MAX")
                } else if (rlm.selMin == 0) {
                    builder.append("Under $")
                    builder.append(rlm.selMax)
                } else {
                    builder.append("$")
                    builder.append(rlm.selMin)
                    builder.append(" - ")
                    builder.append("$")
                    builder.append(rlm.selMax)
                }

                values.text = builder
                seekBar.setRange(
                    rlm.min.toFloat(),
                    rlm.max.toFloat(), 500f
                )
                seekBar.setValue(rlm.selMin.toFloat(), rlm.selMax.toFloat())
            }
        }
    }

    class FilterSwitch(
        itemView: View,
        filterParentSelectionListener: ProductFilterParentSelectionListener
    ) : FilterParentViewHolder(itemView) {

        private val switch_: Switch = itemView.findViewById(R.id.switch_btn)

        init {
            // The unchecked cast assumes bind has already set the tag. Setting isChecked in bind
            // also fires this listener, and the early return stops that from reaching
            // onFilterChanged. A real toggle marks every value selected or unselected at once.
            switch_.setOnCheckedChangeListener { buttonView, isChecked ->
                val filter = switch_.tag as FacetModel

                if (isSelected(filter) == isChecked) return@setOnCheckedChangeListener

                filter.values?.let { it ->
                    it.forEach {
                        it.setIsSelected(isChecked)
                    }
                }

                filterParentSelectionListener.onFilterChanged(filter)
            }
        }

        override fun bind(facetModel: FacetModel) {
            switch_.tag = facetModel

            switch_.isChecked = isSelected(facetModel)
        }

        /**
         * Returns true if any value is selected; null or empty values give false.
         */
        private fun isSelected(facetModel: FacetModel): Boolean {
            facetModel.values?.let {
                it.forEach { vm ->
                    if (vm.isSelected) {
                        return true
                    }
                }
            }
            return false
        }
    }


    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val TYPE_PARENT_MASTER_DETAIL = 0
        const val TYPE_SWITCH = 1
        const val TYPE_SLIDER = 2
    }
}
