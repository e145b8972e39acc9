package nz.co.garvatia.wow.screens.deeplink

import com.drateza.middleware.services.WarehouseTokenizeService

/**
 * Category url decoding goes through the tokenize service without any local change.
 */
class DecoderRepository(private val warehouseTokenizeService: WarehouseTokenizeService) {

    fun getDecodedCategoryData(categoryUrl: String) = warehouseTokenizeService.decodeCategoryUrl(categoryUrl)
}
