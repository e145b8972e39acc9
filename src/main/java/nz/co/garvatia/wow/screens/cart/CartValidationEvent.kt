/*
 * A closed set of outcomes from validating a cart. Each failure case carries the offending items
 * or coupons so the caller can report them. The message is private and acts only as a label.
 */
package nz.co.garvatia.wow.screens.cart

import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.domain.OutOfStockItem

sealed class CartValidationEvent(private val message: String) {
    object ValidCart : CartValidationEvent("Valid Cart")
    object InvalidCart : CartValidationEvent("Invalid Cart")
    class InvalidItemQuantity(val invalidQuantityItems: List<OutOfStockItem>) :
        CartValidationEvent("Invalid Item Quantity")

    class OutOfStock(val outOfStockItems: List<OutOfStockItem>) :
        CartValidationEvent("Out Of Stock")

    class InvalidCoupons(val invalidCoupons: List<Coupon>) :
        CartValidationEvent("Invalid Coupons")

    /**
     * This case carries both the reason and the cart items that conflict with the chosen method.
     */
    class InvalidDeliveryMethod(val invalidDeliveryMethodReason: InvalidDeliveryMethodReason,
                                val invalidItems: List<CartItem>) :
        CartValidationEvent("Invalid Delivery Method")
}
