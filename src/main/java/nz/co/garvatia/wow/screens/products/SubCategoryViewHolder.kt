/*
 * Binds the sub-category header row. The item is first expanded or collapsed to match the visible
 * flag. Only when it is visible, its view is a SubCategorySection and the list is non-empty does
 * it pass category, title and list into that section and reveal its rl_subcategory_ct container.
 */
package nz.co.garvatia.wow.screens.products

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.subcategory.BrowseSubCategory

class SubCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(
        category: Category?, subCategoryTitle: String,
        subCategories: List<BrowseSubCategory>,
        visible: Boolean
    ) {
        setViewVisibility(visible)
        if (!visible) return
        val subCategorySection = itemView as? SubCategorySection
            ?: return
        // A visible but empty list leaves the row expanded, with nothing set on it.
        if (subCategories.isEmpty()) return
        if (category != null) subCategorySection.setCategory(category)
        subCategorySection.setCategoriesAndTitle(subCategoryTitle, subCategories)
        val rlSubcategoryCT = subCategorySection.findViewById<View>(
            R.id.rl_subcategory_ct
        ) as RelativeLayout
        rlSubcategoryCT.visibility = View.VISIBLE
    }

    private fun setViewVisibility(visible: Boolean) {
        if (visible) {
            itemView.visibility = View.VISIBLE
            itemView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        } else {
            itemView.visibility = View.GONE
            // Zero-size params together with GONE keep a hidden row from taking space while it
            // stays in the adapter.
            itemView.layoutParams = RelativeLayout.LayoutParams(0, 0)
        }
    }
}
