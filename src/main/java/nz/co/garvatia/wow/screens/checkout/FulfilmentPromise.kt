/*
 * Works out the click-and-collect promise for a shipment item. The same-day flag, the item's
 * in-store stock and a configured cutoff time pick a delivery type, and that type gives both the
 * promise code and the text read from the item's scenarios.
 */
package nz.co.garvatia.wow.screens.checkout

import com.drateza.middleware.models.response.containers.ProductShipmentItem
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import javax.inject.Inject

class FulfilmentPromise @Inject constructor(
    private val configManager: ConfigManager
) {

    /**
     * Returns code to text, and both are null when same-day click-and-collect is off.
     */
    fun forProduct(
        product: ProductShipmentItem,
        isInStoreStock: Boolean?
    ): Pair<String?, String?> {

        val fulfilmentPromise: String?
        val clickAndCollectDeliveryType: ClickAndCollectDeliveryType
        val fulfillmentPromiseCode: String?

        if (configManager.isSameDayClickAndCollectEnabled()) {
            // A null stock flag is treated as not in store, so it falls to OTHER.
            clickAndCollectDeliveryType = if (isInStoreStock == true) {
                if (isTimeBeforeSameDayClickAndCollectCutoff()) {
                    ClickAndCollectDeliveryType.TODAY
                } else {
                    ClickAndCollectDeliveryType.TOMORROW
                }
            } else {
                ClickAndCollectDeliveryType.OTHER
            }
            fulfillmentPromiseCode = clickAndCollectDeliveryType.toFulfillmentPromiseCode()
        } else {
            return null to null
        }

        fulfilmentPromise = when (clickAndCollectDeliveryType) {
            ClickAndCollectDeliveryType.TODAY -> {
                // If no scenario matches, the text is empty rather than null, while the code is
                // still set.
                product.clickAndCollectInfo?.scenarios
                    ?.firstOrNull { it.orderedBeforeCutOffTime == true }?.deliveryPromise.orEmpty()
            }

            ClickAndCollectDeliveryType.TOMORROW -> {
                product.clickAndCollectInfo?.scenarios
                    ?.firstOrNull { it.orderedBeforeCutOffTime == false }?.deliveryPromise.orEmpty()
            }

            ClickAndCollectDeliveryType.OTHER -> {
                // For example, minDays 2 and maxDays 5 give "2-5 business days". With no
                // out-of-stock scenario both default to 0, giving "0-0 business days".
                val clickAndCollectScenario = product.clickAndCollectInfo?.scenarios
                    ?.firstOrNull { it.hasStoreStock == false }
                val min = clickAndCollectScenario?.minDays ?: 0
                val max = clickAndCollectScenario?.maxDays ?: 0
                "$min-$max business days"
            }
        }

        return fulfillmentPromiseCode to fulfilmentPromise
    }

    private fun isTimeBeforeSameDayClickAndCollectCutoff(): Boolean {
        val cutoffTime = configManager.sameDayClickAndCollect?.orderTimeCutoff
        return if (cutoffTime != null) {
            // The comparison is strict: with cutoff "14:30", 14:29 gives TODAY but 14:30 gives
            // TOMORROW. A missing cutoff returns false, so in-store items get TOMORROW, and a
            // value not in HH:mm form makes parse throw.
            LocalTime.now().isBefore(LocalTime.parse(cutoffTime, sourceTimeFormatter))
        } else {
            false
        }
    }

    private val sourceTimeFormatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern("HH:mm")
}
