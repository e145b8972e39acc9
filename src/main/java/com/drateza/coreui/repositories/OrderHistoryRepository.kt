/*
 * Declares order history access. One call fetches a single page container; the other returns a
 * list of recent orders, with defaults pageCount 4, pageSize 25 and maxOrders 100.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.domain.Order
import com.drateza.middleware.models.response.containers.OrdersContainer

interface OrderHistoryRepository {
    suspend fun fetchOrderHistory(page: Int, pageSize: Int) : OrdersContainer
    suspend fun fetchRecentOrders(pageCount: Int = 4, pageSize: Int = 25, maxOrders: Int = 100) : List<Order>
}
