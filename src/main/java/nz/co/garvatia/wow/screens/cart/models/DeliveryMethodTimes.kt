/*
 * Carries a network state with delivery and click-and-collect timing details; every field except
 * the state has a default, so only the state must be supplied.
 */
package nz.co.garvatia.wow.screens.cart.models

import com.drateza.coreui.network.NetworkState

data class DeliveryMethodTimes(
    val state: NetworkState,
    val deliveryTime: String = "",
    val clickAndCollectTime: String = "",
    val currentClickAndCollectStoreName: String = "",
    val clickAndCollectDeliveryType: ClickAndCollectDeliveryType = ClickAndCollectDeliveryType.OTHER,
    val hasPreferredClickAndCollectStore: Boolean = false,
    val hasPreOrderItems: Boolean = false,
    val pickupMessageTemplate: String? = null,
    val pickupMessageTime: String? = null
)
