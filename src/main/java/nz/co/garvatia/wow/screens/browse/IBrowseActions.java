/*
 * Callbacks for a category browsing screen, each receiving the Category the user acted on.
 */
package nz.co.garvatia.wow.screens.browse;

import com.drateza.middleware.models.response.category.Category;

public interface IBrowseActions {

  void onCategoryExpanded(final Category category);

  void showSubCategories(final Category category);

  void showProductsWithSubCategories(final Category category);

  void showProducts(final Category category);
}
