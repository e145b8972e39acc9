/*
 * Requests a page of customer receipts from the warehouse tokenize service, passing the caller's
 * start value with a fixed limit of 30.
 */
package nz.co.garvatia.wow.screens.receipts

import javax.inject.Inject
import com.drateza.middleware.models.response.containers.ReceiptsContainer
import com.drateza.middleware.services.WarehouseTokenizeService
import io.reactivex.Single

internal class ReceiptsRepository @Inject constructor(
    private val warehouseTokenizeService: WarehouseTokenizeService
) {
    private val LIMIT = 30

    fun getCustomerReceipts(
        start: Int
    ): Single<ReceiptsContainer> = warehouseTokenizeService.fetchReceipts(start, LIMIT)
}
