/*
 * Holds the data for one search suggestion row. Every field defaults to false or null, so a caller
 * sets only the fields for its kind of row, such as headers, a phrase, a category, a product or
 * recent views.
 */
package nz.co.garvatia.wow.screens.search

import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.containers.ProductsDataContainer
import nz.co.garvatia.wow.managers.impl.UserManager

data class SearchSuggestionReal(
    val isClearHistory: Boolean = false,
    val recentlyViewedProducts: List<UserManager.RecentlyViewedProduct>? = null,
    val searchSummary: ProductsDataContainer? = null,
    val suggestedPhrase: String? = null,
    val category: Category? = null,
    val product: ProductItem? = null,
    val suggestionsHeader: String? = null,
    val categoriesHeader: String? = null
) : SearchSuggestion()
