/*
 * Holds a cached recent order history in its companion object, shared by every instance;
 * clearCache empties it for all of them.
 */
package nz.co.garvatia.wow.repository

import com.drateza.middleware.services.WarehouseTokenizeService

import nz.co.garvatia.wow.ConfigManager

class OrderHistoryRepositoryLegacyImpl(
        private val warehouseTokenizeService: WarehouseTokenizeService,
        private val configManager: ConfigManager
) : OrderHistoryRepositoryLegacy {

    companion object {
        private var cachedRecentOrderHistory: List<*>? = null
    }

    override fun clearCache() {
        cachedRecentOrderHistory = null
    }
}
