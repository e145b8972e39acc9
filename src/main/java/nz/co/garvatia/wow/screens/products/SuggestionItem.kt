/*
 * Pairs an optional item gist with an optional title, both defaulting to null.
 */
package nz.co.garvatia.wow.screens.products

import com.drateza.middleware.models.domain.ItemGist

data class SuggestionItem(
    val itemGist: ItemGist? = null,
    val title: String? = null
)
