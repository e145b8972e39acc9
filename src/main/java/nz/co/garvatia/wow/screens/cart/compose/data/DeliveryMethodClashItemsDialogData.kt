/*
 * Groups a delivery method with its clashing cart items, plus flags for whether all cart items
 * clash and whether the user is registered.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

import com.drateza.middleware.models.response.containers.DeliveryMethod

data class DeliveryMethodClashItemsDialogData(
    val deliveryMethod: DeliveryMethod,
    val clashCartItems: List<ClashCartItemData>,
    val isAllCartItems: Boolean,
    val isRegisteredUser: Boolean,
)
