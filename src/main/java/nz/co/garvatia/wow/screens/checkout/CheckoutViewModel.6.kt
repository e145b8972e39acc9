package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.ShipToStoreSize
import com.drateza.middleware.utils.getErrorData
import nz.co.garvatia.wow.extensions.getShipToStoreSize
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.repository.CheckoutRepository
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacy
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDeliverySectionDisplayData
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDisplayState
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.shared.CartManager
import nz.co.garvatia.wow.utils.SingleLiveEvent
import nz.co.garvatia.wow.utils.Utils

class CheckoutViewModel(
    private val checkoutRepository: CheckoutRepository,
    private val analyticsHub: AnalyticsHub,
    private val checkoutStateManager: CheckoutStateManager,
    private val orderHistoryRepository: OrderHistoryRepositoryLegacy,
    private val storeManager: StoreManager,
    private val cartManager: CartManager,
    private val appSession: AppSession
) : BaseViewModel() {

    private lateinit var cartInfoContainer: CartInfoContainer
    private var cartInfo: CartInfo? = null

    private val _checkoutDisplayState = MutableLiveData<CheckoutDisplayState>()
    val checkoutDisplayState: LiveData<CheckoutDisplayState> = _checkoutDisplayState

    private val _showGuestCheckoutTextLiveData = SingleLiveEvent<Unit>()

    private lateinit var productShipmentAvailabilityMap: HashMap<String, ProductShipmentBranchItem>

    private val checkoutOperationLiveData = MutableLiveData<Triple<NetworkState, CartOperationContext, CartInfo?>>()

    private lateinit var checkoutContext: CheckoutContext

    private var shouldCorrectDeliverySignature: Boolean = false

    private lateinit var draftClickAndCollectDto: ClickAndCollectDto

    /**
     * Both guest and logged-in cart caches are cleared, but only when a remove or update has left
     * the cached cart with an empty item list. A null cartInfo or null item list clears nothing.
     */
    private fun updateCachedCart(cartOperation: CartOperation) {
        cartInfo?.let {
            if (it.cartItems?.isEmpty() == true) {
                if (cartOperation == CartOperation.REMOVE_ITEM_FROM_CART ||
                    cartOperation == CartOperation.UPDATE_CART_ITEM
                ) {
                    cartManager.clearGuestCartCache()
                    cartManager.clearLoggedInUserCartCache()
                }
            }
        }
    }

    /**
     * Matches are collected first and removed afterwards, so the list is never changed while it is
     * being iterated. "giveit" is matched anywhere in the code, ignoring case.
     */
    private fun removeGiveItCoupons(coupons: ArrayList<Coupon>) {
        val couponsToRemove = ArrayList<Coupon>()
        coupons.forEach { if (it.couponCode?.contains("giveit", true) == true) couponsToRemove.add(it) }
        coupons.removeAll(couponsToRemove)
    }

    /**
     * Returns true once the signature conditions hold, even when there is no delivery address to
     * resave.
     */
    fun correctDeliverySignatureOption(): Boolean {
        val cartInfo = cartInfo ?: return false

        // checkoutContext is lateinit, so it must be set before this runs or the read throws.
        if (checkoutContext != CheckoutContext.CHECKOUT) {
            return false
        }

        if (checkoutStateManager.deliveryRequiresSignature != null && shouldCorrectDeliverySignature) {
            cartInfo.firstDeliveryShipment?.address?.let {
                saveDeliveryDetails(
                    DeliveryAddressDto.fromAddressDetailsModel(it), CartOperation.CORRECT_DELIVERY_SIGNATURE
                )
            }
            return true
        } else {
            return false
        }
    }

    /**
     * The screen name and extras depend on the operation. A null context still logs, with a null
     * cart_action.
     */
    private fun trackFirebaseError(throwable: Throwable, cartOperationContext: CartOperationContext?) {
        val errorData = getErrorData(throwable)

        val firebaseAppError = FirebaseAppErrorBuilder()
            .event("action_cart")
            .code(errorData.code)
            .description(errorData.errorDescription ?: throwable.message)
            .addDataExtra("cart_action", cartOperationContext?.cartOperation?.name)

        when(cartOperationContext?.cartOperation) {
            CartOperation.ADD_TO_CART -> {
                firebaseAppError.screen("Product Detail")
                firebaseAppError.addDataExtra("product_id", cartOperationContext.productId)
            }
            CartOperation.PROCEED_TO_CHECKOUT -> Unit
            CartOperation.REMOVE_ITEM_FROM_CART -> {
                firebaseAppError.screen("Cart")
                firebaseAppError.addDataExtra("product_id", cartOperationContext.productId)
            }
            CartOperation.UPDATE_CART_ITEM -> {
                firebaseAppError.screen("Cart")
                firebaseAppError.addDataExtra("product_quantity", cartOperationContext.quantity.toString())
            }
            CartOperation.START_PAYMENT -> {
                firebaseAppError.screen("Checkout")
            }
            CartOperation.REMOVE_PROMOTION -> {
                firebaseAppError.screen("Cart")
            }
            CartOperation.SET_DELIVERY_DETAIL -> {
                firebaseAppError.screen("Checkout")
            }
            CartOperation.RETRY_PAYMENT -> {
                firebaseAppError.screen("Checkout")
                firebaseAppError.addDataExtra("payment_method", cartOperationContext.paymentInstrumentId)
            }
            else -> Unit
        }
        analyticsHub.logFirebaseError(firebaseAppError.build())
    }

    /**
     * Ship-to-store size for the whole order, based on the selected pick-up store
     * or, failing that, on the available preferred stores.
     */
    private fun checkoutContextShipToStoreSize(): ShipToStoreSize? {
        var shipToStoreSize: ShipToStoreSize? = null
        var preferredPickUpStoreId = checkoutStateManager.clickAndCollectDto?.branchId

        // all() is true for an empty list, so an empty cart returns NONE here. A null item list
        // falls through.
        if (cartInfo?.cartItems?.all { it.isPreorderable } == true)
            return ShipToStoreSize.NONE

        if (checkoutStateManager.productShipmentAvailabilityContainer?.isSOHUnavailable() == true) {
            shipToStoreSize = ShipToStoreSize.NONE
        } else if (productShipmentAvailabilityMap.isEmpty()) {
            if (cartInfo?.cartItems?.any { it.isOversized() } == true) {
                shipToStoreSize = ShipToStoreSize.OVER_SIZED
            } else {
                shipToStoreSize = ShipToStoreSize.STANDARD
            }
        } else if (checkoutContext == CheckoutContext.CART || preferredPickUpStoreId == null ||
            !storeManager.isStoreClickAndCollectEnabled(preferredPickUpStoreId)
        ) {
            // Use the available preferred stores
            val preferredCheckoutStoreIds =
                checkoutStateManager.allCheckoutPreferredStoreBranchIds + listOfNotNull(
                    checkoutStateManager.localClickAndCollectDto?.branchId
                )
            // Only stores that appear in the availability map and have click and collect enabled
            // take part.
            val availablePreferredStoresMap = productShipmentAvailabilityMap.filter { (k, _) ->
                preferredCheckoutStoreIds.contains(k) && storeManager.isStoreClickAndCollectEnabled(k)
            }

            if (availablePreferredStoresMap.isEmpty()) {
                shipToStoreSize = if (cartInfo?.cartItems?.any { it.isOversized() } == true) {
                    ShipToStoreSize.OVER_SIZED
                } else {
                    ShipToStoreSize.STANDARD
                }
            } else {
                shipToStoreSize = availablePreferredStoresMap.getShipToStoreSize()
            }

        } else {
            // Reached only outside the CART context, with a non-null pick-up store that has click
            // and collect enabled. A blank id falls back to STANDARD.
            if (checkoutContext == CheckoutContext.CHECKOUT && !preferredPickUpStoreId.isBlank()) {
                // Use the selected pick-up store
                val availableCollectionStore =
                    productShipmentAvailabilityMap[preferredPickUpStoreId]

                // A selected store missing from the availability map is sized by the same
                // oversized rule as an empty map.
                if (availableCollectionStore == null) {
                    shipToStoreSize = if (cartInfo?.cartItems?.any { it.isOversized() } == true) {
                        ShipToStoreSize.OVER_SIZED
                    } else {
                        ShipToStoreSize.STANDARD
                    }
                } else {
                    shipToStoreSize = availableCollectionStore.shipToStoreSize
                }
            } else {
                shipToStoreSize = ShipToStoreSize.STANDARD
            }
        }
        return shipToStoreSize
    }

    fun saveDeliveryInstructions(deliveryInstructions: String) {
        val deliveryAddressDto =
            cartInfo?.firstDeliveryShipment?.address?.let { DeliveryAddressDto.fromAddressDetailsModel(it) }
                ?: DeliveryAddressDto()
        deliveryAddressDto.email = cartInfo?.email
        // An empty instruction is sent as a single space, so the field is never an empty string.
        deliveryAddressDto.deliveryInstructions = deliveryInstructions.ifEmpty { " " }
        deliveryAddressDto.signatureRequired =
            checkoutDisplayState.value?.checkoutDeliverySectionDisplayData?.requiresSignature == true
        saveDeliveryDetails(deliveryAddressDto)
    }

    fun saveDeliveryDetails(deliveryAddressDto: DeliveryAddressDto, cartOperation: CartOperation? = null) {
        checkoutStateManager.deliveryRequiresSignature = deliveryAddressDto.signatureRequired
        // When the address equals a stored address that has an id, only the id is sent, and the
        // remaining details are minified.
        cartInfoContainer.storedAddressesContainer?.addresses?.let { addresses ->
            addresses.firstOrNull { it.address != null && it.address == deliveryAddressDto.address }?.apply {
                if (!addressId.isNullOrEmpty()) {
                    deliveryAddressDto.address = null
                    deliveryAddressDto.addressId = addressId
                    deliveryAddressDto.minifyDetails()
                }
            }
        }

        // The signature flag is shown before the save completes. If the display state is still
        // null, it stays null.
        val checkoutDeliverySectionDisplayData = _checkoutDisplayState.value?.checkoutDeliverySectionDisplayData
        _checkoutDisplayState.value = _checkoutDisplayState.value?.copy(
            checkoutDeliverySectionDisplayData =
            checkoutDeliverySectionDisplayData?.copy(requiresSignature = deliveryAddressDto.signatureRequired)
        )

        execute(
            checkoutRepository.saveDeliveryDetails(deliveryAddressDto),
            CartOperationContext(cartOperation ?: CartOperation.SET_DELIVERY_DETAIL)
        )
    }

    /**
     * The default is evaluated on every call. It reads lateinit state, so the availability map and
     * checkoutContext must already be set.
     */
    fun setToClickAndCollect(shipToStoreSize: ShipToStoreSize? = checkoutContextShipToStoreSize()) {
        execute(
            checkoutRepository.setToClickAndCollect(shipToStoreSize),
            CartOperationContext(CartOperation.SET_DELIVERY_METHOD)
        )
    }

    /**
     * A locally held address is saved in preference to a plain switch to delivery.
     */
    fun setToDelivery() {
        checkoutStateManager.localAddressDto?.let { localAddress ->
            execute(
                checkoutRepository.saveDeliveryDetails(localAddress),
                CartOperationContext(CartOperation.SET_DELIVERY_METHOD)
            )
        } ?: execute(
            checkoutRepository.setToDelivery(),
            CartOperationContext(CartOperation.SET_DELIVERY_METHOD)
        )
    }

    fun saveClickAndCollectDetailsOnBackPress() {
        // draftClickAndCollectDto is lateinit and must have been set before a back press.
        saveClickAndCollectAddress(draftClickAndCollectDto, CartOperationContext(CartOperation.SET_CLICK_AND_COLLECT_DETAIL_ON_BACK))
    }

    private fun saveClickAndCollectAddress(clickAndCollectDto: ClickAndCollectDto,
                                           cartOperationContext: CartOperationContext,
                                           shipToStoreSize: ShipToStoreSize? = checkoutContextShipToStoreSize()) {
        // This mutates the caller's dto. A null size clears the field.
        clickAndCollectDto.shipToStoreSize = shipToStoreSize?.value
        execute(
            checkoutRepository.saveClickAndCollectAddress(clickAndCollectDto),
            cartOperationContext
        )
    }

    fun confirmOrder() {
        if (validateCart()) {
            // Guests must have checked the guest checkout text. Otherwise a one-shot event asks
            // for it, and the order is not confirmed.
            if (appSession.isLoggedIn() || isGuestCheckoutTextChecked) {
                confirmValidatedOrder()
            } else {
                _showGuestCheckoutTextLiveData.call()
            }
        }
    }

    fun hasClickAndCollectDetailsChanged(): Boolean {
        // False when there is no cart or the cart has no click and collect.
        return if (cartInfo?.hasClickAndCollect() == true) {
            Utils.isDiffClickAndCollect(cartInfo, draftClickAndCollectDto, appSession.isLoggedIn())
        } else {
            false
        }
    }

    private fun confirmValidatedOrder() {
        val cartOperationContext = CartOperationContext(CartOperation.START_PAYMENT)

        // Changed click and collect details are saved first, under START_PAYMENT, so the result of
        // that save carries the payment step.
        if (hasClickAndCollectDetailsChanged()) {
            saveClickAndCollectAddress(draftClickAndCollectDto, cartOperationContext)
        } else {
            // With nothing to save, order history is cleared and START_PAYMENT is reported as
            // loaded straight away, with the current cart and no network call.
            orderHistoryRepository.clearCache()

            checkoutOperationLiveData.value = Triple(NetworkState.LOADED, cartOperationContext, cartInfo)

        }

    }
}
