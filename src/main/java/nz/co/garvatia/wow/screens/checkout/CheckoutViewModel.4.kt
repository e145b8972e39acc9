package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.analytics.Analytics
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.response.containers.ProductShipmentAvailabilityContainer
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import com.drateza.middleware.utils.ShipToStoreSize
import io.reactivex.Single
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.extensions.getHomeDeliveryTime
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.screens.cart.allClickAndCollectClashItems
import nz.co.garvatia.wow.screens.cart.allDeliveryClashItems
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutMapper
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.utils.CartHelper
import nz.co.garvatia.wow.utils.Utils
import timber.log.Timber

class CheckoutViewModel(
    private val analytics: Analytics,
    private val cartHelper: CartHelper,
    private val configManager: ConfigManager,
    private val deliveryShipmentsPriceChangeChecker: DeliveryShipmentsPriceChangeChecker,
    private val checkoutStateManager: CheckoutStateManager,
    private val checkoutMapper: CheckoutMapper
) : BaseViewModel() {

    companion object

    // Network state, context and resulting cart of the latest cart operation
    val checkoutOperationLiveData = MutableLiveData<Triple<NetworkState, CartOperationContext?, CartInfo?>>()

    val checkoutDisplayState: LiveData<Any?> get() = _checkoutDisplayState

    var checkoutContext: CheckoutContext? = null
    private var cartInfo: CartInfo? = null
    private val _checkoutDisplayState = MutableLiveData<Any?>()
    private var shouldCorrectDeliverySignature = false
    private var cartInfoContainer: CartInfoContainer = CartInfoContainer()

    private var draftClickAndCollectDto: ClickAndCollectDto? = null
    private var productShipmentAvailabilityMap: HashMap<String, ProductShipmentBranchItem> = HashMap()

    /**
     * Runs a cart request and publishes its LOADING, LOADED or error state with the operation
     * context, so observers can tell which operation the result belongs to.
     */
    private fun Single<CartInfo>.execute(cartOperationContext: CartOperationContext?) {
        val networkState = checkoutOperationLiveData.value?.first

        // A call made while the previous operation is still LOADING is dropped, not queued, so
        // only one cart operation is ever in flight.
        if (networkState == NetworkState.LOADING) return

        // LOADING is published before subscribing, so the guard above blocks repeat calls at once;
        // both the success and error paths below replace it.
        checkoutOperationLiveData.value = Triple(NetworkState.LOADING, cartOperationContext, null)

        val disposable = this
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { cartInfo ->
                    this@CheckoutViewModel.cartInfo = cartInfo
                    cartInfoContainer.setCartInfo(cartInfo)

                    cartOperationContext?.cartOperation?.let { updateCachedCart(it) }
                    trackCartStateInSalesforce(cartOperationContext, this@CheckoutViewModel.cartInfo)

                    if (configManager.isGroupByEnabled) {
                        trackCartStateInGroupBy(cartOperationContext, this@CheckoutViewModel.cartInfo)
                    }

                    // Only when a signature preference is stored: the flag records whether the
                    // server's first delivery shipment disagreed with it, and the local cart is
                    // overwritten to match. Without a delivery shipment the flag becomes false;
                    // without a preference it keeps its old value.
                    checkoutStateManager.deliveryRequiresSignature?.let { requiredSignature ->
                        shouldCorrectDeliverySignature =
                            cartInfo.firstDeliveryShipment?.signatureRequired?.let { wasSignatureRequired ->
                                (wasSignatureRequired != requiredSignature).apply {
                                    this@CheckoutViewModel.cartInfo?.firstDeliveryShipment?.signatureRequired =
                                        requiredSignature
                                }
                            } ?: false
                    }

                    cartInfo.coupons?.let { removeGiveItCoupons(it) }

                    // LOADED is published before the context-specific work, so observers get the
                    // cart even when the steps below return early.
                    checkoutOperationLiveData.value = Triple(NetworkState.LOADED, cartOperationContext, cartInfo)

                    // With no context set, flash tracking, Adobe tracking and saving the delivery
                    // address are all skipped.
                    val checkoutContext = checkoutContext ?: return@subscribe

                    when (checkoutContext) {
                        CheckoutContext.CART -> {
                            deliveryShipmentsPriceChangeChecker.clear()

                            // Shipment flash errors win; other flash errors are used only when
                            // there are none, and only the first error's type is tracked.
                            cartHelper.getCartFlashShipmentErrors(cartInfo.flash).let { flashErrors ->
                                (if (flashErrors.isEmpty()) cartHelper.getOtherCartOrCheckoutFlashErrors(
                                    cartInfo.flash
                                ) else flashErrors).firstOrNull()?.type?.let { flashMessageErrorType ->
                                    analytics.googleTracker().trackGAEvent(
                                        "cart",
                                        "flash message",
                                        flashMessageErrorType
                                    )
                                }
                            }
                        }
                        CheckoutContext.CHECKOUT -> {
                            // The draft click and collect data must be in the container before
                            // mapping, or the view data would not show it.
                            cartInfoContainer.setDraftClickAndCollectDto(draftClickAndCollectDto)
                            _checkoutDisplayState.value =
                                checkoutMapper.toViewData(cartInfoContainer)

                            deliveryShipmentsPriceChangeChecker.clear()

                            cartHelper.getCheckoutFlashShipmentErrors(cartInfo.flash).let { flashErrors ->
                                (if (flashErrors.isEmpty()) cartHelper.getOtherCartOrCheckoutFlashErrors(
                                    cartInfo.flash
                                ) else flashErrors).firstOrNull()?.type?.let { flashMessageErrorType ->
                                    analytics.googleTracker().trackGAEvent(
                                        "checkout",
                                        "flash message",
                                        flashMessageErrorType
                                    )
                                }
                            }
                        }
                    }

                    // When the shipping address error is corrected, the rest of the handling,
                    // including the address save, is skipped for this result.
                    if (correctShippingAddressCartErrorIfRequired(cartInfo)) return@subscribe

                    val trackDHClashedItemsGA = cartInfo.run {
                        // true when the cart has items, no delivery promise
                        // and no clashing delivery items
                        hasCartItems() && (cartInfo.deliveryPromise?.promise.isNullOrEmpty() && cartInfo.allDeliveryClashItems().isNullOrEmpty())
                    }

                    val trackClickCollectClashedItemsGA = cartInfo.run {
                        // true when the cart has items, no pickup promise
                        // and no clashing click and collect items
                        hasCartItems() && (cartInfo.pickupPromise?.promise.isNullOrEmpty() && cartInfo.allClickAndCollectClashItems().isNullOrEmpty())
                    }

                    //check for no errors in cart
                    if (!trackDHClashedItemsGA && !trackClickCollectClashedItemsGA) {
                        // No missing-promise state in the cart, so the event is tracked without a
                        // delivery time.
                        cartOperationContext?.run { trackCartEventAdobe(this) }
                    } else {
                        // get the removed product's home delivery time
                        var deliveryTime: String? = null
                        // The delivery time is looked up only for removals, from the stored
                        // availability data.
                        if (cartOperationContext?.cartOperation == CartOperation.REMOVE_ITEM_FROM_CART) {
                            cartOperationContext.productId?.let {
                                deliveryTime = checkoutStateManager.productShipmentAvailabilityContainer?.getHomeDeliveryTime(it)
                            }
                        }

                        // When timeframes are fetched, the Adobe event is not tracked here and the
                        // delivery time above goes unused.
                        if (shouldFetchDeliveryMethodTime(cartOperationContext)) {
                            // fetch timeframes
                            fetchDeliveryMethodTimesFrames(cartOperationContext)
                        } else {
                            cartOperationContext?.run { trackCartEventAdobe(this, deliveryTime) }
                        }
                    }

                    Utils.extractDeliveryAddressDto(cartInfo)?.let {
                        // Saves only when the address differs from the stored one.
                        if (it != checkoutStateManager.localAddressDto) {
                            checkoutStateManager.saveDeliveryDto(it)
                        }
                    }
                },
                {
                    // The context is kept on error so observers know which operation failed;
                    // leaving LOADING lets the next call run.
                    checkoutOperationLiveData.value = Triple(NetworkState.error(it), cartOperationContext, null)
                    trackFirebaseError(it, cartOperationContext)
                    Timber.e(it)
                })

        disposables.add(disposable)
    }

    /*converts productShipmentAvailabilityContainer products into a map of branchId to BranchItem
     and keeps oversized product delivery methods sensitive to shipToStoreSize parameter*/
    private fun flattenProductShipmentAvailabilityResponse(productShipmentAvailabilityContainer: ProductShipmentAvailabilityContainer) {
        // The map is rebuilt from scratch on every call.
        productShipmentAvailabilityMap.clear()
        productShipmentAvailabilityContainer.products?.forEach { productShipmentItem ->
            val cartItem = cartInfo?.cartItems?.firstOrNull { it.productId == productShipmentItem.productId }
            // Preorderable items add no branch entries.
            if (cartItem?.isPreorderable == true) {
                return@forEach
            }
            when {
                productShipmentItem.branches.isNullOrEmpty().not() -> {
                    productShipmentItem.branches?.forEach {
                        // This writes into the branch items of the response itself.
                        it.isOverSizedProduct = cartItem?.isOversized ?: false
                        it.branchId?.let { branchId ->
                            val existingBranchItem = productShipmentAvailabilityMap.get(branchId)
                            // Per branch an OVERSIZED entry is never replaced, a SMALL one only by
                            // an item that ships oversized to store, and any other by the latest
                            // item. Example: A (small) then B (oversized) at branch 1 leaves B; a
                            // later small C keeps B.
                            when (existingBranchItem?.shipToStoreSize) {
                                ShipToStoreSize.OVERSIZED -> {
                                    //do nothing - skip product as oversized delivery method is available for given branch
                                }
                                ShipToStoreSize.SMALL -> {
                                    if (it.isShipToStoreOverSized) {
                                        productShipmentAvailabilityMap[branchId] = it
                                    }
                                }
                                else -> {
                                    productShipmentAvailabilityMap[branchId] = it
                                }
                            }
                        }
                    }
                }
                else -> {
                    // no branch data: every known store is taken as available online
                    cartInfoContainer.storeLocationsContainer?.stores?.map { storeLocation ->
                        ProductShipmentBranchItem(
                            branchId = storeLocation.branchId,
                            isOnlineAvailable = true,
                            isOverSizedProduct = cartItem?.isOversized ?: false
                        )
                    }?.forEach {
                        // These entries replace any existing entry for the branch, whatever its
                        // size.
                        it.branchId?.let { branchId ->
                            productShipmentAvailabilityMap[branchId] = it
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns "" when no matching scenario or promise is found, and a fixed message when click and
     * collect is off for the cart.
     */
    private fun getClickAndCollectTime(
        clickAndCollectDeliveryType: ClickAndCollectDeliveryType,
        specificBranchId: String?
    ): String {
        if (isClickAndCollectEnabledForCart()) {
            return when (clickAndCollectDeliveryType) {
                // Each product yields its first scenario ordered before cut-off, or null. Only the
                // last product's result is used, so "" comes back when that product has none, even
                // if earlier ones match.
                ClickAndCollectDeliveryType.TODAY -> {
                    // scenario of the last product in the container
                    val resultItem = checkoutStateManager.productShipmentAvailabilityContainer
                        ?.products
                        ?.map { shipmentProductItem ->
                            shipmentProductItem
                                .clickAndCollectInfo
                                ?.scenarios
                                .orEmpty()
                                .find { productScenario -> productScenario.orderedBeforeCutOffTime == true }
                        }?.lastOrNull()

                    if (resultItem != null)
                        resultItem.deliveryPromise ?: ""
                    else
                        ""
                }
                // Same as TODAY but with scenarios ordered after cut-off.
                ClickAndCollectDeliveryType.TOMORROW -> {
                    // scenario of the last product in the container
                    val resultItem = checkoutStateManager.productShipmentAvailabilityContainer
                        ?.products
                        ?.map { shipmentProductItem ->
                            shipmentProductItem
                                .clickAndCollectInfo
                                ?.scenarios
                                .orEmpty()
                                .find { productScenario -> productScenario.orderedBeforeCutOffTime == false }
                        }?.lastOrNull()

                    if (resultItem != null)
                        resultItem.deliveryPromise ?: ""
                    else
                        ""
                }
                ClickAndCollectDeliveryType.OTHER -> {
                    getSlowClickCollectTimeDeliveryPromiseForOutOfStockProducts(
                        selectedBranchId = specificBranchId
                    )
                }
            }
        } else {
            // This text is returned as the time value itself.
            return "Not available for this order."
        }
    }

}
