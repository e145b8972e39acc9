/*
 * Passes a search query to the warehouse service and returns its suggestion results unchanged.
 */
package nz.co.garvatia.wow.repository

import com.drateza.middleware.services.WarehouseService
import javax.inject.Inject

class SearchRepository @Inject constructor(private val warehouseService: WarehouseService) {
    fun fetchSuggestions(suggestionsQuery: String) = warehouseService.fetchSearchSuggestions(suggestionsQuery)
}
