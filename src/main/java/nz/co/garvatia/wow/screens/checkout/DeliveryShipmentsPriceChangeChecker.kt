/*
 * Keeps a snapshot of shipments and later reports which updated shipments cost more than the saved
 * shipment with the same shipmentId. saveShipmentsForCompare must run before a comparison, and
 * clear empties the snapshot so that nothing is reported.
 */
package nz.co.garvatia.wow.screens.checkout

import javax.inject.Inject

import com.drateza.middleware.models.domain.CartInfo

class DeliveryShipmentsPriceChangeChecker @Inject constructor() {

    private var lastSavedShipments: List<CartInfo.Shipment> = emptyList()

    fun clear() {
        lastSavedShipments = emptyList()
    }

    fun saveShipmentsForCompare(shipments: List<CartInfo.Shipment>) {
        lastSavedShipments = shipments
    }

    fun findIncreasedPriceShipments(updatedShipments: List<CartInfo.Shipment>): List<CartInfo.Shipment> {
        val increasedPriceShipments = mutableListOf<CartInfo.Shipment>()
        updatedShipments.forEach { shipment ->
            val shipmentForCompare = lastSavedShipments.firstOrNull { it.shipmentId == shipment.shipmentId }
            // For example, a saved price of 5 and an updated price of 7 is reported. Shipments
            // with no saved match are skipped.
            if (shipmentForCompare != null && shipmentForCompare.price < shipment.price) {
                increasedPriceShipments.add(shipment)
            }
        }
        return increasedPriceShipments
    }

}
