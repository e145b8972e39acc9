/*
 * Adapts a Category to the library's parent model, with its subcategories as the children.
 */
package nz.co.garvatia.wow.screens.browse.adapter

import com.bignerdranch.expandablerecyclerview.model.Parent
import com.drateza.middleware.models.response.category.Category

class CategoryParent(val category: Category) : Parent<Category> {

    override fun getChildList(): MutableList<Category> {
        // Each call returns a fresh copy of the subcategories, or an empty list when there are
        // none.
        return category.categories?.toMutableList() ?: mutableListOf()
    }

    override fun isInitiallyExpanded(): Boolean = false

}
