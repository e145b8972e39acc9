/*
 * Holds one search history entry, an optional phrase and an optional category, both defaulting to
 * null and serialised through Moshi.
 */
package nz.co.garvatia.wow.screens.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.category.Category

@JsonClass(generateAdapter = true)
data class SearchSuggestionHistory(
    @Json(name = "historyPhrase") val historyPhrase: String? = null,
    @Json(name = "historyCategory") val historyCategory: Category? = null
) : SearchSuggestion()
