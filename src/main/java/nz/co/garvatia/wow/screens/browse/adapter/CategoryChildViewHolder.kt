/*
 * Draws one subcategory row under an expanded parent in the browse tree. The bound Category is
 * stored in the row's tag, so the single click listener set at construction always acts on
 * whatever category the recycled view currently shows.
 */
package nz.co.garvatia.wow.screens.browse.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.browse.IBrowseActions
import nz.co.garvatia.wow.screens.browse.performCategorySelectAction

class CategoryChildViewHolder(itemView: View, actions: IBrowseActions,
                             private val configManager: ConfigManager) : ChildViewHolder(itemView) {
    private val mLabel: TextView = itemView.findViewById(R.id.label)
    private val mIcon: ImageView = itemView.findViewById(R.id.icon)
    /**
     * A fixed left indent that sets child rows apart from their parent row.
     */
    private var padding : Int = itemView.resources.getDimensionPixelSize(R.dimen.category_tree_padding)

    init {
        // The safe cast means that a click before any bind, while the tag is still null, does
        // nothing.
        itemView.setOnClickListener {
            (it.tag as? Category)?.also { category ->
                performCategorySelectAction(
                    category,
                    configManager,
                    actions
                )
            }
        }
    }

    fun bind(category: Category) {
        itemView.tag = category
        // Only the left padding is set, and the other three sides are forced to zero.
        mLabel.setPadding(padding, 0, 0, 0)
        mLabel.text = category.name
        // A null subcategory list counts as having no children, so the arrow icon is hidden.
        val hasChildren = category.categories?.isNotEmpty() ?: false
        mIcon.visibility = if (hasChildren) View.VISIBLE else View.GONE
    }
}
