/*
 * Shows a product's size options as a RecyclerView list, one row per entry of sizeOptions. Each
 * row is drawn from an Option. A disabled option gets the disabled background and a visible
 * diagonal line. An enabled option shows a tick and the selected background only when it is
 * selected. Tapping an enabled row flips that Option's selected flag in place and reports the
 * Option to the SizeSelectionListener, but the adapter does not redraw the row itself.
 */
package nz.co.garvatia.wow.screens.products.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.domain.ProductDetails.Option
import nz.co.garvatia.wow.R

/**
 * The number of rows and their content come only from sizeOptions, and a null list gives zero
 * rows.
 */
class SizeOptionsAdapter(private val colorProductOptionMap: Map<String?, Option?>,
                         private val sizeProductOptionMap: Map<String?, Option?>,
                         private val colorOptions: List<Option?>?,
                         private val sizeOptions: List<Option?>?,
                         private val selectionListener: SizeSelectionListener) : RecyclerView.Adapter<SizeOptionsAdapter.SizeOptionViewHolder?>() {
    /**
     * Receives the Option after its selected flag has already been toggled, so the flag already
     * holds the new state.
     */
    interface SizeSelectionListener {
        fun onOptionSelected(option: Option?)
    }

    /**
     * Finds its views and loads its three background drawables once in init, then reuses them on
     * every bind. The click listener reads the bound Option back from the container's tag.
     */
    inner class SizeOptionViewHolder(itemView: View, selectionListener: SizeSelectionListener) : RecyclerView.ViewHolder(itemView) {
        private val mDiagonalView: View
        private val mSizeOptionName: TextView
        private val mNameContainer: View
        private val mNameOverlay: View
        private val mSelectionTick: View
        private val productOptionSelected: Drawable?
        private val productOptionUnSelected: Drawable?
        private val productOptionDisabled: Drawable?
        fun bind(option: Option?) {
            // A null entry sets nothing and leaves the views as they are.
            if (option == null) {
                return
            }
            // Storing the Option on the tag lets the one listener made in init act on whichever
            // option this recycled holder currently shows.
            mNameContainer.tag = option
            mSizeOptionName.text = option.description
            // The disabled state wins over the selected state: a disabled option shows no tick and
            // is never drawn as selected, whatever its selected flag says.
            if (!option.enabled) {
                mNameContainer.background = productOptionDisabled
                mSelectionTick.visibility = View.GONE
                mSizeOptionName.isSelected = false
                mSizeOptionName.isEnabled = false
                mDiagonalView.visibility = View.VISIBLE
            } else {
                // Each branch resets every view the other branch may have changed, because
                // recycled holders keep the state of earlier options.
                mDiagonalView.visibility = View.GONE
                mSizeOptionName.isEnabled = true
                if (option.selected) {
                    mSelectionTick.visibility = View.VISIBLE
                    mSizeOptionName.isSelected = true
                    mNameContainer.background = productOptionSelected
                } else {
                    mSelectionTick.visibility = View.GONE
                    mSizeOptionName.isSelected = false
                    mNameContainer.background = productOptionUnSelected
                }
            }
        }

        init {
            mDiagonalView = itemView.findViewById(R.id.diagonal_line)
            mSizeOptionName = itemView.findViewById(R.id.tv_option_name)
            mNameContainer = itemView.findViewById(R.id.fl_name_container)
            mNameOverlay = itemView.findViewById(R.id.name_overlay)
            mSelectionTick = itemView.findViewById(R.id.selection_tick)
            productOptionSelected = ContextCompat.getDrawable(itemView.context, R.drawable.bg_product_option_selected)
            productOptionUnSelected = ContextCompat.getDrawable(itemView.context, R.drawable.bg_product_option_unselected)
            productOptionDisabled = ContextCompat.getDrawable(itemView.context, R.drawable.bg_product_option_disabled)
            // Ignores a tap when no Option is tagged or the option is disabled. Otherwise it
            // toggles selected, so a second tap on the same row deselects it.
            mNameContainer.setOnClickListener { v: View? ->
                if (v!!.tag == null || v.tag !is Option) {
                    return@setOnClickListener
                }
                val option = v.tag as Option
                if (!option.enabled) {
                    return@setOnClickListener
                }
                // The flag changes on the same Option object that sits in sizeOptions. Nothing
                // here rebinds the row, so the new look appears only after something triggers a
                // rebind.
                option.selected = !option.selected
                selectionListener.onOptionSelected(option)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeOptionViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_size_option, parent, false)
        return SizeOptionViewHolder(v, selectionListener)
    }

    override fun onBindViewHolder(holder: SizeOptionViewHolder, position: Int) {
        // With a null list getItemCount is 0, so no position is bound, and this check only avoids
        // dereferencing null.
        if (sizeOptions == null) {
            return
        }
        val option = sizeOptions!![position]
        holder.bind(option)
    }

    override fun getItemCount(): Int {
        return sizeOptions?.size ?: 0
    }
}
