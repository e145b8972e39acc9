/*
 * Binds the trailing 'more' cell of the subcategory list, showing a badge with the number of
 * hidden subcategories and a fixed title taken from string resources.
 */
package nz.co.garvatia.wow.screens.products.subcategory

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R

class MoreCategoriesViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    fun bind(subCategoriesHidden: Int, isHorizontalLayout: Boolean) {
        // In horizontal lists the cell sizes itself to its content; otherwise the width set by the
        // layout is kept.
        if (isHorizontalLayout) {
            view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        view.findViewById<TextView>(R.id.tv_badge).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_badge).text = "$subCategoriesHidden"

        view.findViewById<TextView>(R.id.tv_subcategory_title).text =
            view.context.getString(R.string.more_categories)

    }
}
