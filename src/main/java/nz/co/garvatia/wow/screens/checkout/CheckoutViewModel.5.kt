package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.MutableLiveData
import com.salesforce.marketingcloud.analytics.PiCart
import com.drateza.analytics.Analytics
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.domain.CartInfo
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.extensions.isDayBeforePreOrderDate
import nz.co.garvatia.wow.extensions.toGbTrackerAddToCartEvent
import nz.co.garvatia.wow.extensions.toSalesForcePiCart
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.repository.CheckoutRepository
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes
import nz.co.garvatia.wow.shared.BaseViewModel

class CheckoutViewModel(
    private val checkoutRepository: CheckoutRepository,
    private val checkoutStateManager: CheckoutStateManager,
    private val configManager: ConfigManager,
    private val storeManager: StoreManager,
    private val analytics: Analytics,
) : BaseViewModel() {

    /**
     * Null until a cart is loaded. Until then, every cart item lookup finds nothing.
     */
    private var cartInfo: CartInfo? = null
    private val deliveryAndClickAndCollectTimesInternal = MutableLiveData<DeliveryMethodTimes>()
    private val selectedClickAndCollectStoreTimesInternal = MutableLiveData<DeliveryMethodTimes>()

    //region CHECKOUT CART DELIVERY/CLICK & COLLECT TIME FRAMES
    private fun getHomeDeliveryPromise(): String {
        // 999 minimum and 0 maximum mean that no time frame has been found yet
        var minimumBusinessDays = 999
        var maximumBusinessDays = 0
        // Computed once, because it decides whether pre-order dates are checked for every product.
        val isCartLongPreOrderableOnly = isCartLongPreOrderableOnly()
        val productShipmentsList = checkoutStateManager.productShipmentAvailabilityContainer?.products
        productShipmentsList?.forEach { productShipmentAvailability ->
            val cartItem = if (isCartLongPreOrderableOnly) null else {
                cartInfo?.cartItems?.firstOrNull { it.productId == productShipmentAvailability.productId }
            }
            // pre-orderable items only count from the day before their pre-order date
            if (!isCartLongPreOrderableOnly && cartItem?.isPreorderable() == true && !cartItem.isDayBeforePreOrderDate()) {
                return@forEach
            }
            val maximumItemBusinessDays =
                productShipmentAvailability.homeDeliveryInfo?.scenarios?.firstOrNull()?.maxDays
                    ?: 0
            val minimumItemBusinessDays =
                productShipmentAvailability.homeDeliveryInfo?.scenarios?.firstOrNull()?.minDays
                    ?: 0
            when {
                // The slowest maximum wins, and on a tie the smaller minimum is kept. For example,
                // items at 2-5, 3-5 and 1-4 give "2-5 business days".
                maximumItemBusinessDays > maximumBusinessDays -> {
                    maximumBusinessDays = maximumItemBusinessDays
                    minimumBusinessDays = minimumItemBusinessDays
                }

                maximumItemBusinessDays == maximumBusinessDays && minimumItemBusinessDays < minimumBusinessDays -> {
                    minimumBusinessDays = minimumItemBusinessDays
                }
            }
        }
        return when {
            // Empty only when no product was seen. A product with no scenario counts as 0-0, which
            // clears the sentinel and yields "0-0 business days".
            maximumBusinessDays == 0 && minimumBusinessDays == 999 -> ""
            else -> "$minimumBusinessDays-$maximumBusinessDays business days"
        }
    }

    private fun getSlowClickCollectTimeDeliveryPromiseForOutOfStockProducts(
        selectedPreferredStoreBranchId: String?,
    ): String {
        val checkoutPreferredStoreBranchIds: Iterable<String> = when {
            // A non-empty selected branch is used alone. Otherwise every preferred branch with
            // click and collect enabled is considered.
            selectedPreferredStoreBranchId?.isNotEmpty() == true -> listOf(
                selectedPreferredStoreBranchId
            )

            else -> {
                checkoutStateManager.allCheckoutPreferredStoreBranchIds.filter { storeManager.isStoreClickAndCollectEnabled(it) }
            }
        }
        val isCartLongPreOrderableOnly = isCartLongPreOrderableOnly()
        var minimumBusinessDays = 999
        var maximumBusinessDays = 0
        checkoutPreferredStoreBranchIds.forEach { branchId ->
            val outOfStockProducts = checkoutStateManager.productShipmentAvailabilityContainer?.products?.filter {
                val cartItem = cartInfo?.cartItems?.firstOrNull { item ->
                    item.productId == it.productId
                }
                // Counts a product only if it is in the cart, passes the pre-order rule, and this
                // branch reports insufficient stock. A null hasSufficientStock does not count.
                cartItem != null &&
                    (isCartLongPreOrderableOnly || !cartItem.isPreorderable() || (cartItem.isPreorderable() && cartItem.isDayBeforePreOrderDate())) &&
                    it.branches?.any { it.branchId == branchId && it.hasSufficientStock == false } == true
            }.orEmpty()

            // Per-branch sentinels, using the same 999/0 convention as the overall result.
            var slowestStorePickupBusinessDays = 999
            var slowestMaximumStorePickupBusinessDays = 0
            outOfStockProducts.forEach {
                val slowestItemStorePickupBusinessDays =
                    it.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == false }
                        ?.maxDays ?: 0
                val minimumItemStorePickupBusinessDays =
                    it.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == false }
                        ?.minDays ?: 0
                when {
                    slowestItemStorePickupBusinessDays > slowestMaximumStorePickupBusinessDays -> {
                        slowestMaximumStorePickupBusinessDays =
                            slowestItemStorePickupBusinessDays
                        slowestStorePickupBusinessDays =
                            minimumItemStorePickupBusinessDays
                    }

                    slowestItemStorePickupBusinessDays == slowestMaximumStorePickupBusinessDays && minimumItemStorePickupBusinessDays < slowestStorePickupBusinessDays -> {
                        slowestStorePickupBusinessDays =
                            minimumItemStorePickupBusinessDays
                    }
                }
            }
            // Keeps the first branch that has out-of-stock products, then switches only to a
            // branch whose bounds are both strictly smaller. For example, with A at 3-5 and B at
            // 2-4 it picks B, but if B were 2-6 it keeps A. A branch with no such products leaves
            // the 999/0 sentinel, so a later branch still replaces it.
            if ((maximumBusinessDays == 0 && minimumBusinessDays == 999) || (maximumBusinessDays > slowestMaximumStorePickupBusinessDays && minimumBusinessDays > slowestStorePickupBusinessDays)) {
                maximumBusinessDays = slowestMaximumStorePickupBusinessDays
                minimumBusinessDays = slowestStorePickupBusinessDays
            }
        }
        return when {
            maximumBusinessDays == 0 && minimumBusinessDays == 999 -> {
                // Fallback when no branch produced a time frame. This checks every product,
                // ignoring branch, cart membership and pre-order date.
                getSlowestClickAndCollectProductTimeFrameForAllProducts()
            }

            else -> "$minimumBusinessDays-$maximumBusinessDays business days"
        }
    }

    private fun getSlowestClickAndCollectProductTimeFrameForAllProducts(): String {
        var slowestMaximumStorePickupBusinessDays = 0
        var slowestMinimumStorePickupBusinessDays = 999

        checkoutStateManager.productShipmentAvailabilityContainer?.products?.forEach {
            val maximumItemStorePickupBusinessDays =
                it.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == false }?.maxDays
                    ?: 0
            val minimumItemStorePickupBusinessDays =
                it.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == false }?.minDays
                    ?: 0
            when {
                maximumItemStorePickupBusinessDays > slowestMaximumStorePickupBusinessDays -> {
                    slowestMaximumStorePickupBusinessDays = maximumItemStorePickupBusinessDays
                    slowestMinimumStorePickupBusinessDays = minimumItemStorePickupBusinessDays
                }

                maximumItemStorePickupBusinessDays == slowestMaximumStorePickupBusinessDays && minimumItemStorePickupBusinessDays < slowestMinimumStorePickupBusinessDays -> {
                    slowestMinimumStorePickupBusinessDays = minimumItemStorePickupBusinessDays
                }
            }
        }
        return when {
            slowestMaximumStorePickupBusinessDays == 0 && slowestMinimumStorePickupBusinessDays == 999 -> ""
            else -> "$slowestMinimumStorePickupBusinessDays-$slowestMaximumStorePickupBusinessDays business days"
        }
    }

    private fun shouldFetchDeliveryMethodTime(
        cartOperationContext: CartOperationContext?
    ): Boolean {
        // With same-day click and collect off, observers get NO_DATA and no fetch happens.
        if (configManager.isSameDayClickAndCollectEnabled().not()) {
            // LiveData.value must be set on the main thread.
            deliveryAndClickAndCollectTimesInternal.value = DeliveryMethodTimes(
                status = NetworkState.NO_DATA,
            )
            return false
        }
        cartOperationContext?.let { context ->
            if (context.cartOperation?.isEligibleForShippingTimeFrames() == true) {
                // On removal, the product is dropped from the cached availability and the time
                // frames are recomputed locally. The removal must come before flattening so the
                // removed product is excluded.
                if (context.cartOperation == CartOperation.REMOVE_ITEM_FROM_CART) {
                    checkoutStateManager.productShipmentAvailabilityContainer?.let { container ->
                        val productShipmentAvailability =
                            container.products?.find { productShipmentAvailability ->
                                productShipmentAvailability.productId == context.productId
                            }
                        productShipmentAvailability?.let { productShipmentAvailability ->
                            container.products?.remove(
                                productShipmentAvailability
                            )
                            flattenProductShipmentAvailabilityResponse(productShipmentAvailabilityContainer = container)
                            updateDeliveryMethodTimeFrames()
                        }
                    }
                }
                // Returns true for any eligible operation, even after the local recompute above.
                return true
            }
        }
        // no eligible operation: re-emit the current time frames unchanged
        deliveryAndClickAndCollectTimesInternal.value =
            deliveryAndClickAndCollectTimesInternal.value
        selectedClickAndCollectStoreTimesInternal.value =
            selectedClickAndCollectStoreTimesInternal.value
        return false
    }
    //endregion

    //region GroupBy
    private fun trackCartStateInGroupBy(
        cartOperationContext: CartOperationContext?,
        cartInfo: CartInfo?,
    ) {
        val collection = configManager.getGroupByConfig()?.collection
        when (cartOperationContext?.cartOperation) {
            CartOperation.ADD_ITEM_TO_CART -> {
                // The add event uses the quantity requested in the context, not the item's total
                // quantity in the cart.
                val addToCartItem = cartInfo?.cartItems?.find { cartItem ->
                    cartItem.productId == cartOperationContext.productId
                }
                val addToCartEvent = addToCartItem?.toGbTrackerAddToCartEvent(
                    collection = collection,
                    quantity = cartOperationContext.quantity,
                    searchAttributionToken = cartOperationContext.masterData?.searchAttributionToken
                )
                trackGroupByAddToCartEvent(gbTrackerEvent = addToCartEvent)
            }

            CartOperation.UPDATE_CART_ITEM -> {
                val previousCartItem = cartOperationContext.previousCartInfo?.cartItems?.find { cartItem ->
                    cartItem.productId == cartOperationContext.productId
                }
                val updateCartItem = cartInfo?.cartItems?.find { cartItem ->
                    cartItem.productId == cartOperationContext.productId
                }
                // only an increased quantity counts as an add to cart
                if (previousCartItem != null && updateCartItem != null && previousCartItem.quantity < updateCartItem.quantity) {
                    // The event carries only the increase. For example, going from 2 to 5 tracks a
                    // quantity of 3.
                    trackGroupByAddToCartEvent(
                        gbTrackerEvent = updateCartItem.toGbTrackerAddToCartEvent(
                            collection = collection,
                            quantity = updateCartItem.quantity - previousCartItem.quantity,
                        )
                    )
                }
            }

            else -> {
                // do nothing
            }
        }
    }
    //endregion

    //region Cart Item Updated
    fun updateCartItem(cartItemId: String, quantity: Int) {
        // The product id is resolved before the request, and the current cart is passed as
        // previousCartInfo. This lets tracking compare quantities once the update returns. An
        // unknown cartItemId gives a null productId.
        val cartItem = cartInfo?.cartItems?.find { cartItem ->
            cartItem.cartItemId == cartItemId
        }
        execute(
            single = checkoutRepository.updateCartItem(
                cartItemId = cartItemId,
                quantity = quantity,
            ),
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.UPDATE_CART_ITEM,
                productId = cartItem?.productId,
                quantity = quantity,
                previousCartInfo = cartInfo,
            ),
        )
    }
    //endregion

    //region Salesforce
    private fun trackCartStateInSalesforce(
        cartOperationContext: CartOperationContext?,
        cartInfo: CartInfo?,
    ) {
        when (cartOperationContext?.cartOperation) {
            CartOperation.ADD_ITEM_TO_CART, CartOperation.REMOVE_ITEM_FROM_CART -> {
                // Nothing is tracked when the cart is null or cannot be converted.
                cartInfo?.toSalesForcePiCart()?.let { piCart ->
                    analytics.salesforceTracker().trackCart(piCart)
                }
            }

            // A cart that still has items is sent as is. Otherwise an empty PiCart is sent so the
            // tracker records an empty cart.
            CartOperation.EMPTY_CART -> {
                if (cartInfo != null && cartInfo.hasCartItems()) {
                    analytics.salesforceTracker().trackCart(cartInfo.toSalesForcePiCart())
                } else {
                    analytics.salesforceTracker().trackCart(PiCart(emptyList()))
                }
            }

            else -> {
                // Do nothing
            }
        }
    }
    //endregion
}
