/*
 * Turns a CartInfo into the strings that a cart price summary shows: the subtotal, the delivery
 * lines, the total and the discounts. It first decides whether totals can be shown at all. They
 * are hidden when the cart's flash shipments have errors, or when click-and-collect is chosen but
 * CheckoutStateManager reports no preferred stores. A hidden price reads "-". A delivery cart with
 * visible totals gets one line per shipment, and every other case gets a single combined delivery
 * line.
 */
package nz.co.garvatia.wow.screens.common

import javax.inject.Inject

import com.drateza.coreui.utils.ResourceProvider
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.synovo.common.utils.getCurrencyFormattedPrice
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.screens.cart.compose.data.CartPriceDetailsDisplayData
import nz.co.garvatia.wow.screens.cart.compose.data.CartShipmentMethodPriceDetail
import nz.co.garvatia.wow.utils.CartHelper

class CartPriceDetailsMapper @Inject constructor(
    private val cartHelper: CartHelper,
    private val textFormatHelper: TextFormatHelper,
    private val resourceProvider: ResourceProvider,
    private val checkoutStateManager: CheckoutStateManager,
) {
    fun toViewData(cartInfo: CartInfo): CartPriceDetailsDisplayData {
        val cartHasFlashErrors = cartHelper.getCartFlashShipmentErrors(cartInfo.flash).isNotEmpty()

        val noSelectedStoresForClickAndCollect =
            cartInfo.deliveryMethod == DeliveryMethod.ClickAndCollect &&!checkoutStateManager.hasClickAndCollectPreferredStores()

        // Example: a click-and-collect cart with no preferred stores makes this false, so the
        // delivery price and the total both read "-" while the subtotal still shows.
        val displayTotals = !cartHasFlashErrors && !noSelectedStoresForClickAndCollect

        val subTotal: String = textFormatHelper.getSubtotalForCart(cartInfo.priceInfo).toString()
        val deliveryTitle: String
        val deliveryPrice: String
        val priceDetails = mutableListOf<CartShipmentMethodPriceDetail>()

        /*
        * Vendor title: vendor name + method description, eg "Vendor - Standard:"
        * Warehouse title: the_warehouse + method description, eg "The Warehouse - Standard:"
        */
        if (cartInfo.deliveryMethod == DeliveryMethod.Delivery && displayTotals) {
            cartInfo.shipments.orEmpty().forEach { shipment ->

                val title =
                    (if (shipment.isMarketPlaceShipment) shipment.vendorName else resourceProvider.getString(
                        R.string.the_warehouse
                    )) + " - " + shipment.methodDescription + ":"

                // Only an exact zero shows as FREE, and any other amount, however small, goes
                // through currency formatting.
                val price = if (shipment.price == 0.00f) "FREE" else
                    getCurrencyFormattedPrice(shipment.price.toDouble())
                priceDetails.add(CartShipmentMethodPriceDetail(title, price))
            }
        } else {
            // The generic label is used whenever totals are hidden, and also when the cart gives
            // no method description.
            deliveryTitle =
                if (displayTotals) "${cartInfo.deliveryMethodDescription ?: "Delivery/Handling Fee"}:"
                else "Delivery/Handling Fee:"
            deliveryPrice = if (displayTotals) when {
                cartInfo.totalDeliveryCost == 0.00f -> "FREE"
                else -> getCurrencyFormattedPrice(cartInfo.totalDeliveryCost.toDouble())
            } else "-"
            priceDetails.add(CartShipmentMethodPriceDetail(deliveryTitle, deliveryPrice))
        }

        val totalPrice = if (displayTotals) textFormatHelper.getTotalForCart(cartInfo.priceInfo).toString() else "-"

        // Discounts do not depend on displayTotals, so they still show when the total is hidden,
        // and a missing discount yields null rather than a string.
        val itemDiscount = if (cartInfo.hasItemDiscounts()) getCurrencyFormattedPrice(cartInfo.itemDiscounts.toDouble()) else null

        // A null order discount that still passes hasOrderDiscount is formatted as zero.
        val orderDiscount = if (cartInfo.hasOrderDiscount()) getCurrencyFormattedPrice((cartInfo.orderDiscount ?: 0f).toDouble()) else null

        return CartPriceDetailsDisplayData(
            itemDiscount,
            orderDiscount,
            priceDetails,
            subTotal,
            totalPrice
        )
    }
}
