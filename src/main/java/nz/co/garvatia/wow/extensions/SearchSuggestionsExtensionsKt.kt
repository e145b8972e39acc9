package nz.co.garvatia.wow.extensions

import com.drateza.middleware.models.response.containers.ProductsDataContainer
import nz.co.garvatia.wow.screens.search.SearchSuggestionReal

/**
 * Returns null when suggestions or phrases are absent. Each phrase becomes its own entry.
 */
fun ProductsDataContainer.getSearchSuggestedPhrases(): List<SearchSuggestionReal>? {
    return suggestions?.suggestedPhrases?.map {
        SearchSuggestionReal(suggestedPhrases = it)
    }
}

fun ProductsDataContainer.getSearchSuggestedCategories(): List<SearchSuggestionReal>? {
    return suggestions?.categories?.map {
        SearchSuggestionReal(category = it)
    }
}
