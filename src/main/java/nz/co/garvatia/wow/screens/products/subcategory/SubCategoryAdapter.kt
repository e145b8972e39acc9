/*
 * Drives a subcategory grid that shows a shortened list ending in a 'more' cell until that cell is
 * tapped, and then shows the full list. SubCategoryAdapter decides the item count and which
 * position becomes the 'more' cell, while SubCategoryViewHolder and MoreCategoriesViewHolder fill
 * the cells. Taps are logged to analytics and then passed through the adapter's own callback
 * methods to mCallbacks. setIsHorizontalLayout and setParentCategory trigger no redraw, so they
 * take effect on the next bind or tap.
 */
package nz.co.garvatia.wow.screens.products.subcategory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp

class SubCategoryAdapter(private var mSubCategories: List<BrowseSubCategory>, private val mCallbacks: SubCategoryCallbacks) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SubCategoryCallbacks {
    private val CATEGORY_GRID_INITIAL_CUT_OFF = 9
    private var mIsHorizontalLayout: Boolean = false
    private var mParentCategory: Category? = null

    fun setIsHorizontalLayout(isHorizontalLayout: Boolean) {
        this.mIsHorizontalLayout = isHorizontalLayout
    }

    fun setParentCategory(parentCategory: Category) {
        this.mParentCategory = parentCategory
    }

    fun setCategories(newSubCategories: List<BrowseSubCategory>) {
        mSubCategories = newSubCategories
        notifyDataSetChanged()
    }

    /**
     * Only onMoreCategoriesSelect changes this, setting it to true, after which every count and
     * view-type check falls through to the full list.
     */
    private var mShowAll: Boolean = false

    override fun onCategorySelect(subCategory: BrowseSubCategory) {
        mCallbacks.onCategorySelect(subCategory)
    }

    override fun onMoreCategoriesSelect() {
        mCallbacks.onMoreCategoriesSelect()
        mShowAll = true
        // Rebinds everything so that getItemCount and getItemViewType drop the 'more' cell.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == SUB_CATEGORY_ROW) {
            val cardView = LayoutInflater.from(parent.context).inflate(R.layout.item_products_header_subcategory, parent, false)
            holder = SubCategoryViewHolder(cardView)
            holder.itemView.setOnClickListener {
                // The position is read at tap time because the holder may have been rebound to
                // another position after it was created.
                val category = mSubCategories[holder.adapterPosition]

                WarehouseApp.instance?.analytics?.googleTracker()?.trackGAEvent("Browse", "Select Visual Category", category.title)

                this.onCategorySelect(category)

            }
        } else {
            val cardView = LayoutInflater.from(parent.context).inflate(R.layout.item_products_header_more_categories, parent, false)
            holder = MoreCategoriesViewHolder(cardView)
            holder.itemView.setOnClickListener {

                // The label falls back to 'More Categories' when no parent category has been set.
                WarehouseApp.instance?.analytics?.googleTracker()?.trackGAEvent("Browse", "Select Visual Category", "More ${mParentCategory?.name ?: "Categories"}")

                this.onMoreCategoriesSelect()

            }
        }

        return holder
    }

    override fun getItemViewType(position: Int): Int {
        return if (shouldShowMoreCategoriesItem(position)) {
            MORE_CATEGORIES_ROW
        } else {
            SUB_CATEGORY_ROW
        }
    }

    private fun shouldShowMoreCategoriesItem(position: Int): Boolean {
        return if (mShowAll) {
            false
        } else {
            if (mSubCategories.size > CATEGORY_GRID_INITIAL_CUT_OFF && position == CATEGORY_GRID_INITIAL_CUT_OFF - 1) {
                // More row as the last of the CATEGORY_GRID_INITIAL_CUT_OFF displayed items
                return true
            }
            if (mSubCategories.size in 7..8 && position == 5) {
                // More row after displaying the first five categories
                return true
            }
            false
        }
    }

    override fun getItemCount(): Int {
        // Example: 7 subcategories give 6 cells, with positions 0 to 4 as categories and position
        // 5 as 'more'. Exactly 9 subcategories show all of them with no 'more' cell.
        if (mSubCategories.size in 7..8 && !mShowAll) {
            // Display only 6 items with the last one being the 'more' row
            return 6
        }
        // Example: 12 subcategories give 9 cells, and the ninth (position 8) is 'more'.
        return if (mSubCategories.size > CATEGORY_GRID_INITIAL_CUT_OFF && !mShowAll) {
            CATEGORY_GRID_INITIAL_CUT_OFF
        } else {
            mSubCategories.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The badge counts the hidden categories. With 12 subcategories and 9 cells, 12 + 1 - 9 =
        // 4, which matches indexes 8 to 11; the +1 is there because the 'more' cell takes a slot.
        // The safe casts skip binding if the holder type does not match, and getItemViewType uses
        // this same predicate so that the types line up.
        if (shouldShowMoreCategoriesItem(position)) {
            (holder as? MoreCategoriesViewHolder)?.bind(mSubCategories.size + 1 - itemCount, mIsHorizontalLayout)
        } else {
            (holder as? SubCategoryViewHolder)?.bind(mSubCategories[position], mIsHorizontalLayout)
        }
    }

    companion object {

        private val SUB_CATEGORY_ROW = 1
        private val MORE_CATEGORIES_ROW = 2
    }
}
