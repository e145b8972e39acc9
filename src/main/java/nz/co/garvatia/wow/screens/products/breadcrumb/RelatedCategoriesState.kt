/*
 * Visibility flag and ordered categories that RelatedCategoriesList renders as tappable buttons.
 */
package nz.co.garvatia.wow.screens.products.breadcrumb

import com.drateza.middleware.models.response.category.Category

data class RelatedCategoriesState(
    val show: Boolean,
    val categoryHierarchy: List<Category> = emptyList(),
)
