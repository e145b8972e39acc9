/*
 * Wraps WarehouseTokenizeService so that callers get decoded category data for a category url
 * through one injectable class.
 */
package nz.co.garvatia.wow.screens.deeplink

import com.drateza.middleware.services.WarehouseTokenizeService
import javax.inject.Inject

class DecoderRepository @Inject constructor(private val warehouseTokenizeService: WarehouseTokenizeService) {

    fun getDecodedCategoryData(categoryUrl: String) = warehouseTokenizeService.decodeCategoryUrl(categoryUrl)
}
