/*
 * Holds a scan's product response, null when absent, and an availability flag.
 */
package nz.co.garvatia.wow.screens.scan

import com.drateza.middleware.models.response.containers.ProductScanResponseContainer

data class ScanState(
    val scanResponse: ProductScanResponseContainer? = null,
    val scanAvailable: Boolean = true
)
