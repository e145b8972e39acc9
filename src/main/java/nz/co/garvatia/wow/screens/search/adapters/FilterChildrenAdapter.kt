/*
 * Shows the values of one search filter facet as rows in a RecyclerView, choosing a checkbox,
 * radio or colour swatch row for each value. A tap toggles the row's checkbox, writes the new
 * state into its ValueModel, then reports back to the adapter, which is the listener for every
 * row. The adapter then updates the other rows, keeping the "id_any" entry exclusive with the
 * rest, or clearing siblings when single selection is on. Selection state lives only in the
 * ValueModel objects, and each bind rebuilds row views from them.
 */
package nz.co.garvatia.wow.screens.search.adapters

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
import com.drateza.middleware.models.response.category.FacetModel.ValueModel

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import com.synovo.productlisting.filter.IFilterValueSelectionListener
import com.synovo.productlisting.filter.MultiColorDrawable

/**
 * With isSingleSelection true, ordinary values use radio rows that clear each other; otherwise
 * they use checkbox rows.
 */
class FilterChildrenAdapter(
    valueModels: List<ValueModel>?,
    private val isSingleSelection: Boolean,
    private val configManager: ConfigManager
) : RecyclerView.Adapter<FilterChildrenAdapter.FilterChildViewHolder>(),
    IFilterValueSelectionListener {

    companion object {
        /**
         * The "id_any" row always uses TYPE_DEFAULT, whatever the facet type.
         */
        private const val TYPE_DEFAULT = 0
        private const val TYPE_SINGLE = 1
        private const val TYPE_COLOR = 2
    }

    /**
     * A list owned by the adapter, filled from the constructor argument; a null argument leaves it
     * empty, so the adapter shows no rows.
     */
    private val valueModels = mutableListOf<ValueModel>()

    /**
     * Only the facet constructor can set this; the primary constructor leaves it false.
     */
    private var isColors = false

    init {
        if (valueModels != null) {
            this.valueModels.addAll(valueModels)
        }
    }

    /**
     * Always multi-selection; the init block fills the list before this body runs, then a facet id
     * of "c_colour" in any letter case switches ordinary rows to swatches.
     */
    constructor(facetModel: FacetModel, configManager: ConfigManager) : this(
        facetModel.values,
        false,
        configManager
    ) {
        isColors = "c_colour".equals(facetModel.id, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterChildViewHolder {
        return when (viewType) {
            TYPE_DEFAULT -> FilterChildCheckboxViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_filter_child,
                    parent,
                    false
                ),
                this
            )

            TYPE_SINGLE -> FilterChildRadioViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_filter_child,
                    parent,
                    false
                ),
                this
            )

            TYPE_COLOR -> FilterColorChildViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_filter_color,
                    parent,
                    false
                ),
                this,
                configManager
            )

            else -> FilterChildViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_filter_child,
                    parent,
                    false
                ),
                this
            )
        }
    }

    override fun onBindViewHolder(holder: FilterChildViewHolder, position: Int) {
        holder.bind(valueModels[position])
    }

    override fun getItemCount() = valueModels.size

    /**
     * The checks run in order, so the "id_any" test wins over colours. In a "c_colour" facet with
     * values [id_any, Red], position 0 gets TYPE_DEFAULT and position 1 gets TYPE_COLOR.
     */
    override fun getItemViewType(position: Int): Int {
        if ("id_any".equals(valueModels[position].id, true)) {
            return TYPE_DEFAULT
        }

        if (isColors) {
            return TYPE_COLOR
        }

        return if (isSingleSelection) TYPE_SINGLE else TYPE_DEFAULT
    }

    /**
     * Leaves the "id_any" entry untouched and redraws every row, because any number of them may
     * have changed.
     */
    private fun selectAllOtherFilters(selection: Boolean) {
        valueModels.forEach {
            if (!"id_any".equals(it.id, true)) {
                it.setIsSelected(selection)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Checking "id_any" clears all other values, while unchecking it does nothing more. For any
     * other value, the adapter recomputes whether "id_any" should be selected: if Red was the only
     * selected value and is now unchecked, no other value is selected, so "id_any" becomes
     * selected again.
     */
    override fun onFilterValueChecked(valueModel: ValueModel?, checked: Boolean) {
        if (valueModel == null) {
            return
        }

        val isAnyValue = "id_any".equals(valueModel.id, true)

        if (isAnyValue) {
            if (checked) {
                selectAllOtherFilters(false)
            }
            return
        }

        // The "any" entry is selected only while no other value is selected
        var isAllNotSelected = true
        valueModels.forEach {
            if (!"id_any".equals(it.id, true) && it.isSelected()) {
                isAllNotSelected = false
            }
        }

        // Only an "id_any" row whose state actually differs is redrawn. The tapped row is not
        // redrawn, since its checkbox was already toggled.
        valueModels.forEachIndexed { index, value ->
            if ("id_any".equals(value.id, true) && value.isSelected() != isAllNotSelected) {
                //there is a change
                value.setIsSelected(isAllNotSelected)
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Matching uses ValueModel equality. The matched value takes the new state without a redraw,
     * because its view already shows it. Every other value is cleared and redrawn, so at most one
     * stays selected.
     */
    override fun onFilterValueSingleChecked(valueModel: ValueModel?, checked: Boolean) {
        if (valueModel == null) {
            return
        }

        valueModels.forEachIndexed { index, it ->
            if (it == valueModel) {
                it.setIsSelected(checked)
            } else {
                it.setIsSelected(false)
                notifyItemChanged(index)
            }
        }
    }

    /**
     * bind stores the ValueModel in the container's tag, and the click handler reads it back from
     * there. This ties a recycled view to whatever value it currently shows.
     */
    open class FilterChildViewHolder(itemView: View, val valueSelectionListener: IFilterValueSelectionListener?) :
        RecyclerView.ViewHolder(itemView) {

        protected val label: TextView = itemView.findViewById(R.id.tv_filter_child_label)
        private val count: TextView = itemView.findViewById(R.id.tv_filter_child_count)
        private val container: View = itemView.findViewById(R.id.filter_child_container)
        protected val checkBox: CheckBox = itemView.findViewById(R.id.cb_filter_child)

        init {
            container.setOnClickListener {
                selectMe(it)
            }
        }

        /**
         * The checkbox is toggled first, so isChecked already holds the new state that is written
         * to the model and passed on.
         */
        private fun selectMe(view: View) {
            checkBox.toggle()
            (view.tag as? ValueModel)?.apply {
                setIsSelected(checkBox.isChecked)
                notifyListener(this, checkBox.isChecked)
            }
        }

        /**
         * Reports through the multi-select callback; the subclasses override this to choose their
         * own path.
         */
        protected open fun notifyListener(valueModel: ValueModel, checked: Boolean): Unit? =
            valueSelectionListener?.onFilterValueChecked(valueModel, checkBox.isChecked)

        open fun bind(valueModel: ValueModel) {
            label.text = valueModel.name
            count.text = if (valueModel.count <= 0) "" else "${valueModel.count}"
            count.visibility = View.GONE
            // Recycled rows are reset from the model, so a checkbox never keeps a stale state from
            // an earlier value.
            checkBox.isChecked = valueModel.isSelected()
            checkBox.tag = valueModel
            container.tag = valueModel
        }
    }

    /**
     * Shows the bottom separator only under the "id_any" row, which sets that entry apart from the
     * values below it.
     */
    private open class FilterChildCheckboxViewHolder(
        itemView: View,
        listener: IFilterValueSelectionListener?
    ) :
        FilterChildViewHolder(itemView, listener) {

        private val bottomSeparator: View? = itemView.findViewById(R.id.bottom_seperator)

        public override fun notifyListener(valueModel: ValueModel, checked: Boolean) {
            valueSelectionListener?.onFilterValueChecked(valueModel, checked)
        }

        override fun bind(valueModel: ValueModel) {
            super.bind(valueModel)
            bottomSeparator?.visibility =
                if ("id_any".equals(valueModel.id, true)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Routes taps to the single-selection callback, so selecting one value clears its siblings.
     */
    private class FilterChildRadioViewHolder(itemView: View, listener: IFilterValueSelectionListener?) :
        FilterChildViewHolder(itemView, listener) {

        public override fun notifyListener(valueModel: ValueModel, checked: Boolean) {
            valueSelectionListener?.onFilterValueSingleChecked(valueModel, checked)
        }
    }

    /**
     * Extends the checkbox holder, so a swatch tap is reported through the multi-select path.
     */
    private class FilterColorChildViewHolder(
        itemView: View,
        listener: IFilterValueSelectionListener?,
        private val configManager: ConfigManager
    ) : FilterChildCheckboxViewHolder(itemView, listener) {

        private val palletColor: ImageView = itemView.findViewById(R.id.iv_color_pallet)
        /**
         * Read once per holder, in pixels, and then reused on every bind.
         */
        private val cornerRadius =
            itemView.context.resources.getDimensionPixelSize(R.dimen.filter_color_border_radius)
        /**
         * One drawable per holder, shared by every bind that shows a "Multi" value.
         */
        private val multiDrawable: Drawable = MultiColorDrawable()

        /**
         * Mirrors every checkbox change onto the label and the swatch, so a tap restyles them
         * without needing a rebind.
         */
        init {
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                label.isSelected = isChecked
                palletColor.isSelected = isChecked
            }
        }

        override fun bind(valueModel: ValueModel) {
            super.bind(valueModel)

            // The checkbox stays hidden but still holds the state; the selected styling of the
            // label and swatch shows it instead.
            checkBox.visibility = View.GONE
            label.isSelected = valueModel.isSelected()
            palletColor.isSelected = valueModel.isSelected()

            // A "Multi" value, in any letter case, skips the colour lookup and shows the
            // multi-colour drawable.
            if ("Multi".equals(valueModel.id, true)) {
                palletColor.setImageDrawable(multiDrawable)
                return
            }

            // A null id is looked up as an empty string. When no hash is found, this bind sets no
            // drawable on the swatch.
            configManager.getColorHashForColor(valueModel.id ?: "")?.apply {
                val colorHash = this
                if ("Multi".equals(valueModel.id, true)) {
                    palletColor.setImageDrawable(multiDrawable)
                } else {
                    // A hash without a leading '#' gets one added, so "FF0000" becomes "#FF0000"
                    // before Color.parseColor reads it. parseColor throws IllegalArgumentException
                    // on text it cannot parse.
                    val color = if (!colorHash.startsWith("#")) {
                        "#${colorHash}"
                    } else {
                        colorHash
                    }

                    // Builds a rounded rectangle filled with the parsed colour, using the corner
                    // radius from the dimension resource.
                    GradientDrawable().also {
                        it.setColor(Color.parseColor(color))
                        it.cornerRadius = cornerRadius.toFloat()
                        palletColor.setImageDrawable(it)
                    }
                }
            }
        }
    }
}
