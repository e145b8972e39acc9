package nz.co.garvatia.wow.repository

import com.drateza.middleware.services.WarehouseTokenizeService

/**
 * The service result is turned into an Observable. A null list is passed through as it is.
 */
class ProductListRepository(
        private val warehouseService: WarehouseTokenizeService
) {

    // The flag between url and the query params keeps its default value
    fun fetchProducts(url: String, list: List<String>?) =
            warehouseService.fetchProducts(url, branchIds = list).toObservable()
}
