package nz.co.garvatia.wow.repository

import com.drateza.middleware.models.request.ItemDto
import com.drateza.middleware.models.request.ProductShipmentAvailabilityDto
import com.drateza.middleware.models.request.ProductSummaryDto
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService

/**
 * Thin facade over three services. Each method forwards to one of them and adds no caching,
 * mapping or retries, except the stock list below.
 */
class ProductRepository(
    private val warehouseService: WarehouseService,
    private val warehouseTokenizeService: WarehouseTokenizeService,
    private val middlewareApi: MiddlewareApi
) {
    fun getProductDetails(productId: String) = warehouseTokenizeService.fetchProductDetails(productId)
    fun getLoyaltyProductOffers(productIds: List<String>) = warehouseTokenizeService.fetchLoyaltyProductOffers(productIds)
    fun fetchProductSummary(itemDtos: List<ItemDto>) = warehouseService.fetchProductSummary(ProductSummaryDto(itemDtos))
    /**
     * A response whose products field is null becomes an empty list, so subscribers never see null
     * here.
     */
    fun fetchOnlineStockAvailability(productIds: List<String>) = warehouseService.fetchOnlineStockAvailability(productIds).map { it.products ?: arrayListOf() }
    suspend fun fetchStockAvailability(productId: String, storeIds: List<String>, token: String) = middlewareApi.fetchStockAvailability(productId, storeIds, token)
    fun fetchProductShipmentAvailability(productShipmentAvailabilityDto: ProductShipmentAvailabilityDto) =  warehouseTokenizeService.fetchProductShipmentAvailability(productShipmentAvailabilityDto)
}
