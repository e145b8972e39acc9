package com.drateza.middleware.models.response.containers

/**
 * How a cart is fulfilled, from its shipment type.
 */
sealed class DeliveryMethod {
    object Digital : DeliveryMethod()
    object Delivery : DeliveryMethod()
    object ClickAndCollect : DeliveryMethod()
    object Empty : DeliveryMethod()
}
