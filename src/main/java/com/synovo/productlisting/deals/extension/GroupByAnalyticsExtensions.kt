/*
 * Builds a GroupBy AutoSearchEvent from a category response, carrying its search id and an origin
 * mapped from a string.
 */
package com.synovo.productlisting.deals.extension

import com.groupby.tracker.model.AutoSearchEvent
import com.drateza.middleware.models.response.category.CategoryProductsResponse
import java.util.UUID

fun CategoryProductsResponse.toGbTrackerAutoSearchEvent(
    origin: String?,
): AutoSearchEvent =
    AutoSearchEvent().also {
        // UUID.fromString throws if searchId is not in UUID form.
        it.searchId = UUID.fromString(searchId)
        // Any other origin, null included, becomes NAVIGATION.
        it.origin =
            when (origin) {
                "search" -> AutoSearchEvent.Origin.SEARCH
                "suggestion" -> AutoSearchEvent.Origin.SAYT
                else -> AutoSearchEvent.Origin.NAVIGATION
            }
    }
