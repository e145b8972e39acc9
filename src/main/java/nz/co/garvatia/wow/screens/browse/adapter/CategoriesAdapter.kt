/*
 * Shows a flat list of categories, optionally headed by the parent category they belong to. When a
 * parent is given it takes position 0 and every list entry moves down by one row, so the item
 * count and the position lookup in binding both allow for that extra row. Each row is a
 * CategoryViewHolder that handles its own clicks.
 */
package nz.co.garvatia.wow.screens.browse.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.browse.IBrowseActions

class CategoriesAdapter(
    private val categories: MutableList<Category>,
    private val actions: IBrowseActions,
    private val parentCategory: Category? = null,
    private val configManager: ConfigManager
) : RecyclerView.Adapter<CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(
            itemView,
            actions,
            configManager
        )
    }

    override fun getItemCount(): Int {
        // With a parent category the header adds one row: three subcategories give four rows.
        return if (parentCategory == null) {
            categories.size
        } else {
            categories.size + 1
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        if (position == 0 && parentCategory != null) {
            holder.bind(parentCategory)
            return
        }

        // Past the header, the row position is one ahead of the list index, so position 2 binds
        // categories[1].
        if (parentCategory != null) {
            holder.bind(categories[position - 1])
            return
        }

        holder.bind(categories[position])
    }

    /**
     * Copies the entries into the adapter's own mutable list instead of keeping the caller's list,
     * then redraws every row.
     */
    fun setCategories(categories: List<Category>) {
        this.categories.clear()
        this.categories.addAll(categories)
        notifyDataSetChanged()
    }
}
