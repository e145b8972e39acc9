/*
 * Drives the cart screen. It takes a cart snapshot, sets the screen state to recover, empty or
 * with-items, and maps the cart into display data. It checks the cart before checkout, one step
 * after another, and posts a single event for the first failure it finds. For a cart that needs
 * recovering, it loads the cached product quantities and classifies each product's stock.
 * `cartInfo` is the shared state that every validator and lookup reads. Rx subscriptions go into
 * `disposables` and are cleared in `onCleared`.
 */
package nz.co.garvatia.wow.screens.cart

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.drateza.coreui.viewmodel.SingleLiveEvent
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.request.AddProductsToCartDto
import com.drateza.middleware.models.request.ItemDto
import com.drateza.middleware.models.request.ProductDto
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.models.response.containers.DeliveryMethod.ClickAndCollect
import com.drateza.middleware.models.response.containers.DeliveryMethod.Delivery
import com.drateza.middleware.session.AppSession
import com.synovo.common.rx.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.repository.ProductRepository
import nz.co.garvatia.wow.repository.inDb.LocalProductRepository
import nz.co.garvatia.wow.screens.cart.compose.CartMapper
import nz.co.garvatia.wow.screens.cart.compose.data.CartDisplayState
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes
import nz.co.garvatia.wow.screens.checkout.CartOperation
import nz.co.garvatia.wow.screens.checkout.CartOperationContext
import nz.co.garvatia.wow.shared.CartManager

import timber.log.Timber

@HiltViewModel
class CartViewModel @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val localProductRepository: LocalProductRepository,
    private val productRepository: ProductRepository,
    private val cartManager: CartManager,
    private val appSession: AppSession,
    private val cartMapper: CartMapper,
    private val checkoutStateManager: CheckoutStateManager
) : ViewModel() {

    /**
     * Holds the subscriptions from the back-in-stock cleanup and the restorable-items fetch, so
     * that `onCleared` can drop their callbacks before they post to LiveData on a discarded
     * ViewModel.
     */
    private val disposables = CompositeDisposable()
    /**
     * Written only by `setCartInfo`; null means no cart is loaded, and then the find methods
     * return null and the validators treat the cart as empty.
     */
    var cartInfo: CartInfo? = null
        private set
    var hasTrackedDeliveryCosts: Boolean = false

    /**
     * Receives at most one event per `validateCartAndProceedToCheckout` call, but `setCartInfo`
     * can also post `OutOfStock` here on a `FETCH_CART` operation.
     */
    private val cartValidationEventInternal = MutableLiveData<CartValidationEvent>()
    val cartValidationLiveData: LiveData<CartValidationEvent> = cartValidationEventInternal

    private val restorableCartItemsInternal = MutableLiveData<List<RestorableCartItem>>()
    val restorableCartItems: LiveData<List<RestorableCartItem>> = restorableCartItemsInternal

    private val cartStateInternal = MutableLiveData<CartState>()
    val cartState: LiveData<CartState> = cartStateInternal

    /**
     * Starts as null, and the dialog and delivery-time updaters return early while it is null, so
     * they only take effect once `setCartInfo` has mapped a cart that has items.
     */
    private val cartDisplayStateInternal = MutableLiveData<CartDisplayState?>(null)
    val cartDisplayState: LiveData<CartDisplayState?> get() = cartDisplayStateInternal

    /**
     * The `LOADING` value doubles as a guard in `fetchRestorableCartItems` against starting a
     * second fetch while one is in flight.
     */
    private val restorableCartItemsStateInternal = MutableLiveData<RestorableCartItemStockState>()
    val restorableCartItemsState: LiveData<RestorableCartItemStockState> =
        restorableCartItemsStateInternal

    /**
     * Returns the cached map of product id to quantity for the current session type; keys are sent
     * as product ids and looked up by `product.productId` during recovery.
     */
    private fun getCachedUserCart(): Map<String, Int>? {
        return if (!appSession.isLoggedIn) cartManager.fetchGuestCartCache()
        else cartManager.fetchLoggedInUserCartCache()
    }

    /**
     * A `SingleLiveEvent` so the store picker opens once per request and not again when an
     * observer re-subscribes.
     */
    private val showPreferredStorePickerEventInternal = SingleLiveEvent<Unit>()
    val showPreferredStorePickerEvent: LiveData<Unit> = showPreferredStorePickerEventInternal

    /**
     * Stores the snapshot first, because the out-of-stock check below reads `this.cartInfo`.
     * Example: a null cart with cache {"p1": 2} gives `RECOVER_CART`, and a null or empty cache
     * gives `EMPTY_CART`. In both of those branches the display state keeps its previous value.
     */
    fun setCartInfo(cartOperationContext: CartOperationContext?, cartInfo: CartInfo?) {
        this.cartInfo = cartInfo
        if (cartInfo == null || !cartInfo.hasCartItems()) {
            val cache = getCachedUserCart()
            if (!cache.isNullOrEmpty()) {
                //restore cart scenario:
                cartStateInternal.value = CartState.RECOVER_CART
            } else {
                //empty cart scenario:
                cartStateInternal.value = CartState.EMPTY_CART
            }
        } else {
            //display cart items scenario:
            cartStateInternal.value = CartState.CART_WITH_ITEMS
            // Starts on every call with items and runs in the background; its result does not
            // affect the state chosen here.
            verifyBackInStockAlertForCartItems(cartInfo)
            // Only a fetch checks stock on arrival, so an `OutOfStock` event can be posted before
            // the new display state below is set.
            if (cartOperationContext?.cartOperation == CartOperation.FETCH_CART) {
                validateOutOfStock()
            }
            cartDisplayStateInternal.value = cartMapper.toViewData(cartInfo)
        }
    }

    /**
     * Returns the first item whose id matches, or null when there is no cart, no item list or no
     * match.
     */
    fun findCartItem(cartItemId: String): CartItem? {
        return cartInfo?.cartItems?.find { it.cartItemId == cartItemId }
    }

    fun findCartCoupon(couponItemId: String): Coupon? {
        return cartInfo?.coupons?.find { it.couponItemId == couponItemId }
    }

    /**
     * The checks run in a fixed order: items, stock, quantity, delivery, coupons, restrictions.
     * The first failure posts its own event (or opens a dialog or picker) and stops, so
     * `ValidCart` is posted only when every check passes.
     */
    fun validateCartAndProceedToCheckout() {
        if (cartInfo?.hasCartItems() != true) {
            cartValidationEventInternal.value = CartValidationEvent.InvalidCart
            return
        }
        if (!validateOutOfStock()) {
            return
        }
        if (!validateItemOrderQuantity()) {
            return
        }
        if (!validateDeliveryMethod()) {
            return
        }
        if (!validateCoupons()) {
            return
        }
        if (!validateCartItemRestrictions()) {
            return
        }
        cartValidationEventInternal.value = CartValidationEvent.ValidCart
    }

    /**
     * Removes back-in-stock alerts for cart products that are now on hand. Example: alerts for {A,
     * B}, cart has A with stock 3 and B with stock 0, so only A's alert is removed. A null item
     * list removes nothing, and errors are only logged.
     */
    private fun verifyBackInStockAlertForCartItems(cartInfo: CartInfo) {
        val disposable = localProductRepository
            .getAllAvailabilityAlerts()
            .map { subscribedAlerts -> subscribedAlerts.map { it.productId } }
            .flatMapCompletable { subscribedAlertIds ->
                localProductRepository.removeAvailabilityAlertForProducts(
                    *cartInfo.cartItems
                        ?.filter { subscribedAlertIds.contains(it.productId) }
                        ?.filter { (it.inventory?.stockOnHand ?: 0) > 0 }
                        ?.map { it.productId }
                        ?.toTypedArray()
                        ?: emptyArray()
                )
            }.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({}, { Timber.e(it) })
        disposables.add(disposable)
    }

    /**
     * Ignores repeated taps while a fetch is loading; any other state, including `ERROR`, allows a
     * retry.
     */
    fun fetchRestorableCartItems() {
        if (restorableCartItemsStateInternal.value == RestorableCartItemStockState.LOADING) {
            return
        }
        restorableCartItemsStateInternal.value = RestorableCartItemStockState.LOADING
        // A missing cache sends an empty product list rather than skipping the request.
        val productsInCart = getCachedUserCart()?.map { ItemDto(it.key) } ?: emptyList()
        val disposable = productRepository
            .fetchProductSummary(productsInCart)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ productSummaryContainer ->
                val restorableCartItems = productSummaryContainer.products?.map { product ->
                    val stockOnHand: Int = product.inventory?.stockOnHand ?: 0
                    val isProductPreorderable = product.isPreorderable
                    // Reads the cache again inside the callback, so quantities reflect the cache
                    // at response time; a product missing from the cache counts as 0.
                    var quantityInCart = getCachedUserCart()?.get(product.productId) ?: 0
                    // Preorderable is tested first, so such a product is `IN_STOCK` even with zero
                    // stock. Example: stock 3 and quantity 5 gives `LIMITED_STOCK`, and stock 0
                    // gives `OUT_OF_STOCK`.
                    val stockState = when {
                        isProductPreorderable -> RestorableCartItemStock.IN_STOCK
                        stockOnHand == 0 -> RestorableCartItemStock.OUT_OF_STOCK
                        quantityInCart > stockOnHand -> RestorableCartItemStock.LIMITED_STOCK
                        else -> RestorableCartItemStock.IN_STOCK
                    }
                    // preorderable item, do not update quantity in cart
                    if (!isProductPreorderable && quantityInCart > stockOnHand) {
                        // Clamps the quantity to what is on hand: 5 becomes 3 for stock 3, and an
                        // out-of-stock item drops to 0.
                        quantityInCart = stockOnHand
                    }
                    RestorableCartItem(
                        productId = product.productId,
                        productName = product.productName ?: "",
                        quantity = quantityInCart,
                        productImageUrl = product.productImageUrl ?: "",
                        stockState = stockState,
                        stockOnHand = stockOnHand
                    )
                } ?: arrayListOf()
                // The list is posted before the state, so an observer reacting to
                // `READY_TO_RECOVER` already sees the items.
                restorableCartItemsInternal.value = restorableCartItems

                // Recovery is possible if any item has some stock. An empty or null product list
                // yields `UNABLE_TO_RECOVER`, because `any` is false on empty.
                if (restorableCartItems.any { it.stockState != RestorableCartItemStock.OUT_OF_STOCK }) {
                    restorableCartItemsStateInternal.value =
                        RestorableCartItemStockState.READY_TO_RECOVER
                } else {
                    restorableCartItemsStateInternal.value =
                        RestorableCartItemStockState.UNABLE_TO_RECOVER
                }
            }, { restorableCartItemsStateInternal.value = RestorableCartItemStockState.ERROR })
        disposables.add(disposable)
    }

    /**
     * An unavailable preorderable item is exempt from the stock rules and never blocks checkout.
     */
    private fun isOutOfStock(item: CartItem): Boolean {
        // should not block preorder item from checkout
        if (!item.isAvailable && item.isPreorderable) return false
        // Example: an available item with quantity 4 and stock 2 is flagged. A missing inventory
        // counts as stock 0, so any available item with a positive quantity is flagged.
        // `isSoldOut` flags an item on its own.
        return (item.isAvailable && (item.quantity > (item.inventory?.stockOnHand ?: 0)))
                || item.isSoldOut
    }

    private fun validateOutOfStock(): Boolean {
        // With no cart or no items the list is empty, and the check passes.
        val outOfStockItems = cartInfo?.cartItems?.filter { isOutOfStock(it) } ?: emptyList()
        if (outOfStockItems.isNotEmpty()) {
            cartValidationEventInternal.value =
                CartValidationEvent.OutOfStock(outOfStockItems = ArrayList(outOfStockItems))
            return false
        }
        return true
    }

    private fun validateItemOrderQuantity(): Boolean {
        val invalidQuantityItems = cartInfo?.cartItems?.filter {
            // A `maxOrderQuantity` of 0 or less means no limit. Example: quantity 7 with max 6
            // fails, and quantity 7 with max 0 passes.
            it.quantity > it.maxOrderQuantity && it.maxOrderQuantity > 0
        } ?: emptyList()
        if (invalidQuantityItems.isNotEmpty()) {
            cartValidationEventInternal.value =
                CartValidationEvent.InvalidItemQuantity(invalidQuantityItems = ArrayList(invalidQuantityItems))
            return false
        }
        return true
    }

    /**
     * Validates the selected [DeliveryMethod] for the current cart.
     *
     * Helpers:
     * - [allClickAndCollectClashItems] evaluates clash conditions for the [DeliveryMethod.ClickAndCollect] option.
     * - [allDeliveryClashItems] evaluates clash conditions for the [DeliveryMethod.Delivery] option.
     *
     * It checks if a delivery method is selected and valid, verifies that the selected option
     * does not reject any items in the cart, and ensures that a preferred store is set when
     * Click & Collect is selected.
     *
     * @return `true` if the selected delivery method is valid: having no empty option selected
     * by the user, being able to accept all items in the cart and being compatible with
     * user's preferred stores. Returns `false` if the delivery method is invalid.
     */
    private fun validateDeliveryMethod(): Boolean {
        // `DeliveryMethod.Empty` is treated exactly like an unset method.
        if (cartInfo?.deliveryMethod == null || cartInfo?.deliveryMethod == DeliveryMethod.Empty) {
            cartValidationEventInternal.value = CartValidationEvent.InvalidDeliveryMethod(
                invalidDeliveryMethodReason = InvalidDeliveryMethodReason.NO_OPTION_SELECTED,
                invalidItems = emptyList()
            )
            return false
        }

        // Click & Collect clash check
        if (cartInfo?.deliveryMethod == ClickAndCollect) {
            // The clash helper is called on a nullable receiver, so `orEmpty` turns a missing cart
            // into "no clashes".
            val clickAndCollectClashItems = cartInfo?.allClickAndCollectClashItems().orEmpty()
            if (clickAndCollectClashItems.isNotEmpty()) {
                // A clash posts no validation event; it sets dialog data on the display state
                // instead. If no display state exists yet, nothing is shown, but checkout is still
                // blocked.
                showDeliveryMethodClashItemsInfo(ClickAndCollect)
                return false
            }

            // Click & Collect preferred stores check
            if (isDeliveryMethodPreferredStoreRequired()) {
                // The clash check comes first, so the picker is only requested for a Click &
                // Collect cart that has no clashing items.
                showPreferredStorePickerEventInternal.call()
                return false
            }
        }

        // Delivery clash check
        if (cartInfo?.deliveryMethod == Delivery) {
            // This branch and the Click & Collect one exclude each other, so at most one clash
            // dialog is produced per validation.
            val deliveryClashItems = cartInfo?.allDeliveryClashItems().orEmpty()
            if (deliveryClashItems.isNotEmpty()) {
                showDeliveryMethodClashItemsInfo(Delivery)
                return false
            }
        }

        return true
    }

    /**
     * Validates that the cart does not have any invalid coupons.
     *
     * This method checks the cart's coupons, identifies any that are not valid or
     * whose status is not 'applied', and then updates the [cartValidationEventInternal]
     * with an [CartValidationEvent.InvalidCoupons] event if any invalid coupons are found.
     *
     * @return `true` if all coupons in the cart are valid and have an 'applied' status,
     *         or if there are no coupons in the cart. Returns `false` otherwise.
     */
    private fun validateCoupons(): Boolean {
        if (!cartInfo?.coupons.isNullOrEmpty()) {
            // The status check ignores case, so "Applied" passes; a coupon must also be `valid`,
            // and failing either condition makes it invalid.
            val invalidCoupons = cartInfo?.coupons?.filterNot {
                it.valid && it.status.equals("applied", ignoreCase = true)
            }
            if (!invalidCoupons.isNullOrEmpty()) {
                cartValidationEventInternal.value =
                    CartValidationEvent.InvalidCoupons(invalidCoupons = ArrayList(invalidCoupons))
                return false
            }
        }
        return true
    }

    private fun validateCartItemRestrictions(): Boolean {
        return true
    }

    override fun onCleared() {
        super.onCleared()
        // `clear` disposes the pending subscriptions, so no callback writes LiveData after the
        // ViewModel is cleared.
        disposables.clear()
    }

    fun clearGuestCart() {
        // The cache is cleared before `setCartInfo(null, null)`, so that call sees an empty cache
        // and picks `EMPTY_CART`; in the reverse order it would pick `RECOVER_CART`.
        cartManager.clearGuestCartCache()
        cartManager.cartInfo = null
        setCartInfo(null, null)
    }

    fun clearLoggedInUserCart() {
        // Same order as the guest version: the cache is emptied first, so the reset lands on
        // `EMPTY_CART`.
        cartManager.clearLoggedInUserCartCache()
        cartManager.cartInfo = null
        setCartInfo(null, null)
    }

    /**
     * Builds the add-to-cart request from the restorable items. Items clamped to quantity 0 are
     * left out, and with no loaded list the request carries no products. The operation is always
     * `RECOVER_GUEST_CART_ADD_ITEMS`, whatever the session type.
     */
    fun getCartItemsToAddCartOperationContext(): CartOperationContext {
        val products = restorableCartItems.value
            ?.filter { it.quantity > 0 }
            ?.map { ProductDto(productId = it.productId, quantity = it.quantity) }
            ?: emptyList()

        val addProductsToCartDto = AddProductsToCartDto()
        addProductsToCartDto.products = ArrayList(products)

        val cartOperationContext = CartOperationContext(
            cartOperation = CartOperation.RECOVER_GUEST_CART_ADD_ITEMS,
            addProductsToCartDto = addProductsToCartDto
        )
        return cartOperationContext
    }

    fun setDeliveryMethodTimes(deliveryMethodTimes: DeliveryMethodTimes?) {
        // Needs both a current display state and a cart; if either is missing, or the mapper
        // returns null, the display state is left unchanged.
        val cartData = cartDisplayState.value?: return
        val deliveryTimes = cartInfo?.let { cartMapper.cartDeliveryMethodsFrom(it,deliveryMethodTimes)} ?: return
        cartDisplayStateInternal.value = cartData.copy(cartDeliveryMethods = deliveryTimes)
    }

    fun showDeliveryMethodClashItemsInfo(
        deliveryMethod: DeliveryMethod
    ) {
        // Returns without showing anything until the cart has been mapped for display and
        // `cartInfo` is set.
        val cartData = cartDisplayState.value ?: return
        val cartInfo = cartInfo ?: return
        // The dialog content is built from the current cart and the given method;
        // `validateDeliveryMethod` passes the method that failed its clash check.
        val clashItemsDialogData = cartMapper.cartDeliveryMethodClashItemsDialogViewData(
            deliveryMethod = deliveryMethod,
            cartInfo = cartInfo
        )
        cartDisplayStateInternal.value = cartData.copy(
            deliveryMethodClashItemsDialogData = clashItemsDialogData
        )
    }

    fun dismissDeliveryMethodClashItemsDialog() {
        val cartData = cartDisplayState.value?: return
        // Clearing only the dialog field keeps the rest of the display state, so dismissing does
        // not re-map the cart.
        cartDisplayStateInternal.value = cartData.copy(
            deliveryMethodClashItemsDialogData = null
        )
    }

    /**
     * Checks whether user-defined preferred stores are required for a given delivery method.
     *
     * @param deliveryMethod The delivery method to evaluate. Defaults to the current cart's delivery method.
     *
     * @return `true` if user has no preferred stores set and the delivery method is [DeliveryMethod.ClickAndCollect],
     *         `false` for any other cases.
     */
    fun isDeliveryMethodPreferredStoreRequired(
        deliveryMethod: DeliveryMethod? = cartInfo?.deliveryMethod,
    ): Boolean {
        // The default argument is read from `cartInfo` at call time. A null method gives false,
        // and so does a method other than Click & Collect.
        return deliveryMethod == ClickAndCollect &&
                !checkoutStateManager.hasClickAndCollectPreferredStores()
    }
}
