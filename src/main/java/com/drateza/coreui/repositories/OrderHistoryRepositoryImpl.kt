/*
 * Loads order history through the middleware API, either as one page or as a merged list of recent
 * orders. fetchRecentOrders starts one async request per page, joins the pages in index order,
 * keeps the first maxOrders orders and stores them in a cache shared by every instance.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.domain.Order
import com.drateza.middleware.models.response.containers.OrdersContainer
import com.drateza.middleware.services.MiddlewareApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class OrderHistoryRepositoryImpl(
    private val middlewareApi: MiddlewareApi
) : OrderHistoryRepository {

    override suspend fun fetchOrderHistory(page: Int, pageSize: Int): OrdersContainer {
        return middlewareApi.fetchOrderHistory(page, pageSize)
    }

    override suspend fun fetchRecentOrders(
        pageCount: Int,
        pageSize: Int,
        maxOrders: Int
    ): List<Order> {
        // The cache ignores the arguments, so once it is non-empty, later calls get it back
        // whatever counts they pass; an empty cached list is fetched again.
        cachedRecentOrderHistory?.let { cached ->
            if (cached.isNotEmpty()) {
                return cached
            }
        }

        // Request all pages in parallel, then keep the first maxOrders orders.
        val fetchedOrders = (0 until pageCount).map { index ->
            CoroutineScope(Dispatchers.Default).async {
                fetchOrderHistory(index * pageSize, pageSize)
            }
        }.awaitAll()
            .flatMap { it.orders.orEmpty() }
            .take(maxOrders)

        // Reached only when every request succeeds, because awaitAll rethrows the first failure
        // before this line runs.
        cachedRecentOrderHistory = fetchedOrders
        return fetchedOrders
    }

    companion object {
        // Shared across instances; a non-empty cache short-circuits fetchRecentOrders.
        private var cachedRecentOrderHistory: List<Order>? = null
    }
}
