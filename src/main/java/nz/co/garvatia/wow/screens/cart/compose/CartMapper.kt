/*
 * Turns a CartInfo domain object into the display state for the cart screen and into data for the
 * dialog that lists clashing items. toViewData builds each section separately: the delivery-method
 * options, products grouped by shipment, coupon and price details, a struck-through original
 * total, and the first flash error that has a message. Formatting and strings come from the
 * injected helpers. cartDeliveryMethodsFrom is public so it can be called again with
 * DeliveryMethodTimes to fill in timeframes. The mapper holds no state of its own; it reads login
 * and preferred-store state from its collaborators at call time.
 */
package nz.co.garvatia.wow.screens.cart.compose

import javax.inject.Inject

import android.net.Uri
import com.drateza.coreui.network.Status
import com.drateza.coreui.utils.ImageUtils
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.ClickAndCollect
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.session.AppSession
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.screens.cart.allClickAndCollectClashItems
import nz.co.garvatia.wow.screens.cart.allDeliveryClashItems
import nz.co.garvatia.wow.screens.cart.compose.data.CartDeliveryMethodDisplayData
import nz.co.garvatia.wow.screens.cart.compose.data.CartDisplayState
import nz.co.garvatia.wow.screens.cart.compose.data.CartProductDisplayData
import nz.co.garvatia.wow.screens.cart.compose.data.CartVendorProductsDisplayData
import nz.co.garvatia.wow.screens.cart.compose.data.ClashCartItemData
import nz.co.garvatia.wow.screens.cart.compose.data.DeliveryMethodClashItemsDialogData
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes
import nz.co.garvatia.wow.screens.common.CartPriceDetailsMapper
import nz.co.garvatia.wow.screens.common.CouponCodeMapper
import nz.co.garvatia.wow.utils.CartHelper

class CartMapper @Inject constructor(
    private val cartPriceDetailsMapper: CartPriceDetailsMapper,
    private val couponCodeMapper: CouponCodeMapper,
    private val cartHelper: CartHelper,
    private val resourceProvider: ResourceProvider,
    private val textFormatHelper: TextFormatHelper,
    private val imageUtils: ImageUtils,
    private val appSession: AppSession,
    private val checkoutStateManager: CheckoutStateManager
) {

    /**
     * Calls cartDeliveryMethodsFrom without DeliveryMethodTimes, so timeframes here come only from
     * the cart's own promises or the clash text. The bands list is always empty in this mapping.
     */
    fun toViewData(cartInfo: CartInfo): CartDisplayState {

        val cartDeliveryMethods = cartDeliveryMethodsFrom(cartInfo)

        val cartVendorProducts = cartVendorProductsDisplayListFrom(cartInfo)

        val cartCouponCode = couponCodeMapper.toViewData(cartInfo)

        val cartPricing = cartPriceDetailsMapper.toViewData(cartInfo)

        /**
         * overallTotalSubScript logic:
         * original price (subtotal plus delivery cost), shown only if it is greater than the total
         */
        val originalPrice = (cartInfo.priceInfo?.let {
            // A null priceInfo adds 0 to the original price, leaving only the delivery cost. For
            // example, a computed subtotal of 50.0 plus a delivery cost of 6.0 gives 56.0.
            textFormatHelper.calculateSubtotal(it)
        } ?: 0.0f) + cartInfo.totalDeliveryCost

        // The comparison is strict, so equal prices give no strike. With a total of 52.0 and an
        // original price of 56.0, the 56.0 subscript is shown. When priceInfo is null, the total
        // counts as 0, so any positive original price is shown.
        val overallTotalSubScript =
            if (originalPrice > (cartInfo.priceInfo?.total ?: 0.0f))
                textFormatHelper.getCurrencySubScript(originalPrice).toString()
            else null

        // Comparing with true turns a null flash list into false rather than null.
        val isLoyaltyUnavailable = cartInfo.flash?.any { flash ->
            flash.type == "LoyaltyUnavailable"
        } == true

        /**
         * Get first item from errors that can render
         */
        val flashErrors = cartHelper.getCartFlashShipmentErrors(cartInfo.flash).ifEmpty {
            // Other cart or checkout errors are looked up only when there are no shipment errors,
            // so shipment errors take priority.
            cartHelper.getOtherCartOrCheckoutFlashErrors(cartInfo.flash)
        }
        // Skips errors without a message and gives null when none has one.
        val flashErrorMessage = flashErrors.firstOrNull { it ->
            it.message != null
        }?.message

        // totalToPay is taken from the already mapped price details, so it always matches what the
        // price section shows.
        return CartDisplayState(
            cartDeliveryMethods = cartDeliveryMethods,
cartVendorProductsDisplayDataList = cartVendorProducts,
cartCouponCodeDisplayDataList = cartCouponCode,
cartPriceDetailsData = cartPricing,
strikedTotal = overallTotalSubScript,
totalToPay = cartPricing.totalToPay,
showMarketClubUnavailable = isLoyaltyUnavailable,
persistentFlashErrorMessage = flashErrorMessage,
            bands = emptyList()
        )
    }

    /**
     * Builds one group per shipment, with the products that belong to that shipment.
     */
    private fun cartVendorProductsDisplayListFrom(cartInfo: CartInfo): List<CartVendorProductsDisplayData> {

        // When Click and Collect is selected but no preferred stores are set, no store-specific
        // price can be shown.
        val isCAndCWithoutPreferredStores = cartInfo.deliveryMethod == DeliveryMethod.ClickAndCollect &&
            !checkoutStateManager.hasClickAndCollectPreferredStores()

        // Keeps shipment order, and a null shipment list gives an empty list. Items are matched by
        // shipmentId, so an item whose shipmentId matches no shipment appears in no group. Any
        // shipment flash error in the cart replaces every group's price with "-", not just the
        // price of the shipment that has the error. Non-marketplace groups take their vendor name
        // from a string resource.
        return cartInfo.shipments.orEmpty()
            .map { shipment ->
                CartVendorProductsDisplayData(
                    vendorName = if (shipment.isMarketPlaceShipment) shipment.vendorName.toString()
                    else resourceProvider.getString(R.string.the_warehouse),
                    price = if (cartHelper.getCartFlashShipmentErrors(cartInfo.flash).isNotEmpty() || isCAndCWithoutPreferredStores) "-" else textFormatHelper.getPriceForShipment(shipment).toString(),
                    isMarketPlaceVendor = shipment.isMarketPlaceShipment,
                    shipmentMethodDescription = shipment.methodDescription.orEmpty(),
                    shipmentType = shipment.shipmentType.orEmpty(),
                    products = cartInfo.cartItems.orEmpty()
                        .filter { cartItem -> cartItem.shipmentId == shipment.shipmentId }
                        .map { cartItem ->
                            cartProductDisplayItemFrom(cartInfo.deliveryMethod, cartItem)
                        }
                )
            }
    }


    /**
     * Always returns two entries, Delivery first and then ClickAndCollect. Each is enabled only
     * when the cart has no clash items for that method. deliveryMethodTimes is only needed while
     * the cart has no promise text.
     */
    fun cartDeliveryMethodsFrom(cartInfo: CartInfo, deliveryMethodTimes: DeliveryMethodTimes? = null): List<CartDeliveryMethodDisplayData> {

        val hasNoDeliveryClashes = cartInfo.allDeliveryClashItems().isEmpty()

        val hasNoClickAndCollectClashes = cartInfo.allClickAndCollectClashItems().isEmpty()

        /**
         * Determine expected delivery output
         */
        val expectedDelivery = cartInfo.deliveryPromise?.promise.let { deliveryExpectedTime ->
            when {
                // A clash overrides any promise text, so a disabled method always shows the
                // not-available message.
                !hasNoDeliveryClashes -> resourceProvider.getString(R.string.not_available_for_this_order)
                // With no promise from the cart, the text follows the loading state of
                // deliveryMethodTimes. Any other status, or no times at all, gives null.
                deliveryExpectedTime == null -> {
                    when (deliveryMethodTimes?.state?.status) {
                        Status.LOADING -> {
                            resourceProvider.getString(R.string.estimating_timeframe)
                        }
                        // When pre-order items are present, " *" is appended to a non-empty time
                        // to tie it to the "* " prefix on pre-order messages. An empty time is
                        // left as is.
                        Status.SUCCESS -> {
                            deliveryMethodTimes.deliveryTime.let {
                                if (deliveryMethodTimes.hasPreOrderItems && deliveryMethodTimes.deliveryTime.isNotEmpty()) {
                                    "${deliveryMethodTimes.deliveryTime} *"
                                } else {
                                    deliveryMethodTimes.deliveryTime
                                }
                            }
                        }
                        else -> null
                    }
                }
                // A blank promise string gives no timeframe rather than an empty one.
                deliveryExpectedTime.isNotBlank() -> deliveryExpectedTime
                else -> null
            }
        }

        /**
         * Determine expected click and collect output
         */
        val clickAndCollectExpectedTime = cartInfo.pickupPromise?.promise.let { pickupPromiseTime ->
            when {
                // Same order of checks as delivery: a clash wins over everything else.
                !hasNoClickAndCollectClashes -> resourceProvider.getString(R.string.not_available_for_this_order)
                pickupPromiseTime == null -> {
                    when (deliveryMethodTimes?.state?.status) {
                        Status.LOADING -> {
                            resourceProvider.getString(R.string.estimating_timeframe)
                        }
                        Status.SUCCESS -> {
                            // A pickup time is only meaningful once a preferred store exists.
                            if (deliveryMethodTimes.hasPreferredClickAndCollectStore) {
                                deliveryMethodTimes.clickAndCollectTime.let {
                                    if (deliveryMethodTimes.hasPreOrderItems && deliveryMethodTimes.clickAndCollectTime.isNotEmpty()) {
                                        "${deliveryMethodTimes.clickAndCollectTime} *"
                                    } else {
                                        deliveryMethodTimes.clickAndCollectTime
                                    }
                                }
                            } else if (hasNoClickAndCollectClashes) {
                                // With times loaded but no preferred store, the user is prompted
                                // to choose stores instead of being shown a time.
                                resourceProvider.getString(R.string.select_preferred_stores)
                            } else null
                        }
                        else -> null
                    }
                }
                // Blank pickup text gives null, as for delivery.
                pickupPromiseTime.isNotBlank() -> pickupPromiseTime
                else -> null
            }
        }

        // selected reflects the cart's current method. With DeliveryMethod.Empty, neither entry is
        // selected.
        return listOf(
            CartDeliveryMethodDisplayData.Delivery(
                enabled = hasNoDeliveryClashes,
                selected = cartInfo.deliveryMethod == DeliveryMethod.Delivery,
                timeframe = expectedDelivery,
                deliveryMethodTimes = deliveryMethodTimes
            ),
            CartDeliveryMethodDisplayData.ClickAndCollect(
                enabled = hasNoClickAndCollectClashes,
                selected = cartInfo.deliveryMethod == DeliveryMethod.ClickAndCollect,
                timeframe = clickAndCollectExpectedTime,
                deliveryMethodTimes = deliveryMethodTimes
            )
        )
    }

    /**
     * Builds one product row, working out pricing text, pre-order text, a quantity note and an
     * overlay message. The overlay message comes first from stock and then from whether the item
     * fits the delivery method.
     */
    private fun cartProductDisplayItemFrom(deliveryMethod: DeliveryMethod, cartItem: CartItem): CartProductDisplayData {

        // Divides the line's base price by its quantity. For example, 30.0 for 3 items gives 10.0
        // per item.
        val perItemPrice = cartItem.priceInfo?.basePrice?.let { productPrice ->
            val perItem = productPrice / cartItem.quantity
            "${textFormatHelper.getCurrencySubScript(perItem)} per item"
        }

        val actualCartItemPrice = cartItem.priceInfo?.totalPrice ?: 0f

        // A was-price is shown only when price is below totalPrice, for example 8.0 against 10.0.
        // A missing price counts as 0.
        val wasActualPrice: String? = if ((cartItem.priceInfo?.price ?: 0f) < actualCartItemPrice) {
            textFormatHelper.getActualPriceSpanForCartItem(cartItem).toString()
                .let {
                    // An empty formatted span becomes null, so no empty was-price is shown.
                    if (it.isEmpty()) {
                        null
                    } else {
                        it
                    }
                }
        } else null

        // Pre-order items get text prefixed with "* ", matching the asterisk added to timeframes.
        val isPreorder: String? =  if (cartItem.isPreorderable == true) {
            "* ${textFormatHelper.getWordingForPreorder(cartItem)}"
        } else null

        // Product availability states
        var availabilityError: String? = if (cartItem.isSoldOut && !cartItem.isPreorderable) {
            // Applies only to sold-out items that are not pre-orderable. Having inventory data
            // means insufficient stock; having none means out of stock.
            if (cartItem.inventory != null) {
                resourceProvider.getString(R.string.insufficient_stock)
            } else {
                resourceProvider.getString(R.string.out_of_stock)
            }
        } else null

        val productMaxQuantity = cartItem.maxOrderQuantity
        // Missing inventory counts as zero stock on hand.
        val productStockAvailable = cartItem.inventory?.stockOnHand ?: 0

        /**
         * Quantity notes, shown when either:
         * 1) the purchase quantity exceeds the maximum order quantity
         * 2) the item is not preorderable and stock on hand is below the purchase quantity
         */
        val productQuantityNotes = when {
            (availabilityError.orEmpty().isNotEmpty()) -> null // Its sold-out
            (productMaxQuantity > 0 && (productMaxQuantity < cartItem.quantity)) -> {
                // A max order quantity of 0 or less is not checked. For example, a max of 5 with a
                // quantity of 7 gives the max_qty plural with 5.
                resourceProvider.getQuantityString(R.plurals.max_qty, productMaxQuantity, productMaxQuantity)
            }
            // For example, stock of 2 against a quantity of 4 gives the soh_error plural with 2. A
            // sold-out error or a max-quantity note takes priority over this one.
            !cartItem.isPreorderable && (productStockAvailable < cartItem.quantity) -> {
                resourceProvider.getQuantityString(R.plurals.soh_error, productStockAvailable, productStockAvailable,
                )
            }
            else -> null
        }

        // Method-fit checks run only when there is no stock error and no quantity note, so a row
        // shows at most one of these problems.
        if (availabilityError.orEmpty().isEmpty() && productQuantityNotes.orEmpty().isEmpty()) {
            val cartItemClickAndCollect = cartItem.clickAndCollect
            // availabilityError is reassigned here, and may become null.
            availabilityError =
                if ((deliveryMethod == DeliveryMethod.Empty || deliveryMethod == DeliveryMethod.ClickAndCollect) && (cartItemClickAndCollect?.equals(ClickAndCollect.CLICK_AND_COLLECT_NOT_AVAILABLE, true) ?: true)) {
                    // Applies when no method is chosen or Click and Collect is chosen, and the
                    // item's flag is the not-available value (compared ignoring case) or null. A
                    // null flag counts as not available for Click and Collect.
                    resourceProvider.getString(R.string.cart_not_available_for_click_and_collect)
                } else if ((deliveryMethod == DeliveryMethod.Empty || deliveryMethod == DeliveryMethod.Delivery) && cartItemClickAndCollect?.equals(
                        ClickAndCollect.CLICK_AND_COLLECT_MANDATORY,
                        true
                    ) == true
                ) {
                    // Checked only when the first case fails. With no method chosen, an item whose
                    // flag is the mandatory value (compared ignoring case) is marked not available
                    // for delivery.
                    resourceProvider.getString(R.string.cart_not_available_for_delivery)
                } else {
                    null
                }
        }

        return CartProductDisplayData(
            cartItemId = cartItem.cartItemId.orEmpty(),
            imageUrl = Uri.parse(imageUtils.toThumbnailUrl(cartItem.singleImage.orEmpty(), cartItem.isMarketPlace))?.toString().orEmpty(),
            productName = cartItem.productName.orEmpty(),
            color = cartItem.colourDescription,
            size = cartItem.sizeDescription,
            qty = cartItem.quantity,
            originalPrice = wasActualPrice,
            price = textFormatHelper.getPriceSpanForCartItem(cartItem).toString(),
            perItemPrice = perItemPrice,
            preOrderMessage = isPreorder,
            quantityErrorMessage = productQuantityNotes,
            unavailableOverlayMessage = availabilityError,
            isBonusItem = cartItem.bonusProduct
        )

    }


    /**
     * Builds the data for the dialog that lists items blocking the chosen method, using the same
     * clash lookups as the enabled flags in cartDeliveryMethodsFrom.
     */
    fun cartDeliveryMethodClashItemsDialogViewData(
        deliveryMethod: DeliveryMethod,
        cartInfo: CartInfo
    ): DeliveryMethodClashItemsDialogData {

        val clashList = when (deliveryMethod) {
            DeliveryMethod.Delivery -> {
                cartInfo.allDeliveryClashItems()
            }
            DeliveryMethod.ClickAndCollect -> {
                cartInfo.allClickAndCollectClashItems()
            }
            else -> {
                // Any method other than Delivery or ClickAndCollect has no clash items.
                emptyList()
            }
        }.map { cartItem ->
            ClashCartItemData(
                thumbnailUrl = Uri.parse(imageUtils.toThumbnailUrl(cartItem.singleImage.orEmpty(), cartItem.isMarketPlace))
                    ?.toString().orEmpty(),
                productName = cartItem.productName.orEmpty(),
            )
        }

        // isAllCartItems compares counts only. An empty cart with no clashes also gives true.
        return DeliveryMethodClashItemsDialogData(
            deliveryMethod = deliveryMethod,
            clashCartItems = clashList,
            isAllCartItems = clashList.size == cartInfo.cartItems.orEmpty().size,
            isRegisteredUser = appSession.isLoggedIn()
        )
    }
}
