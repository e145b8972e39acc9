/*
 * Shows the values of one filter facet in a RecyclerView as checkbox, radio or colour-swatch rows,
 * and stores each row's selection in its ValueModel object. A click on a row toggles its checkbox,
 * writes the new state into the model kept in the view tag, and reports it back to the adapter,
 * which is its own IFilterValueSelectionListener. For multi-select facets the adapter then keeps
 * the "id_any" row in step with the other rows. For single selection it clears every other value.
 * getItemViewType picks the row kind from the value id, the colour flag and the single-selection
 * flag.
 */
package com.synovo.productlisting.filter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drateza.middleware.models.response.category.FacetModel
import com.synovo.config.Config
import com.synovo.productlisting.R

class FilterChildrenAdapter(
    list: List<FacetModel.ValueModel>?,
    private val isSingleSelection: Boolean,
    private val config: Config,
) : RecyclerView.Adapter<FilterChildrenAdapter.FilterChildViewHolder>(), IFilterValueSelectionListener {

    /**
     * Only the FacetModel constructor sets this, so the primary constructor never makes colour
     * rows.
     */
    private var isColors: Boolean = false

    private val valueModels: MutableList<FacetModel.ValueModel> = mutableListOf<FacetModel.ValueModel>()

    init {
        // A null list leaves the adapter empty. The list itself is copied, but the ValueModel
        // objects are shared with the caller and changed in place.
        list?.let {
            valueModels.addAll(it)
        }
    }

    /**
     * Always multi-select. Colour rows are used only when the facet id is "c_colour", compared
     * without case.
     */
    constructor(facetModel: FacetModel, config: Config) : this(facetModel.values, false, config) {
        isColors = "c_colour".equals(facetModel.id, true)
    }

    open class FilterChildViewHolder(itemView: View,
                                     val valueSelectionListener : IFilterValueSelectionListener?): RecyclerView.ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.filter_child_container)
        protected val label: TextView = itemView.findViewById(R.id.tv_filter_child_label)
        private val count: TextView = itemView.findViewById(R.id.tv_filter_child_count)
        protected val checkBox: CheckBox = itemView.findViewById(R.id.cb_filter_child)

        init {
            // The listener is on the whole row container, so a tap anywhere on the row toggles the
            // checkbox.
            container.setOnClickListener { view -> selectMe(view) }
        }

        /**
         * Toggles first and then reads the model that bind put in the tag, so the stored state and
         * the reported state both match the new checkbox state.
         */
        private fun selectMe(view: View) {
            checkBox.toggle()
            (view.tag as? FacetModel.ValueModel)?.let {
                it.setIsSelected(checkBox.isChecked)
                notifyListener(it, checkBox.isChecked)
            }
        }

        /**
         * Reports checkBox.isChecked rather than the argument. When called from selectMe the two
         * are equal.
         */
        protected open fun notifyListener(valueModel: FacetModel.ValueModel?, isSelected: Boolean): Unit? {
            return valueSelectionListener?.onFilterValueChecked(valueModel, checkBox.isChecked)
        }

        open fun bind(valueModel: FacetModel.ValueModel) {
            label.text = valueModel.name
            // Counts of zero or below get empty text, and the next line hides the count view in
            // every case.
            count.text = if (valueModel.count > 0) valueModel.count.toString() else ""
            count.visibility = View.GONE
            checkBox.isChecked = valueModel.isSelected()
            // These tags let selectMe find the current model after the view has been recycled for
            // another position.
            checkBox.tag = valueModel
            container.tag = valueModel
        }

    }

    /**
     * Used for view type 0, which covers the "Any" row and plain multi-select rows. It is also the
     * base of the colour holder.
     */
    private open class FilterChildCheckboxViewHolder(itemView: View, listener: IFilterValueSelectionListener?): FilterChildViewHolder(itemView, listener) {

        private val bottomSeparator: View? = itemView.findViewById(R.id.bottom_seperator)

        override fun notifyListener(valueModel: FacetModel.ValueModel?, isSelected: Boolean) {
            if (valueSelectionListener != null) {
                valueSelectionListener!!.onFilterValueChecked(valueModel, isSelected)
            }
        }

        override fun bind(valueModel: FacetModel.ValueModel) {
            super.bind(valueModel)
            // Show bottom separator only for the "Any" option
            bottomSeparator?.visibility = if ("id_any".equals(valueModel.id, true)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reports through the single-check callback, so the adapter clears all other values.
     */
    private class FilterChildRadioViewHolder(itemView: View, listener: IFilterValueSelectionListener?): FilterChildViewHolder(itemView, listener) {
        override fun notifyListener(valueModel: FacetModel.ValueModel?, isSelected: Boolean) {
            valueSelectionListener?.onFilterValueSingleChecked(valueModel, isSelected)
        }
    }

    private class FilterColorChildViewHolder(itemView: View, listener: IFilterValueSelectionListener?, private val config: Config): FilterChildCheckboxViewHolder(itemView, listener) {

        private val palletColor: ImageView = itemView.findViewById<ImageView>(R.id.iv_color_pallet)
        private val cornerRadius: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.filter_color_border_radius)
        private val multiDrawable: Drawable = MultiColorDrawable(itemView.context);
        init {
            // The checkbox is hidden in colour rows, so this keeps the label and the swatch
            // showing its checked state.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                label.isSelected = isChecked
                palletColor.isSelected = isChecked
            }
        }

        override fun bind(valueModel: FacetModel.ValueModel) {
            super.bind(valueModel)
            checkBox.visibility = View.GONE
            label.isSelected = valueModel.isSelected()
            palletColor.isSelected = valueModel.isSelected()
            // A "Multi" value shows the many-colour drawable and skips the config lookup.
            if ("Multi".equals(valueModel.id, true)) {
                // Apply colourful pallet drawable
                palletColor.setImageDrawable(multiDrawable)
                return
            }
            // Otherwise the swatch colour is looked up in config.colourFacets by value id. A hex
            // value without a leading # gets one, so "FF0000" becomes "#FF0000".
            config?.colourFacets?.let { facets ->
                facets?.get(valueModel.id ?: "")?.let { facet ->
                    facet?.color?.let { hex ->
                        val color = if (hex.startsWith("#")) hex else "#${hex}"
                        if ("Multi".equals(valueModel.id, true)) {
                            // Apply colourful pallet drawable
                            palletColor.setImageDrawable(multiDrawable)
                        } else {
                            // Show solid colour swatch
                            val gd = GradientDrawable().apply {
                                setColor(Color.parseColor(color))
                                // The corner radius comes from a dimension resource in pixels and
                                // is converted to a float for the drawable.
                                cornerRadius = this@FilterColorChildViewHolder.cornerRadius.toFloat()
                            }

                            palletColor.setImageDrawable(gd)
                        }
                    }
                }
            }
        }
    }


    /**
     * Types 0, 1 and 2 match getItemViewType. Colour rows inflate their own layout, and all others
     * share row_filter_child.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterChildViewHolder {
        return when(viewType) {
            0 -> {
                FilterChildCheckboxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_filter_child, parent, false), this)
            }
            1 -> FilterChildRadioViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_filter_child, parent, false), this)
            2 -> FilterColorChildViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_filter_color, parent, false), this, config)
            else -> {
                FilterChildViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_filter_child, parent, false), this)
            }
        }
    }

    override fun onBindViewHolder(holder: FilterChildViewHolder, position: Int) {
        holder.bind(valueModels[position])
    }

    override fun getItemCount(): Int {
        return valueModels.size
    }

    /**
     * The order matters. "id_any" is checked first, so the "Any" row stays a checkbox even in
     * colour or single-select facets, and colour wins over single selection. For example, a value
     * "red" in a single-select colour facet gets type 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if ("id_any".equals(valueModels[position].id, true)) 0//Handle in default model ("Any")
        else if(isColors) 2//Handle color facet with own views
        else if (isSingleSelection) 1//Handle radio selection
        else 0///Handle default checkbox selection
    }

    /**
     * Leaves the "Any" row as it is and redraws every row.
     */
    private fun selectAllOtherFilters(select: Boolean) {
        for (vm in valueModels) {
            if (!"id_any".equals(vm.id, true)) {
                vm.setIsSelected(select)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Checking "Any" clears all other values, while unchecking it changes nothing else. After any
     * other value changes, "Any" ends up selected exactly when no other value is selected.
     */
    override fun onFilterValueChecked(valueModel: FacetModel.ValueModel?, isChecked: Boolean) {
        if (valueModel == null) return
        val isAnyFilter = "id_any".equals(valueModel?.id, true)
        if (isAnyFilter) {
            //If the user select any all other filter should be clear
            if(isChecked) selectAllOtherFilters(false)
            return
        }
        // This stays true only when no value other than "Any" is selected. For example, unchecking
        // the last selected colour leaves it true, so "Any" becomes checked.
        var isAllChecks = true
        for (vm in valueModels) {
            if (!"id_any".equals(vm.id, true) && vm.isSelected()) {
                isAllChecks = false
                break
            }
        }
        for ((index, vm) in valueModels.withIndex()) {
            // Only redraws the "Any" row when its state actually changes.
            if ("id_any".equals(vm.id, true) && vm.isSelected() != isAllChecks) {
                vm.setIsSelected(isAllChecks)
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The clicked value is matched with == and given isChecked. Every other value is cleared and
     * redrawn. The clicked row is not redrawn because its checkbox already shows the new state.
     */
    override fun onFilterValueSingleChecked(valueModel: FacetModel.ValueModel?, isChecked: Boolean) {
        if (valueModel == null) return
        valueModels.forEachIndexed { index, vm ->
            if (vm == valueModel) {
                vm.setIsSelected(isChecked)
            } else {
                vm.setIsSelected(false)
                notifyItemChanged(index)
            }
        }
    }

    companion object
}
