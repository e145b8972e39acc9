/*
 * Draws the top-level row of the expandable category tree. Its look depends on the isExpanded
 * state inherited from ParentViewHolder, and BrowseAdapter rebinds the row after each expand or
 * collapse so that the colour and symbol follow the new state.
 */
package nz.co.garvatia.wow.screens.browse.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.R

class CategoryParentViewHolder(itemView: View) : ParentViewHolder(itemView) {
    private val mLabel: TextView = itemView.findViewById(R.id.label)
    private val mPlus: ImageView = itemView.findViewById(R.id.icon)
    /**
     * Both colours are read once per holder and reused on every bind, with no theme applied.
     */
    private val colorRed = ResourcesCompat.getColor(
        itemView.resources,
        R.color.lick_red,
        null
    )
    private val colorGrayDark = ResourcesCompat.getColor(
        itemView.resources,
        R.color.lick_grey_dark,
        null
    )

    fun bind(category: Category) {
        mLabel.text = category.name

        // Expanded rows show red text with the collapse symbol, and collapsed rows show dark grey
        // text with the expand symbol.
        if (isExpanded) {
            mLabel.setTextColor(colorRed)
            mPlus.setImageResource(R.drawable.collapse_symbol)
        } else {
            mLabel.setTextColor(colorGrayDark)
            mPlus.setImageResource(R.drawable.expand_symbol)
        }
    }
}
