/*
 * Forwards product barcode scans, receipt scans and receipt linking to the tokenize service and
 * returns its RxJava results. Product barcodes are URL-encoded and cleaned before they are sent,
 * while receipt barcodes pass through exactly as given.
 */
package nz.co.garvatia.wow.repository

import com.drateza.middleware.models.request.ScanDto
import com.drateza.middleware.models.response.containers.ProductScanResponseContainer
import com.drateza.middleware.models.response.containers.ReceiptContainer
import com.drateza.middleware.services.WarehouseTokenizeService
import io.reactivex.Single
import java.net.URLEncoder

class ScanRepository(private val warehouseTokenizeService: WarehouseTokenizeService) {
    fun fetchScanResponse(scanDto: ScanDto, boltUserId: String): Single<ProductScanResponseContainer> {
        // Encoding first turns control characters into percent escapes, so the separator can be
        // removed as plain text on the next line.
        var barcode = URLEncoder.encode(scanDto.barcode, "utf-8")
        // Drop encoded group separator characters from the barcode
        barcode = barcode.replace("%1D", "", true)
        return warehouseTokenizeService.fetchScanResult(barcode, scanDto.branchId, boltUserId)
    }

    fun fetchReceiptResponse(receiptBarcode: String): Single<ReceiptContainer> = warehouseTokenizeService.fetchReceiptScanResult(receiptBarcode)

    fun linkReceiptToCustomer(receiptBarcode: String) = warehouseTokenizeService.setReceiptOwner(receiptBarcode)
}
