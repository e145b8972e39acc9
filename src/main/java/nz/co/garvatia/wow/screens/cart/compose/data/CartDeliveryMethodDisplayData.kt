/*
 * Describes the delivery options the cart can show, with one subtype per DeliveryMethod. Each
 * subtype carries enabled and selected flags plus an optional timeframe and times, and fixes its
 * own deliveryMethod value.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

import com.drateza.middleware.models.response.containers.DeliveryMethod
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes

sealed class CartDeliveryMethodDisplayData {
    abstract val deliveryMethod: DeliveryMethod
    abstract val enabled: Boolean
    abstract val selected: Boolean
    abstract val deliveryMethodTimes: DeliveryMethodTimes?
    abstract val timeframe: String?

    data class ClickAndCollect(
        override val enabled: Boolean,
        override val selected: Boolean,
        override val timeframe: String?,
        override val deliveryMethodTimes: DeliveryMethodTimes?
    ) : CartDeliveryMethodDisplayData() {
        // This value is fixed in the body rather than passed to the constructor, so it is left out
        // of equals, hashCode and copy.
        override val deliveryMethod  = DeliveryMethod.ClickAndCollect
    }

    data class Delivery(
        override val enabled: Boolean,
        override val selected: Boolean,
        override val timeframe: String?,
        override val deliveryMethodTimes: DeliveryMethodTimes?
    ) : CartDeliveryMethodDisplayData() {
        override val deliveryMethod  = DeliveryMethod.Delivery
    }
}
