package nz.co.garvatia.wow.extensions

import com.salesforce.marketingcloud.analytics.PiCart
import com.salesforce.marketingcloud.analytics.PiCartItem
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import com.drateza.middleware.utils.ShipToStoreSize

fun CartInfo.toSalesForcePiCart(): PiCart {
    val cartItems = ArrayList<PiCartItem>()
    this.cartItems?.forEach {
        val totalItemPrice = it.getUnitBasePrice()
        // The master product ID is preferred so variants report under their master.
        val itemId = it.masterProductId ?: it.productId
        cartItems.add(PiCartItem(itemId, it.quantity, totalItemPrice))
    }
    return PiCart(cartItems)
}

fun CartInfo.getDiscount(): Float {
    // Discount is subtotal plus delivery minus total, clamped at zero. For example, 50 + 5 − 48
    // gives 7.
    return ((this.priceInfo?.let { TextFormatHelper.getInstance().calculateSubtotal(it) } ?: 0.0f) + this.totalDeliveryCost - (this.priceInfo?.total ?: 0.0f))
        .takeIf { it > 0.0f } ?: 0.0f
}

fun Map<String, ProductShipmentBranchItem>.getShipToStoreSize(): ShipToStoreSize {
    // An empty map or any NONE entry gives NONE. Otherwise the result is STANDARD when some
    // ship-to-store item is not oversized, else OVER_SIZED.
    if (this.isEmpty() || this.any { it.value.shipToStoreSize == ShipToStoreSize.NONE }) return ShipToStoreSize.NONE
    return if (
        this.filter { it.value.isShipToStore }
            .run { this.isNotEmpty() && this.any { !it.value.isOverSizedProduct } }
    ) ShipToStoreSize.STANDARD else ShipToStoreSize.OVER_SIZED
}
