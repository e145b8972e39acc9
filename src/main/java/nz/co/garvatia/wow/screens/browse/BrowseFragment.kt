package nz.co.garvatia.wow.screens.browse

import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.ConfigManager

fun isInVisualCategoryExclusionList(
  categoryId: String,
  subCategoryExclusionList: List<String>,
): Boolean {
  // Exact, case-sensitive id match.
  return subCategoryExclusionList.contains(categoryId)
}

fun performCategorySelectAction(
  category: Category,
  configManager: ConfigManager,
  actions: IBrowseActions,
) {
  // Leaf categories with null or empty children go straight to products, whatever the
  // visual-category settings.
  if (category.categories.isNullOrEmpty()) {
    actions.showProducts(category)
  } else if (configManager.isVisualCategoriesEnabled) {
    val categoryId = category.categoryId ?: ""
    val visualCategoryExclusions = configManager.visualCategoryExclusionList
    if (isInVisualCategoryExclusionList(categoryId, visualCategoryExclusions)) {
      actions.showSubCategories(category)
    } else {
      actions.showProductsWithSubCategories(category)
    }
  } else {
    actions.showSubCategories(category)
  }
}
