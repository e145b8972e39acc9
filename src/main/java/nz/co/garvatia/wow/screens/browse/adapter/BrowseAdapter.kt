/*
 * Shows a two-level category tree in which each top-level category expands in place to list its
 * subcategories. Each CategoryParent supplies a parent row and its children, and the expandable
 * adapter library turns them into the flat row list. The adapter registers itself as its own
 * expand/collapse listener, so an expand or collapse rebinds that parent row and, on expand,
 * reports the category through IBrowseActions. setItems replaces the whole list of parents at
 * once.
 */
package nz.co.garvatia.wow.screens.browse.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.browse.IBrowseActions

/**
 * The parents passed in are handed to the library as its parent list, and setItems later clears
 * and refills that list, so it must support changes.
 */
class BrowseAdapter(
    private val categoryList: List<CategoryParent> = mutableListOf(),
    private val browseActions: IBrowseActions,
    private val configManager: ConfigManager
) : ExpandableRecyclerAdapter<CategoryParent, Category, CategoryParentViewHolder, CategoryChildViewHolder>(categoryList),
    ExpandableRecyclerAdapter.ExpandCollapseListener {

    /**
     * Rebinding the parent lets CategoryParentViewHolder.bind read the new isExpanded state and
     * switch its colour and icon. The callback then tells the browse actions which category at
     * that index was opened.
     */
    override fun onParentExpanded(parentPosition: Int) {
        notifyParentChanged(parentPosition)
        browseActions.onCategoryExpanded(categoryList[parentPosition].category)
    }

    /**
     * A collapse only rebinds the parent row to restore its collapsed look and reports nothing.
     */
    override fun onParentCollapsed(parentPosition: Int) {
        notifyParentChanged(parentPosition)
    }

    init {
        // Without this registration the library would never call onParentExpanded or
        // onParentCollapsed.
        setExpandCollapseListener(this)
    }

    override fun onCreateParentViewHolder(
        parentViewGroup: ViewGroup,
        viewType: Int
    ): CategoryParentViewHolder {
        return LayoutInflater.from(parentViewGroup.context)
            .inflate(R.layout.item_category_expandable, parentViewGroup, false)
            .let {
                CategoryParentViewHolder(
                    it
                )
            }
    }

    override fun onBindChildViewHolder(
        childViewHolder: CategoryChildViewHolder,
        parentPosition: Int,
        childPosition: Int,
        child: Category
    ) {
        childViewHolder.bind(child)
    }

    override fun onBindParentViewHolder(
        parentViewHolder: CategoryParentViewHolder,
        parentPosition: Int,
        parent: CategoryParent
    ) {
        parentViewHolder.bind(parent.category)
    }

    override fun onCreateChildViewHolder(
        childViewGroup: ViewGroup,
        viewType: Int
    ): CategoryChildViewHolder {
        return LayoutInflater.from(childViewGroup.context)
            .inflate(R.layout.item_category, childViewGroup, false)
            .let {
                CategoryChildViewHolder(
                    it,
                    browseActions,
                    configManager
                )
            }
    }

    /**
     * A null list empties the adapter instead of failing, and it shows no rows.
     */
    fun setItems(items: List<CategoryParent>?) {
        parentList.clear()
        if (items != null) {
            parentList.addAll(items)
        }
        // The false argument drops the current expansion state, so the reloaded parents start
        // collapsed, as CategoryParent sets.
        notifyParentDataSetChanged(false)
    }
}
