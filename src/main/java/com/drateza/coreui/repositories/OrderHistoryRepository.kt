package com.drateza.coreui.repositories

import com.drateza.middleware.models.response.containers.OrderHistoryDataContainer

interface OrderHistoryRepository {
    suspend fun fetchOrderHistory(page: Int, pageSize: Int) : OrderHistoryDataContainer
    /**
     * All three parameters are Int, so swapped positional arguments still compile.
     */
    suspend fun fetchRecentOrders(months:Int = 4, page: Int = 25, pageSize: Int = 100) : OrderHistoryDataContainer
}
