/*
 * Wraps each suggested phrase or category in a SearchSuggestionReal. When suggestions or either
 * list is null, the result is null rather than empty.
 */
package nz.co.garvatia.wow.extensions

import com.drateza.middleware.models.response.containers.ProductsDataContainer
import nz.co.garvatia.wow.screens.search.SearchSuggestionReal

val ProductsDataContainer.searchSuggestedPhrases: List<SearchSuggestionReal>?
    get() = suggestions?.suggestedPhrases?.map {
        SearchSuggestionReal(suggestedPhrase = it)
    }

val ProductsDataContainer.searchSuggestedCategories: List<SearchSuggestionReal>?
    get() = suggestions?.categories?.map {
        SearchSuggestionReal(category = it)
    }
