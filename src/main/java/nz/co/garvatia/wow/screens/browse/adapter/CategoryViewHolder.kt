/*
 * Draws a row of the flat category list and sends its clicks on to performCategorySelectAction.
 * The bound Category sits in the view's tag, so the one listener set at construction uses the
 * current item after the view is recycled. An "all" category gets a prefixed, bold, red label so
 * that it stands out from ordinary entries.
 */
package nz.co.garvatia.wow.screens.browse.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.browse.IBrowseActions
import nz.co.garvatia.wow.screens.browse.performCategorySelectAction

class CategoryViewHolder(view: View, actions:IBrowseActions,
                         private val configManager: ConfigManager) : RecyclerView.ViewHolder(view) {
    private val mLabel: TextView = view.findViewById(R.id.label)
    private val mIcon: ImageView = view.findViewById(R.id.icon)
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

    /**
     * The safe cast lets a click on a row that has not yet been bound pass silently.
     */
    init {
        view.setOnClickListener {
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
        // The icon marks categories with further subcategories, and a null or empty list hides it.
        val hasChildren = category.categories?.isNotEmpty() ?: false
        mIcon.visibility = if (hasChildren) View.VISIBLE else View.GONE

        // For an isAll category named "Fruit", the label reads "All Fruit" in bold red.
        if (category.isAll) {
            mLabel.text = "All " + category.name
            // The style is derived from the label's current typeface, so each branch must set its
            // own style explicitly. Otherwise a recycled view would keep the bold of an earlier
            // "All" row.
            mLabel.typeface = Typeface.create(mLabel.typeface, Typeface.BOLD)
            mLabel.setTextColor(colorRed)
        } else {
            mLabel.text = category.name
            mLabel.setTextColor(colorGrayDark)
            mLabel.typeface = Typeface.create(mLabel.typeface, Typeface.NORMAL)
        }
    }
}
