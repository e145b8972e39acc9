/*
 * Drives the cart and checkout screens. Every cart change, such as coupons, items, delivery or
 * click-and-collect details and payment type, goes through the private Single.execute extension.
 * That extension refuses to start while another operation is LOADING, stores the returned
 * CartInfo, runs analytics, and then branches on checkoutContext to rebuild the display state.
 * After a successful change, eligible operations call fetchDeliveryMethodTimesFrames; its shipment
 * availability response is flattened into productShipmentAvailabilityMap and turned into time
 * frames for the whole cart and for the selected store. Click-and-collect form input lives in
 * draftClickAndCollectDto and is mirrored into CheckoutStateManager and CheckoutDisplayState, and
 * validateCart must pass before confirmOrder starts payment.
 */
package nz.co.garvatia.wow.screens.checkout

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.telephony.PhoneNumberUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.drateza.analytics.Analytics
import com.drateza.analytics.groupBy.toGbTrackerMetadata
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.middleware.extensions.getGroupByMetaData
import com.drateza.middleware.extensions.mdmProductIdFor1PProduct
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.PhoneModel
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.request.PaymentStatus
import com.drateza.middleware.models.request.ProductShipmentAvailabilityDto
import com.drateza.middleware.models.request.ProductWithQuantity
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.models.response.containers.ProductShipmentAvailabilityContainer
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import com.drateza.middleware.models.response.containers.ShipToStorePrice
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.ShipToStoreSize
import com.drateza.middleware.utils.getErrorData
import com.groupby.tracker.AddToCartBeacon
import com.groupby.tracker.model.AddToCartEvent
import com.groupby.tracker.model.Experiments
import com.salesforce.marketingcloud.analytics.PiCart
import com.synovo.common.rx.SchedulerProvider
import com.synovo.common.utils.PhoneNumberHelper
import com.synovo.common.utils.Validations
import com.synovo.common.utils.getCurrencyFormattedPrice
import io.reactivex.Single
import java.util.HashMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.getHomeDeliveryTime
import nz.co.garvatia.wow.extensions.getShipToStoreSize
import nz.co.garvatia.wow.extensions.isDayBeforePreOrderDate
import nz.co.garvatia.wow.extensions.toAdobeAnalyticsProductXdm
import nz.co.garvatia.wow.extensions.toGbTrackerAddToCartEvent
import nz.co.garvatia.wow.extensions.toSalesForcePiCart
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.repository.CheckoutRepository
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacy
import nz.co.garvatia.wow.repository.ProductRepository
import nz.co.garvatia.wow.screens.cart.allClickAndCollectClashItems
import nz.co.garvatia.wow.screens.cart.allDeliveryClashItems
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes
import nz.co.garvatia.wow.screens.checkout.collecttimeframe.ProductTimeFrameData
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDeliverySectionDisplayData
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDisplayState
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutMapper
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutPaymentMethodDisplayData
import nz.co.garvatia.wow.screens.stores.StorePickerLocationInfo
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.shared.CartManager
import nz.co.garvatia.wow.utils.CartHelper
import com.drateza.coreui.viewmodel.SingleLiveEvent
import nz.co.garvatia.wow.utils.Utils
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

/**
 * Hilt builds this view model with repositories for cart, product, order history and wishlist
 * calls, managers holding checkout and store state, and the analytics trackers. schedulerProvider
 * goes to BaseViewModel, whose schedulers and disposables are used by execute and
 * fetchDeliveryMethodTimesFrames.
 */
@HiltViewModel
class CheckoutViewModel @Inject constructor(
    private val checkoutRepository: CheckoutRepository,
    private val loginManager: LoginManager,
    private val weldeVexManager: WeldeVexManager,
    private val analyticsHub: AnalyticsHub,
    private val checkoutStateManager: CheckoutStateManager,
    private val loggedInUserTasks: LoggedInUserTasks,
    private val guestUserTasks: GuestUserTasks,
    private val configManager: ConfigManager,
    private val orderHistoryRepository: OrderHistoryRepositoryLegacy,
    private val productRepository: ProductRepository,
    private val browseRepository: BrowseRepository,
    private val userManager: UserManager,
    private val storeManager: StoreManager,
    private val cartManager: CartManager,
    private val cartHelper: CartHelper,
    private val checkoutMapper: CheckoutMapper,
    private val analytics: Analytics,
    private val appSession: AppSession,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val resourceProvider: ResourceProvider,
    private val deliveryShipmentsPriceChangeChecker: DeliveryShipmentsPriceChangeChecker,
    private val wishlistRepository: WishlistRepository,
    schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider) {

    /**
     * Latest cart returned by a successful cart operation. Only the success callback in execute
     * assigns it, so it stays null until the first fetch or change completes, and it keeps the
     * previous cart when an operation fails. Removal and update calls snapshot it as
     * previousCartInfo before sending their request.
     */
    var cartInfo: CartInfo? = null
        private set

    /**
     * Set by the screen. CART or CHECKOUT picks which flash-error analytics and display-state
     * rebuild run after a cart operation. Null ends the success callback at that point and skips
     * everything after it.
     */
    var checkoutContext: CheckoutContext? = null

    /**
     * Set in execute when the signature preference stored in CheckoutStateManager differs from
     * what the server returned for the first delivery shipment. correctDeliverySignatureOption
     * reads it to decide whether to resend the delivery details.
     */
    private var shouldCorrectDeliverySignature: Boolean = false
    /**
     * One-shot flag raised by markCartWithInvalidShippingAddress and cleared by
     * correctShippingAddressCartErrorIfRequired, which then toggles the delivery method away and
     * back.
     */
    private var shouldCorrectCartShippingAddress = false
    /**
     * Both fetching flags feed updateCheckoutEligibility, and proceeding to checkout stays
     * disabled while either is true.
     */
    private var isFetchingShippingCosts = false
    private var isFetchingDeliveryTimes = false
    /**
     * Limits the faster same-day click-and-collect check to one run per view model.
     * fetchDeliveryMethodTimesFrames sets it after the first check for a click-and-collect cart,
     * whether or not a prompt was shown.
     */
    private var hasCheckedFasterClickAndCollectOption = false

    // Network state, context and resulting cart of the latest cart operation
    val checkoutOperationLiveData = MutableLiveData<Triple<NetworkState, CartOperationContext?, CartInfo?>>()

    /**
     * The restriction stream carries the cart items flagged as PartPay restricted, and is raised
     * from validatePaymentCards and onPaymentMethodClicked.
     */
    private val partPayRestrictionErrorLiveDataInternal = SingleLiveEvent<List<CartItem>>()
    val partPayRestrictionErrorLiveData: LiveData<List<CartItem>> = partPayRestrictionErrorLiveDataInternal

    /**
     * Signals that the cart fails cartHelper.validatePartPayAmount, from the same two callers as
     * the restriction stream.
     */
    private val partPayErrorLiveDataInternal = SingleLiveEvent<String>()
    val partPayErrorLiveData: LiveData<String> = partPayErrorLiveDataInternal

    /**
     * Emits the coupons that validateCoupons found invalid or not applied, so the screen can list
     * them together.
     */
    private val couponInvalidErrorLiveDataInternal = SingleLiveEvent<List<Coupon>>()
    val couponInvalidErrorLiveData: LiveData<List<Coupon>> = couponInvalidErrorLiveDataInternal

    /**
     * Fires when a guest confirms an order without having accepted the guest checkout text.
     * confirmOrder stops there until isGuestCheckoutTextChecked becomes true.
     */
    private val _showGuestCheckoutTextLiveData = SingleLiveEvent<Unit>()
    val showGuestCheckoutTextLiveData: LiveData<Unit> = _showGuestCheckoutTextLiveData

    /**
     * Result of the faster-store check: LOADING while stores and prices are fetched, then LOADED
     * with dialog data, or LOADED with null when there is nothing to offer, or an error state.
     */
    private val fasterSameDayClickAndCollectInfoInternal: MutableLiveData<Pair<NetworkState, FasterSameDayClickAndCollectInfo?>> = SingleLiveEvent<Pair<NetworkState, FasterSameDayClickAndCollectInfo?>>()
    val fasterSameDayClickAndCollectInfo: LiveData<Pair<NetworkState, FasterSameDayClickAndCollectInfo?>> = fasterSameDayClickAndCollectInfoInternal

    /**
     * Raised only for an unsupported contact number prefix, on top of the field error written into
     * the display state.
     */
    private val _showContactNumberErrorLiveData = SingleLiveEvent<Unit>()
    val showContactNumberErrorLiveData: LiveData<Unit> = _showContactNumberErrorLiveData

    /**
     * Compose screen state. checkoutMapper rebuilds it after each successful operation in CHECKOUT
     * context. The validators and draft savers patch it with copy, and they change nothing while
     * it is still null.
     */
    private val _checkoutDisplayState = MutableLiveData<CheckoutDisplayState?>(null)
    val checkoutDisplayState: LiveData<CheckoutDisplayState?> = _checkoutDisplayState

    /**
     * Aggregate passed to the logged-in and guest cart tasks and to checkoutMapper. execute keeps
     * its cartInfo in step with the property of the same name, and the time-frame code stores the
     * selected branch times in it.
     */
    var cartInfoContainer = CartInfoContainer()
        private set

    /**
     * Starts from the details saved in CheckoutStateManager, then the locally kept copy, then an
     * empty DTO. A property initializer does not pass through the custom setter, so the logged-in
     * e-mail rule only applies to later assignments.
     */
    var draftClickAndCollectDto: ClickAndCollectDto = checkoutStateManager.clickAndCollectDto
        ?: checkoutStateManager.localClickAndCollectDto
                ?: ClickAndCollectDto()
        set(value) {
            // Logged-in users always collect under their account e-mail
            if (appSession.isLoggedIn) {
                // The e-mail is written into the passed object itself before it is stored, so any
                // other holder of that same instance sees the change.
                value.email = appSession.userName
            }
            field = value
        }

    var isGuestCheckoutTextChecked: Boolean
        get() = appSession.hasShownGuestCheckoutText
        set(value) {
            // Backed by AppSession, so acceptance of the guest checkout text outlives this view
            // model.
            appSession.hasShownGuestCheckoutText = value
        }

    /**
     * Budget for shipping-address corrections. Each markCartWithInvalidShippingAddress call spends
     * one, so with the starting value of 2 only the first two calls raise the correction flag.
     */
    var invalidShippingAddressRetryCount = 2
        private set

    /**
     * General time frames for home delivery and click and collect across the preferred stores.
     * enableProceedToCheckout re-evaluates each time this emits.
     */
    private val deliveryAndClickAndCollectTimesInternal: MutableLiveData<DeliveryMethodTimes> = MutableLiveData()
    val deliveryAndClickAndCollectTimes: LiveData<DeliveryMethodTimes> = deliveryAndClickAndCollectTimesInternal

    /**
     * Time frames for the one store chosen in the click-and-collect details. It is kept private
     * and read by trackSelectedDeliveryMethodCost for the Order Placed event.
     */
    private val selectedClickAndCollectStoreTimesInternal = MutableLiveData<DeliveryMethodTimes>()
    private val selectedClickAndCollectStoreTimes: LiveData<DeliveryMethodTimes> = selectedClickAndCollectStoreTimesInternal

    /**
     * Maps a branch id to the branch entry chosen from the latest shipment availability response.
     * flattenProductShipmentAvailabilityResponse rebuilds it, and it is read for stock checks and
     * ship-to-store sizing. Each branch holds one entry, taken from whichever product's data won
     * the size rules for that branch.
     */
    private var productShipmentAvailabilityMap = HashMap<String, ProductShipmentBranchItem>()
    /**
     * Per-item snapshot of the cart, replaced each time time frames are fetched.
     */
    var cartProductTimeFrameData: ArrayList<ProductTimeFrameData> = arrayListOf()
        private set
    /**
     * Parses the configured same-day cutoff, for example "14:00", as 24-hour hours and minutes.
     */
    private val sourceTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Enables proceeding only when neither delivery times nor shipping costs are being fetched.
     * The value is recomputed whenever deliveryAndClickAndCollectTimes emits while the mediator is
     * observed.
     */
    private val enableProceedToCheckoutInternal = MediatorLiveData<Boolean>().apply {
        addSource(deliveryAndClickAndCollectTimes) {
            times -> updateCheckoutEligibility(this, this@CheckoutViewModel)
        }
    }
    val enableProceedToCheckout: MediatorLiveData<Boolean> = enableProceedToCheckoutInternal

    fun applyCoupon(couponCode: String) {
        // Tracking runs in doAfterSuccess, so only a coupon the server accepted is reported;
        // execute handles loading state and errors.
        checkoutRepository.applyCoupon(couponCode)
                .doAfterSuccess {
                    weldeVexManager.trackPromoCodeEntered(couponCode)
                }.execute(CartOperationContext(CartOperation.APPLY_COUPON))
    }


    /**
     * Offers stores that can do same-day click and collect when one of the user's selected stores has
     * sufficient stock but the store chosen for the cart does not.
     */
    private fun showUserFasterClickAndCollectOptionIfAvailable() {
        // Runs only when both same-day click-and-collect switches are on, the check has not run
        // yet, a pickup branch is saved and the context is CHECKOUT. Anything else returns without
        // emitting.
        if (
            configManager.isSameDayClickAndCollectEnabled() &&
            configManager.isSDCCFasterStorePromptEnabled() &&
            !hasCheckedFasterClickAndCollectOption
        ) {
            checkoutStateManager.clickAndCollectDto?.branchId?.let {
                if (checkoutContext == CheckoutContext.CHECKOUT) {
                    val cartClickAndCollect = checkoutStateManager.clickAndCollectDto ?: return
                    val selectedStoreIds = userManager.selectedStoreIds ?: listOf()
                    // Keeps only the shipment entries for the stores the user has selected. An
                    // empty selection leaves nothing, so the prompt cannot appear.
                    val filteredSCCAvailabilityMap =
                        productShipmentAvailabilityMap.filterKeys {
                            it in selectedStoreIds
                        }
                    val hasSufficientStockInMap =
                        filteredSCCAvailabilityMap.isNotEmpty() && filteredSCCAvailabilityMap.values.any { item ->
                            item.hasSufficientStock == true
                        }
                    val cartStoreAvailability = productShipmentAvailabilityMap[cartClickAndCollect.branchId]
                    val cartItemHasSufficientStock = cartStoreAvailability?.hasSufficientStock == true
                    // A selected store must have stock while the cart's own pickup branch lacks
                    // it. For example, selected stores 10 and 12 with 12 in stock and the cart set
                    // to 10 without stock passes; a branch missing from the map counts as lacking
                    // stock.
                    if (hasSufficientStockInMap && !cartItemHasSufficientStock) {
                        // LOADING is set directly on the main thread before the coroutine starts.
                        // Results come back through postValue because the work runs on the IO
                        // dispatcher.
                        fasterSameDayClickAndCollectInfoInternal.value = NetworkState.LOADING to null
                        viewModelScope.launch(coroutineContextProvider.io) {
                            try {
                                val storeLocations = storeManager.getStoreLocations()
                                val fetchShipToStorePricesResponse = checkoutRepository.fetchShipToStorePrices()
                                // The fetched prices are stored in CheckoutStateManager, and the
                                // price list below is read back from there.
                                checkoutStateManager.shipToStorePrices = fetchShipToStorePricesResponse
                                val branchMatch =
                                    storeLocations.stores?.firstOrNull { store: StoreLocation ->
                                        store.branchId == cartClickAndCollect.branchId
                                    }
                                // Null when the cart's branch is not among the fetched stores. The
                                // dialog check compares this value with true, so null blocks the
                                // dialog.
                                val canClickAndCollectFromOriginalBranchId = branchMatch?.availableForClickAndCollect
                                // Only selected stores whose entry is not ship-to-store count as
                                // faster options. Stock is not re-checked per store at this step.
                                val fasterSDCCAvailabilityMap = filteredSCCAvailabilityMap.filterValues { item -> !item.isShipToStore }
                                val fasterSDCCBranchIds = fasterSDCCAvailabilityMap.keys
                                val title: String = configManager.sameDayClickAndCollect?.fasterStorePromptTitle.orEmpty()
                                val message: String = configManager.sameDayClickAndCollect?.fasterStorePromptMessage.orEmpty()
                                val shipToStorePrices: List<ShipToStorePrice> = checkoutStateManager.shipToStorePrices?.prices.orEmpty()
                                // Indexes ship-to-store prices by their size value, so the NONE,
                                // STANDARD and OVER_SIZED entries can be picked directly. A size
                                // with no price gives null, and the entry then shows no price or
                                // description.
                                val shipToStorePricesBySize = shipToStorePrices.associateBy { it.shipToStoreSize }
                                val noneSize = shipToStorePricesBySize[ShipToStoreSize.NONE.value]
                                val standardSize = shipToStorePricesBySize[ShipToStoreSize.STANDARD.value]
                                val overSize = shipToStorePricesBySize[ShipToStoreSize.OVER_SIZED.value]
                                // Builds one picker entry for each faster store that is open for
                                // click and collect, labelled TODAY before the cutoff and TOMORROW
                                // after it. The list is sorted by ship-to-store price and then by
                                // store name; compareBy puts null prices first.
                                val availableLocationsNearby =
                                    storeLocations.stores?.filter {
                                        it.branchId in fasterSDCCBranchIds && it.availableForClickAndCollect
                                    }.orEmpty().map { location ->
                                        val deliveryType =
                                            if (isTimeBeforeSameDayClickAndCollectCutoff()) {
                                                ClickAndCollectDeliveryType.TODAY
                                            } else {
                                                ClickAndCollectDeliveryType.TOMORROW
                                            }
                                        val shipToStoreStandardPriceMatch = noneSize
                                        StorePickerLocationInfo(
                                            storeLocation = location,
                                            isDisabled = false,
                                            clickAndCollectTimeFrame = getClickAndCollectTime(deliveryType),
                                            isSameDayClickAndCollect = true,
                                            shipToStorePrice = shipToStoreStandardPriceMatch?.price,
                                            shipToStoreDescription = shipToStoreStandardPriceMatch?.description,
                                        )
                                    }.sortedWith(
                                        comparator =
                                            compareBy<StorePickerLocationInfo> { item ->
                                                item.shipToStorePrice
                                            }.thenBy {
                                                it.storeLocation.name
                                            },
                                    ).toMutableList()
                                // The cart's current store is priced by the ship-to-store size
                                // recorded for its branch. STANDARD and OVER_SIZED pick their own
                                // price, and anything else keeps the NONE price.
                                var shipToStorePriceMatchByBranch = noneSize

                                when (productShipmentAvailabilityMap[cartClickAndCollect.branchId]?.shipToStoreSize) {
                                    ShipToStoreSize.STANDARD ->
                                        shipToStorePriceMatchByBranch = standardSize

                                    ShipToStoreSize.OVER_SIZED ->
                                        shipToStorePriceMatchByBranch = overSize

                                    else -> {
                                    }
                                }
                                val currentStoreSCCLocation = branchMatch
                                // The current store is appended after the sorted faster stores,
                                // marked as not same-day and with the slower OTHER time frame.
                                // This happens only when at least one faster store exists.
                                if (currentStoreSCCLocation != null && currentStoreSCCLocation.availableForClickAndCollect && availableLocationsNearby.isNotEmpty()) {
                                    val currentLocationInfo =
                                        StorePickerLocationInfo(
                                            storeLocation = currentStoreSCCLocation,
                                            isDisabled = false,
                                            clickAndCollectTimeFrame = getClickAndCollectTime(ClickAndCollectDeliveryType.OTHER),
                                            isSameDayClickAndCollect = false,
                                            shipToStorePrice = shipToStorePriceMatchByBranch?.price,
                                            shipToStoreDescription = shipToStorePriceMatchByBranch?.description,
                                        )
                                    availableLocationsNearby.add(currentLocationInfo)
                                }

                                val cart = cartInfo
                                // A dialog is posted only for a click-and-collect cart whose
                                // original branch can still do click and collect, and only when
                                // the list has entries. Otherwise LOADED with null tells the
                                // screen there is nothing to offer.
                                val dialogInfo =
                                    if (cart != null &&
                                        cart.hasClickAndCollect() &&
                                        availableLocationsNearby.isNotEmpty() &&
                                        canClickAndCollectFromOriginalBranchId == true
                                    ) {
                                        FasterSameDayClickAndCollectInfo(
                                            pickupTitle = title,
                                            pickupMessage = message,
                                            fasterStoreLocations = availableLocationsNearby,
                                            currentStore = currentStoreSCCLocation,
                                        )
                                    } else null

                                fasterSameDayClickAndCollectInfoInternal.postValue(NetworkState.LOADED to dialogInfo)
                            } catch (e: Exception) {
                                // Any failure in the store or price fetch ends in an error state
                                // with no dialog data, and the check is not retried.
                                Timber.e(e, "Error fetching store locations and ship to store prices")
                                fasterSameDayClickAndCollectInfoInternal.postValue(NetworkState.error(e) to null)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun updateDeliveryMethodTimeFrames() {
        // Recomputes the general time frames from productShipmentAvailabilityMap and the cached
        // shipment container. The candidate branches are all checkout preferred stores plus the
        // locally saved pickup branch, if there is one.
        val branchIds = checkoutStateManager.allCheckoutPreferredStoreBranchIds +
            listOfNotNull(checkoutStateManager.localClickAndCollectDto?.branchId)
        // only the chosen branches that offer same day click and collect
        val sameDayBranches = productShipmentAvailabilityMap.filter { (branchId, _) ->
            branchId in branchIds &&
                storeManager.isStoreClickAndCollectEnabled(branchId) &&
                storeManager.isStoreSameDayClickAndCollectEnabled(branchId)
        }
        val deliveryTime = getDefaultDeliveryTime()
        // TODAY or TOMORROW is offered when any candidate branch that supports same-day click and
        // collect has enough stock; the cutoff time picks between them. Otherwise OTHER falls back
        // to the slow out-of-stock time frame. For example, one such branch in stock at 10:00 with
        // a 14:00 cutoff gives TODAY.
        val clickAndCollectDeliveryType =
            if (sameDayBranches.any { it.value.hasSufficientStock == true }) {
                if (isTimeBeforeSameDayClickAndCollectCutoff()) {
                    ClickAndCollectDeliveryType.TODAY
                } else {
                    ClickAndCollectDeliveryType.TOMORROW
                }
            } else {
                ClickAndCollectDeliveryType.OTHER
            }
        val clickAndCollectTime = getClickAndCollectTime(clickAndCollectDeliveryType)
        // The store name is left empty here; the selected store's name is filled in by
        // updateSelectedClickAndCollectTimeFrame.
        deliveryAndClickAndCollectTimesInternal.value = DeliveryMethodTimes(
            state = NetworkState.LOADED,
            deliveryTime = deliveryTime,
            clickAndCollectTime = clickAndCollectTime,
            currentClickAndCollectStoreName = "",
            clickAndCollectDeliveryType = clickAndCollectDeliveryType,
            hasPreferredClickAndCollectStore = checkoutStateManager.hasClickAndCollectPreferredStores(),
            hasPreOrderItems = cartInfo?.cartItems?.any {
                // A pre-order item counts only while it is not yet within the day before its
                // pre-order date.
                it.isPreorderable && !it.isDayBeforePreOrderDate()
            } == true
        )
    }

    fun removeCoupon(couponItemId: String) {
        // The id identifies the coupon entry in the cart, not the code the user typed.
        checkoutRepository.removeCoupon(couponItemId).execute(
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.REMOVE_COUPON
            )
        )
    }

    fun addItemToCart(cartOperationContext: CartOperationContext) {
        // Without a product id nothing is sent and no LOADING state is emitted.
        cartOperationContext.productId ?: return
        checkoutRepository.addItemToCart(
            productId = cartOperationContext.productId,
            quantity = cartOperationContext.quantity
        ).execute(
            cartOperationContext = cartOperationContext
        )
    }

    fun addItemsToCart(cartOperationContext: CartOperationContext) {
        // Needs the DTO that lists the products. The same context is kept so analytics can match
        // each product's quantity in the returned cart.
        cartOperationContext.addProductsToCartDto ?: return
        checkoutRepository.addItemsToCart(
            cartOperationContext.addProductsToCartDto
        ).execute(
            cartOperationContext = cartOperationContext
        )
    }

    fun removeItem(cartItemId: String, productId: String) {
        // Quantity 0 and a snapshot of the current cart go into the context. trackCartEventAdobe
        // can then still find the removed item after the server returns a cart without it.
        checkoutRepository.removeItemsFromCart(
            cartItemIds = listOf(cartItemId)
        ).execute(
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.REMOVE_ITEM_FROM_CART,
                productId = productId,
                quantity = 0,
                previousCartInfo = cartInfo
            )
        )
    }

    fun removeDeliveryMethodClashItems(deliveryMethod: DeliveryMethod) {
        // Removes the items that clash with the given method in one request; any other method
        // returns without a call. Items without a cart item id are skipped, and if none remain no
        // request is made.
        val itemsList = when (deliveryMethod) {
            DeliveryMethod.Delivery -> cartInfo?.allDeliveryClashItems().orEmpty()
            DeliveryMethod.ClickAndCollect -> cartInfo?.allClickAndCollectClashItems().orEmpty()
            else -> return
        }
        val itemIdList = itemsList.mapNotNull { it.cartItemId }
        if (itemIdList.isEmpty()) return
        checkoutRepository.removeItemsFromCart(itemIdList).execute(
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.REMOVE_ITEM_FROM_CART,
                previousCartInfo = cartInfo
            )
        )
    }

    private fun trackCartEventAdobe(
        cartOperationContext: CartOperationContext,
        deliveryTime: String? = null
    ) {
        // Sends one Adobe event per affected cart item. The operation decides whether it is an add
        // or a removal and with what quantity. The delivery promise comes from deliveryTime, or,
        // when that is null, from the cached shipment availability for the item's product. Keys
        // are matched cart items and values are the quantity reported for each.
        val productAnalyticsList = HashMap<com.drateza.middleware.models.domain.ItemGist, Int>()
        val quantity = cartOperationContext.quantity
        val itemGist = cartOperationContext.itemGist
        val masterData = cartOperationContext.masterData
        val addProductsToCartDto = cartOperationContext.addProductsToCartDto
        val previousCartInfo = cartOperationContext.previousCartInfo

        val eventType = when (cartOperationContext.cartOperation) {
            CartOperation.ADD_ITEM_TO_CART -> {
                // A single add without an item gist sends nothing. The quantity reported is the
                // requested quantity, not the item's new total in the cart.
                if (itemGist == null) {
                    null
                } else {
                    cartInfo?.cartItems?.firstOrNull {
                        it.productId == itemGist.productId
                    }?.let {
                        productAnalyticsList[it] = quantity
                    }
                    "commerce.productListAdds"
                }
            }

            CartOperation.ADD_ITEMS_TO_CART -> {
                addProductsToCartDto?.products?.forEach { product ->
                    cartInfo?.cartItems?.firstOrNull {
                        it.productId == product.productId
                    }?.let {
                        productAnalyticsList[it] = product.quantity
                    }
                }
                "commerce.productListAdds"
            }

            CartOperation.REMOVE_ITEM_FROM_CART -> {
                // Removals look up the item in the cart from before the request and report its
                // full previous quantity.
                previousCartInfo?.cartItems?.firstOrNull {
                    it.productId == cartOperationContext.productId
                }?.let {
                    productAnalyticsList[it] = it.quantity
                }
                "commerce.productListRemovals"
            }

            CartOperation.UPDATE_CART_ITEM -> {
                // Compares the quantity in the cart from before the request with the returned
                // cart. For example, 3 before and 1 after reports a removal of 2, and 1 before and
                // 4 after reports an add of 3. An item gone from the returned cart is reported as
                // a removal of its whole previous quantity; equal quantities, or an item missing
                // from the earlier cart, send nothing.
                val newItem = previousCartInfo?.cartItems?.firstOrNull {
                    it.productId == cartOperationContext.productId
                }
                val oldItem = cartInfo?.cartItems?.firstOrNull {
                    it.productId == cartOperationContext.productId
                }
                when {
                    newItem == null -> null
                    oldItem == null -> {
                        // remove
                        productAnalyticsList[newItem] = newItem.quantity
                        "commerce.productListRemovals"
                    }
                    newItem.quantity > oldItem.quantity -> {
                        // remove
                        productAnalyticsList[newItem] = newItem.quantity - oldItem.quantity
                        "commerce.productListRemovals"
                    }
                    newItem.quantity < oldItem.quantity -> {
                        // add
                        productAnalyticsList[newItem] = oldItem.quantity - newItem.quantity
                        "commerce.productListAdds"
                    }
                    else -> {
                        null
                    }
                }
            }

            else -> null
        }

        // An operation that produced no event type, such as a coupon or delivery change, returns
        // here before anything is sent.
        val eventTypeAdobe = when (eventType) {
            "commerce.productListAdds" -> "productListAdds"
            "commerce.productListRemovals" -> "productListRemovals"
            else -> return
        }

        // Each entry becomes a separate event with a commerce value of 1. It carries that item's
        // quantity, the operation's master data and the cached category list.
        productAnalyticsList.forEach { itemGist ->
            val cartItemDeliveryTime = deliveryTime ?: run {
                val shipmentAvailability = checkoutStateManager.productShipmentAvailabilityContainer
                shipmentAvailability?.getHomeDeliveryTime(itemGist.key.productId)
            }
            val eventData = mapOf(
                "eventType" to eventType,
                "commerce" to hashMapOf(
                    eventTypeAdobe to hashMapOf(
                        "value" to 1
                    )
                ),
                "productListItems" to listOf(
                    itemGist.key.toAdobeAnalyticsProductXdm(
                        quantity = itemGist.value,
                        productDetails = masterData,
                        categoryIdList = browseRepository.getCachedAllCategories(),
                        deliveryPromiseText = cartItemDeliveryTime
                    )
                )
            )
            analytics.adobeTracker().trackEvent(eventData)
        }
    }

    fun moveDeliveryMethodClashItemsToWishlist(deliveryMethod: DeliveryMethod) {
        // Adds the clashing items to the wishlist and only then removes them from the cart. If the
        // wishlist call fails, flatMap never runs the removal, the items stay in the cart and
        // execute reports the error. Other methods return without a call, and items that do not
        // map to a product are left out of the wishlist add.
        val itemsList: List<CartItem> = when (deliveryMethod) {
            DeliveryMethod.Delivery -> cartInfo?.allDeliveryClashItems().orEmpty()
            DeliveryMethod.ClickAndCollect -> cartInfo?.allClickAndCollectClashItems().orEmpty()
            else -> return
        }

        if (itemsList.isEmpty()) return

        val productList: List<Product> = itemsList.mapNotNull { ItemGist.toProduct(it) }
        val itemIdList: List<String> = itemsList.mapNotNull { it.cartItemId }

        rxSingle {
            // need to wrap in rxSingle() since this is a suspend function
            wishlistRepository.addToWishlist(products = productList)
        }.flatMap {
            checkoutRepository.removeItemsFromCart(cartItemIds = itemIdList)
        }.execute(
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.REMOVE_ITEM_FROM_CART,
                previousCartInfo = cartInfo
            )
        )
    }

    private fun Single<CartInfo>.execute(cartOperationContext: CartOperationContext?) {
        // Single pipeline for cart-changing requests: it subscribes on IO, handles the result on
        // the UI thread, and adds the subscription to the base view model's disposables. If the
        // previous operation is still LOADING, this call is dropped without subscribing, so the
        // caller's request is never sent.
        val networkState = checkoutOperationLiveData.value?.first

        if (networkState == NetworkState.LOADING) return

        // Clears the cart from the triple while loading; observers only see a cart again with
        // LOADED or after a later success.
        checkoutOperationLiveData.value = Triple(NetworkState.LOADING, cartOperationContext, null)

        val disposable = this
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { cartInfo ->
                    this@CheckoutViewModel.cartInfo = cartInfo
                    // Both copies are updated before mapping and analytics, because those read
                    // cartInfo and cartInfoContainer.
                    cartInfoContainer.cartInfo = cartInfo

                    // When the returned cart has no items after a removal or update, the local
                    // cart caches are cleared before analytics and mapping run.
                    cartOperationContext?.cartOperation?.let { updateCachedCart(it) }
                    trackCartStateInSalesforce(cartOperationContext, this@CheckoutViewModel.cartInfo)

                    if (configManager.isGroupByEnabled()) {
                        trackCartStateInGroupBy(cartOperationContext, this@CheckoutViewModel.cartInfo)
                    }

                    // When a signature preference is stored, it is compared with what the server
                    // returned for the first delivery shipment; for example, stored true and
                    // returned false sets the flag to true. The local cart's value is then
                    // overwritten with the stored preference in both cases. A shipment without a
                    // signature value leaves the flag false.
                    checkoutStateManager.deliveryRequiresSignature?.let { requiredSignature ->
                        shouldCorrectDeliverySignature =
                            cartInfo.firstDeliveryShipment?.signatureRequired?.let { wasSignatureRequired ->
                                (wasSignatureRequired != requiredSignature).apply {
                                    this@CheckoutViewModel.cartInfo?.firstDeliveryShipment?.signatureRequired =
                                        requiredSignature
                                }
                            } ?: false
                    }

                    // Coupons are filtered before LOADED is emitted, so observers and
                    // validateCoupons never see giveit codes.
                    cartInfo.coupons?.let { removeGiveItCoupons(it) }

                    // LOADED must be set before the address correction below starts its own
                    // execute call, because execute ignores new requests while the state is
                    // LOADING.
                    checkoutOperationLiveData.value = Triple(NetworkState.LOADED, cartOperationContext, cartInfo)

                    // Without a context the callback ends here. That skips address correction,
                    // time-frame fetching, Adobe tracking and the delivery address save below.
                    val checkoutContext = checkoutContext ?: return@subscribe

                    when (checkoutContext) {
                        CheckoutContext.CART -> {
                            // The price change checker is reset after every successful operation,
                            // in both contexts.
                            deliveryShipmentsPriceChangeChecker.clear()

                            // Shipment flash errors take priority; other flash errors are used
                            // only when there are none. Only the type of the first error is sent
                            // to Google Analytics.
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
                            // The mapper reads the draft from the container, so the draft is
                            // copied in before the display state is rebuilt.
                            cartInfoContainer.draftClickAndCollectDto = draftClickAndCollectDto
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

                    // When a shipping address correction is pending, it starts its own requests
                    // and the rest of this callback is skipped for this result.
                    if (correctShippingAddressCartErrorIfRequired(cartInfo)) return@subscribe

                    // Each flag is true for a cart with items that has neither a promise nor
                    // clashing items for that method.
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
                        // With neither flag set, the operation is tracked straight away without
                        // refreshing time frames.
                        cartOperationContext?.run { trackCartEventAdobe(this) }
                    } else {
                        // get the removed product's home delivery time
                        var deliveryTime: String? = null
                        // The removed product's delivery time is read from the cached container
                        // now, before a time-frame fetch could replace that container.
                        if (cartOperationContext?.cartOperation == CartOperation.REMOVE_ITEM_FROM_CART) {
                            cartOperationContext.productId?.let {
                                deliveryTime = checkoutStateManager.productShipmentAvailabilityContainer?.getHomeDeliveryTime(it)
                            }
                        }

                        // An eligible operation fetches new time frames, and its Adobe event is
                        // sent from that fetch's success callback without the delivery time found
                        // above. Otherwise tracking happens here with it.
                        if (shouldFetchDeliveryMethodTime(cartOperationContext)) {
                            // fetch timeframes
                            fetchDeliveryMethodTimesFrames(cartOperationContext)
                        } else {
                            cartOperationContext?.run { trackCartEventAdobe(this, deliveryTime) }
                        }
                    }

                    // The delivery address from the returned cart is saved only when it differs
                    // from the local copy, so repeated results do not rewrite it.
                    Utils.extractDeliveryAddressDto(cartInfo)?.let {
                        if (it != checkoutStateManager.localAddressDto) {
                            checkoutStateManager.saveDeliveryDto(it)
                        }
                    }
                },
                {
                    // Failures emit an error with the same context and no cart, leaving cartInfo
                    // as it was, and are logged to Firebase with the operation's details.
                    checkoutOperationLiveData.value = Triple(NetworkState.error(it), cartOperationContext, null)
                    trackFirebaseError(it, cartOperationContext)
                    Timber.e(it)
                })

        disposables.add(disposable)
    }

    /*converts productShipmentAvailabilityContainer products into a map of branchId to BranchItem
     and keeps oversized product delivery methods sensitive to shipToStoreSize parameter*/
    private fun flattenProductShipmentAvailabilityResponse(productShipmentAvailabilityContainer: ProductShipmentAvailabilityContainer) {
        // Rebuilds the map from scratch on each response, and pre-order items are skipped. For
        // each branch entry of a product, the entry already stored for that branch decides the
        // outcome. OVER_SIZED is never replaced, STANDARD is replaced only by an entry flagged
        // isShipToStoreOverSized, and anything else is overwritten by the later product. For
        // example, product A with STANDARD at branch 5, followed by product B with an oversized
        // ship-to-store entry at branch 5, leaves B's entry.
        productShipmentAvailabilityMap.clear()
        productShipmentAvailabilityContainer.products?.forEach { productShipmentItem ->
            val cartItem = cartInfo?.cartItems?.firstOrNull { it.productId == productShipmentItem.productId }
            if (cartItem?.isPreorderable == true) {
                return@forEach
            }
            when {
                productShipmentItem.branches.isNullOrEmpty().not() -> {
                    productShipmentItem.branches?.forEach {
                        // Each branch entry is marked with the oversize flag of its cart item
                        // before it is stored; a product missing from the cart counts as not
                        // oversized.
                        it.isOverSizedProduct = cartItem?.isOversized ?: false
                        it.branchId?.let { branchId ->
                            val existingBranchItem = productShipmentAvailabilityMap.get(branchId)
                            when (existingBranchItem?.shipToStoreSize) {
                                ShipToStoreSize.OVER_SIZED -> {
                                    //do nothing - skip product as oversized delivery method is available for given branch
                                }
                                ShipToStoreSize.STANDARD -> {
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
                            isShipToStore = true,
                            isOverSizedProduct = cartItem?.isOversized ?: false
                        )
                    }?.forEach {
                        // Stores without a branch id are skipped, and later products overwrite
                        // earlier ones for the same branch on this path.
                        it.branchId?.let { branchId ->
                            productShipmentAvailabilityMap[branchId] = it
                        }
                    }
                }
            }
        }
    }

    private fun getClickAndCollectTime(
        clickAndCollectDeliveryType: ClickAndCollectDeliveryType,
        specificBranchId: String? = null
    ): String {
        // Returns the click-and-collect promise text for a delivery type, or a fixed not-available
        // message when the cart has click-and-collect clash items. TODAY and TOMORROW take each
        // product's first scenario whose cutoff flag matches, but keep only the last product's
        // result; if that product has no matching scenario, the text is empty. OTHER computes the
        // slow out-of-stock range, optionally for one branch.
        if (isClickAndCollectEnabledForCart()) {
            return when (clickAndCollectDeliveryType) {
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
                        selectedPreferredStoreBranchId = specificBranchId
                    )
                }
            }
        } else {
            return "Not available for this order."
        }
    }

    //region CHECKOUT CART DELIVERY/CLICK & COLLECT TIME FRAMES
    private fun getHomeDeliveryPromise(): String {
        // 999 minimum and 0 maximum mean that no time frame has been found yet
        var minimumBusinessDays = 999
        var maximumBusinessDays = 0
        // When every item is a pre-order outside its day-before window, items are not looked up,
        // so pre-orders count. Otherwise such items are skipped.
        val isCartLongPreOrderableOnly = isCartLongPreOrderableOnly()
        val productShipmentsList = checkoutStateManager.productShipmentAvailabilityContainer?.products
        productShipmentsList?.forEach { productShipmentAvailability ->
            val cartItem = if (isCartLongPreOrderableOnly) null else {
                cartInfo?.cartItems?.firstOrNull { it.productId == productShipmentAvailability.productId }
            }
            // pre-orderable items only count from the day before their pre-order date
            if (!isCartLongPreOrderableOnly && cartItem?.isPreorderable == true && !cartItem.isDayBeforePreOrderDate()) {
                return@forEach
            }
            // Only the first home delivery scenario is used, and a product without one counts as 0
            // to 0 days.
            val maximumItemBusinessDays =
                productShipmentAvailability.homeDeliveryInfo?.scenarios?.firstOrNull()?.maxDays
                    ?: 0
            val minimumItemBusinessDays =
                productShipmentAvailability.homeDeliveryInfo?.scenarios?.firstOrNull()?.minDays
                    ?: 0
            // Keeps the slowest product's range, and on an equal maximum the smaller minimum; for
            // example, 2-4, 3-5 and 1-5 end as 1-5. Products with no scenario still lower the
            // minimum, so a container holding only those gives "0-0 business days".
            when {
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
            // Only the untouched sentinel pair, from an empty container or all items skipped,
            // gives empty text.
            maximumBusinessDays == 0 && minimumBusinessDays == 999 -> ""
            else -> "$minimumBusinessDays-$maximumBusinessDays business days"
        }
    }

    private fun getSlowClickCollectTimeDeliveryPromiseForOutOfStockProducts(
        selectedPreferredStoreBranchId: String? = null,
    ): String {
        // Computes the slow click-and-collect range for items that are out of stock at a store. It
        // uses the one branch given, or else every preferred checkout store open for click and
        // collect.
        val checkoutPreferredStoreBranchIds: Iterable<String> = when {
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
        // For each branch, takes the cart products that are out of stock there and finds the
        // slowest no-store-stock scenario range among them. Pre-orders still before their
        // day-before window are skipped unless the cart holds only such pre-orders.
        checkoutPreferredStoreBranchIds.forEach { branchId ->
            val outOfStockProducts = checkoutStateManager.productShipmentAvailabilityContainer?.products?.filter {
                val cartItem = cartInfo?.cartItems?.firstOrNull { item ->
                    item.productId == it.productId
                }
                cartItem != null &&
                    (isCartLongPreOrderableOnly || !cartItem.isPreorderable || (cartItem.isPreorderable && cartItem.isDayBeforePreOrderDate())) &&
                    it.branches?.any { it.branchId == branchId && it.hasSufficientStock == false } == true
            }.orEmpty()

            var slowestStorePickupBusinessDays = 999
            var slowestMaximumStorePickupBusinessDays = 0
            outOfStockProducts.forEach {
                val slowestItemStorePickupBusinessDays =
                    it.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == false }
                        ?.maxDays ?: 0
                val minimumItemStorePickupBusinessDays =
                    it.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == false }
                        ?.minDays ?: 0
                // Same rule as home delivery: the highest maximum wins, and a tie keeps the
                // smaller minimum.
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
            // The first branch's result is kept, and a later branch replaces it only when both
            // ends are smaller, so the fastest store wins. For example, 3-5 at the first branch
            // and then 1-2 gives 1-2, while 2-6 would not replace 3-5. A branch with no
            // out-of-stock products leaves the sentinel, which the next branch overwrites.
            if ((maximumBusinessDays == 0 && minimumBusinessDays == 999) || (maximumBusinessDays > slowestMaximumStorePickupBusinessDays && minimumBusinessDays > slowestStorePickupBusinessDays)) {
                maximumBusinessDays = slowestMaximumStorePickupBusinessDays
                minimumBusinessDays = slowestStorePickupBusinessDays
            }
        }
        return when {
            // When no branch has out-of-stock data, the result falls back to the slowest range
            // over all products.
            maximumBusinessDays == 0 && minimumBusinessDays == 999 -> {
                getSlowestClickAndCollectProductTimeFrameForAllProducts()
            }

            else -> "$minimumBusinessDays-$maximumBusinessDays business days"
        }
    }

    private fun getSlowestClickAndCollectProductTimeFrameForAllProducts(): String {
        // Same slowest-range rule as the per-branch search, but over every product in the
        // container regardless of branch or pre-order state. An empty container gives empty text.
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
        // Decides whether a successful operation needs a fresh availability request. With same-day
        // click and collect off, it publishes NO_DATA and declines.
        if (configManager.isSameDayClickAndCollectEnabled().not()) {
            deliveryAndClickAndCollectTimesInternal.value = DeliveryMethodTimes(
                state = NetworkState.NO_DATA,
            )
            return false
        }
        cartOperationContext?.let { context ->
            if (context.cartOperation?.isEligibleForShippingTimeFrames() == true) {
                // A removal first drops the product from the cached container and recomputes the
                // general time frames at once, so the screen reflects the removal before the new
                // response arrives.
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
                return true
            }
        }
        // no eligible operation: re-emit the current time frames unchanged
        deliveryAndClickAndCollectTimesInternal.value =
            deliveryAndClickAndCollectTimesInternal.value
        // Assigning a LiveData its own value still notifies observers, so the screen and
        // enableProceedToCheckout refresh without new data.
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
        // Reports adds to GroupBy. A single add is sent with the requested quantity and the search
        // attribution token from the master data. An update is sent only when the quantity rose,
        // with the increase; for example, 2 to 5 sends 3.
        val collection = configManager.groupByConfig?.collection
        when (cartOperationContext?.cartOperation) {
            CartOperation.ADD_ITEM_TO_CART -> {
                val addToCartItem = cartInfo?.cartItems?.find { cartItem ->
                    cartItem.productId == cartOperationContext.productId
                }
                val addToCartEvent = addToCartItem?.toGbTrackerAddToCartEvent(
                    gbCollection = collection,
                    quantity = cartOperationContext.quantity,
                    googleAttributionToken = cartOperationContext.masterData?.searchAttributionToken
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
                    trackGroupByAddToCartEvent(
                        gbTrackerEvent = updateCartItem.toGbTrackerAddToCartEvent(
                            gbCollection = collection,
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
        // The product id is looked up before the request, because UPDATE_CART_ITEM analytics match
        // items by product id in the old and new carts.
        val cartItem = cartInfo?.cartItems?.find { cartItem ->
            cartItem.cartItemId == cartItemId
        }
        checkoutRepository.updateCartItem(
            cartItemId = cartItemId,
            quantity = quantity,
        ).execute(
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
        // Salesforce receives the whole cart after adds and removals. After EMPTY_CART, an empty
        // cart is sent when no items remain.
        when (cartOperationContext?.cartOperation) {
            CartOperation.ADD_ITEM_TO_CART, CartOperation.REMOVE_ITEM_FROM_CART -> {
                cartInfo?.toSalesForcePiCart()?.let { piCart ->
                    analytics.salesforceTracker().trackCart(piCart)
                }
            }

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

    private fun updateCachedCart(cartOperation: CartOperation) {
        // When a removal or quantity update leaves the cart with an empty item list, both the
        // guest and logged-in cart caches are cleared. A null item list clears nothing.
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
     * Drops coupons whose code contains giveit in any letter case, changing the cart's own coupon
     * list in place.
     */
    private fun removeGiveItCoupons(coupons: ArrayList<Coupon>) {
        val couponsToRemove = ArrayList<Coupon>()
        coupons.forEach { if (it.couponCode?.contains("giveit", true) == true) couponsToRemove.add(it) }
        coupons.removeAll(couponsToRemove)
    }

    /**
     * Only in CHECKOUT context, with a stored signature preference and a mismatch recorded by
     * execute, this resends the first delivery shipment's address with CORRECT_DELIVERY_SIGNATURE.
     * It returns true in that case even when the shipment has no address and nothing is sent.
     */
    fun correctDeliverySignatureOption(): Boolean {
        val cartInfo = cartInfo ?: return false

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

    private fun trackFirebaseError(throwable: Throwable, cartOperationContext: CartOperationContext?) {
        // Builds one Firebase error per failed operation with the server error code and
        // description, falling back to the exception message, plus the operation name. Some
        // operations also add the screen and the product, quantity or payment instrument involved.
        val errorData = throwable.getErrorData()

        val firebaseAppError = FirebaseAppErrorBuilder()
            .event("action_cart")
            .code(errorData.code)
            .description(errorData.errorDescription ?: throwable.message)
            .addDataExtra("cart_action", cartOperationContext?.cartOperation?.name)

        when(cartOperationContext?.cartOperation) {
            CartOperation.ADD_ITEM_TO_CART -> {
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
            CartOperation.REMOVE_COUPON -> {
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
        // The rules apply in this order. A cart of only pre-orders gives NONE, which also covers
        // an empty item list because all() is true on it. Missing stock data gives NONE. An empty
        // availability map falls back to OVER_SIZED when any item is oversized, else STANDARD.
        var shipToStoreSize: ShipToStoreSize? = null
        var preferredPickUpStoreId = checkoutStateManager.clickAndCollectDto?.branchId

        if (cartInfo?.cartItems?.all { it.isPreorderable } == true)
            return ShipToStoreSize.NONE

        if (checkoutStateManager.productShipmentAvailabilityContainer?.isSOHUnavailable == true) {
            shipToStoreSize = ShipToStoreSize.NONE
        } else if (productShipmentAvailabilityMap.isEmpty()) {
            if (cartInfo?.cartItems?.any { it.isOversized } == true) {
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
            // In cart context, or without a usable pickup store, the size comes from the preferred
            // stores open for click and collect. When none of them is in the map, the same
            // oversize fallback applies.
            val availablePreferredStoresMap = productShipmentAvailabilityMap.filter { (k, _) ->
                preferredCheckoutStoreIds.contains(k) && storeManager.isStoreClickAndCollectEnabled(k)
            }

            if (availablePreferredStoresMap.isEmpty()) {
                shipToStoreSize = if (cartInfo?.cartItems?.any { it.isOversized } == true) {
                    ShipToStoreSize.OVER_SIZED
                } else {
                    ShipToStoreSize.STANDARD
                }
            } else {
                shipToStoreSize = availablePreferredStoresMap.getShipToStoreSize()
            }

        } else {
            // In checkout with a non-blank pickup branch, that branch's own entry sets the size,
            // falling back by oversize when the branch has no entry. Any other case gives
            // STANDARD.
            if (checkoutContext == CheckoutContext.CHECKOUT && !preferredPickUpStoreId.isBlank()) {
                // Use the selected pick-up store
                val availableCollectionStore =
                    productShipmentAvailabilityMap[preferredPickUpStoreId]

                if (availableCollectionStore == null) {
                    shipToStoreSize = if (cartInfo?.cartItems?.any { it.isOversized } == true) {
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
        // Builds the address from the first delivery shipment, or a blank DTO, then adds the cart
        // e-mail and the signature choice currently shown before saving it through
        // saveDeliveryDetails.
        val deliveryAddressDto =
            cartInfo?.firstDeliveryShipment?.address?.let { DeliveryAddressDto.fromAddressDetailsModel(it) }
                ?: DeliveryAddressDto()
        deliveryAddressDto.email = cartInfo?.email
        // An empty entry is sent as a single space, so the request never carries empty
        // instructions.
        deliveryAddressDto.deliveryInstructions = deliveryInstructions.ifEmpty { " " }
        deliveryAddressDto.signatureRequired =
            checkoutDisplayState.value?.checkoutDeliverySectionDisplayData?.requiresSignature == true
        saveDeliveryDetails(deliveryAddressDto)
    }

    fun saveDeliveryDetails(deliveryAddressDto: DeliveryAddressDto, cartOperation: CartOperation? = null) {
        // Records the signature choice, swaps a full address for a stored address id when one
        // matches, updates the shown signature option at once, and then sends the details through
        // execute.
        checkoutStateManager.deliveryRequiresSignature = deliveryAddressDto.signatureRequired
        cartInfoContainer.storedAddressesContainer?.addresses?.let { addresses ->
            addresses.firstOrNull { it.address != null && it.address == deliveryAddressDto.address }?.apply {
                if (!addressId.isNullOrEmpty()) {
                    deliveryAddressDto.address = null
                    deliveryAddressDto.addressId = addressId
                    deliveryAddressDto.minifyDetails()
                }
            }
        }

        // The display state changes before the request finishes, so the toggle shows the user's
        // choice while the request is loading.
        val checkoutDeliverySectionDisplayData = _checkoutDisplayState.value?.checkoutDeliverySectionDisplayData
        _checkoutDisplayState.value = _checkoutDisplayState.value?.copy(
            checkoutDeliverySectionDisplayData =
            checkoutDeliverySectionDisplayData?.copy(requiresSignature = deliveryAddressDto.signatureRequired)
        )

        checkoutRepository.saveDeliveryDetails(deliveryAddressDto).execute(
            CartOperationContext(cartOperation ?: CartOperation.SET_DELIVERY_DETAIL)
        )
    }

    /**
     * The default size is computed at call time from the current cart and availability, because
     * Kotlin evaluates default arguments on each call.
     */
    fun setToClickAndCollect(shipToStoreSize: ShipToStoreSize? = checkoutContextShipToStoreSize()) {
        checkoutRepository.setToClickAndCollect(shipToStoreSize).execute(
            CartOperationContext(CartOperation.SET_DELIVERY_METHOD)
        )
    }

    fun setToDelivery() {
        // A locally saved address is resent as delivery details, and only without one is the plain
        // switch to delivery used. The elvis branch runs only when localAddressDto is null,
        // because execute returns Unit.
        checkoutStateManager.localAddressDto?.let { localAddress ->
            checkoutRepository.saveDeliveryDetails(localAddress).execute(
                CartOperationContext(CartOperation.SET_DELIVERY_METHOD)
            )
        } ?: checkoutRepository.setToDelivery().execute(
            CartOperationContext(CartOperation.SET_DELIVERY_METHOD)
        )
    }

    fun saveClickAndCollectDetailsOnBackPress() {
        // Stores the current draft on leaving the screen. Its own operation type keeps
        // fetchDeliveryMethodTimesFrames from saving the draft a second time.
        saveClickAndCollectAddress(draftClickAndCollectDto, CartOperationContext(CartOperation.SET_CLICK_AND_COLLECT_DETAIL_ON_BACK))
    }

    private fun saveClickAndCollectAddress(clickAndCollectDto: ClickAndCollectDto,
                                           cartOperationContext: CartOperationContext,
                                           shipToStoreSize: ShipToStoreSize? = checkoutContextShipToStoreSize()) {
        // The size is written into the DTO before sending, and a null size clears it.
        clickAndCollectDto.shipToStoreSize = shipToStoreSize?.value
        checkoutRepository.saveClickAndCollectAddress(clickAndCollectDto).execute(
            cartOperationContext
        )
    }

    fun confirmOrder() {
        // Validation errors come first. A valid cart then proceeds for a logged-in user or for a
        // guest who accepted the guest text; otherwise the guest text is requested.
        if (validateCart()) {
            if (appSession.isLoggedIn() || isGuestCheckoutTextChecked) {
                confirmValidatedOrder()
            } else {
                _showGuestCheckoutTextLiveData.call()
            }
        }
    }

    fun hasClickAndCollectDetailsChanged(): Boolean {
        // Only a click-and-collect cart can report changes, and Utils compares the cart's details
        // with the draft.
        return if (cartInfo?.hasClickAndCollect() == true) {
            Utils.isDiffClickAndCollect(cartInfo, draftClickAndCollectDto, appSession.isLoggedIn())
        } else {
            false
        }
    }

    private fun confirmValidatedOrder() {
        // START_PAYMENT reaches observers through LOADED in both branches. With changed
        // click-and-collect details, it arrives after they are saved through execute. Otherwise
        // the order history cache is cleared and the current cart is emitted directly.
        val cartOperationContext = CartOperationContext(CartOperation.START_PAYMENT)

        if (hasClickAndCollectDetailsChanged()) {
            saveClickAndCollectAddress(draftClickAndCollectDto, cartOperationContext)
        } else {
            orderHistoryRepository.clearCache()

            checkoutOperationLiveData.value = Triple(NetworkState.LOADED, cartOperationContext, cartInfo)

        }

    }

    /**
     * Validates all sections of the checkout cart.
     *
     * The function performs the following checks:
     * 1. Ensures cart information exists (`cartInfo != null`)
     * 2. Validates delivery or click-and-collect information
     * 3. Validates payment card details
     * 4. Validates applied coupons
     *
     * After all validations pass the function returns `true`, otherwise `false`.
     *
     * Only the top level validation error state is updated in [_checkoutDisplayState]:
     * - `showTopLevelError = true` when any validation fails
     * - `showTopLevelError = false` when all validations succeed
     *
     * Individual field validation errors are handled by their respective
     * validation functions and update their corresponding section states.
     *
     * @return `true` if ALL checkout sections are valid, otherwise `false`.
     */
    fun validateCart(): Boolean {
        // The checks short-circuit, so a failed delivery section skips the payment and coupon
        // checks and their error events. The flag written is hasPaymentError: true on any failure
        // and false on success.
        if (cartInfo == null) return false

        val result =
            validateDeliveryClickAndCollect() &&
                    validatePaymentCards() &&
                    validateCoupons()

        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            hasPaymentError = !result
        )

        return result
    }

    private fun validateDeliveryClickAndCollect(): Boolean {
        // A cart with delivery is checked as delivery even if it also has click-and-collect
        // details. Click and collect is checked only when there is no delivery.
        return when {
            cartInfo?.hasDelivery() == true -> {
                validateDelivery()
            }
            cartInfo?.hasClickAndCollect() == true -> {
                validateClickAndCollect()
            }
            else -> false // cart has no delivery type -> stop the purchase process
        }
    }

    private fun validateDelivery(): Boolean {
        // Delivery relies only on the cart's own address check, and no field errors are shown for
        // it.
        return cartInfo?.hasValidDeliveryAddress() ?: false
    }

    // Non-short-circuit so every field gets validated and shows its own error
    private fun validateClickAndCollect(): Boolean {
        // Each validator reads the display state fresh and writes its own error, so errors from
        // the ones run before it are kept.
        return validateClickAndCollectContactNumber() and validateClickAndCollectEmail() and
                validateClickAndCollectFirstName() and validateClickAndCollectLastName() and
                validateClickAndCollectBranch()
    }

    private fun validatePaymentCards(): Boolean {
        // The order matters: restricted items first, then the PartPay amount limits, then a
        // missing payment type. A null cart fails.
        cartInfo?.let {
            val errorItemList = getPartPayRestrictionItemList()
            when {
                // check if cart has partpay restriction => show error
                it.hasPartPay() && errorItemList.isNotEmpty() -> {
                    partPayRestrictionErrorLiveDataInternal.value = errorItemList
                    return false
                }

                // check partpay limits => show error
                it.hasPartPay() && !cartHelper.validatePartPayAmount(it) -> {
                    partPayErrorLiveDataInternal.call()
                    partPayRestrictionErrorLiveDataInternal.call()
                    return false
                }

                !it.hasPaymentType() -> {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
                        showPaymentMethodErrorMessage = true
                    )
                    return false
                }

                else -> {
                    return true
                }
            }
        } ?: return false
    }

    fun validateClickAndCollectFirstName(): Boolean {

        // Reads the name from the display state, not the draft, and fails when there is no display
        // state or click-and-collect section. Otherwise it checks for empty input, a length over
        // the configured maximum and then the name pattern, and clears the error on success.
        val showState = checkoutDisplayState.value

        if (showState != null) {
            val checkoutClickAndCollectSectionDisplayData = showState.checkoutClickAndCollectSectionDisplayData
            if (checkoutClickAndCollectSectionDisplayData != null) {
                // Trimming comes first, so a name of only spaces counts as empty and surrounding
                // spaces do not count toward the limit.
                val firstName = checkoutClickAndCollectSectionDisplayData.firstName.trim()

                // Check if the firstName is empty
                if (firstName.length == 0) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(firstNameError = resourceProvider.getString(R.string.please_enter_first_name)))
                    return false
                }

                // Check if the firstName exceeds the maximum allowed length
                val maxFirstNameLength = configManager.fieldValidations.maxFirstNameLength
                if (firstName.length > maxFirstNameLength) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(firstNameError = resourceProvider.getString(R.string.should_be_less_than_limit_template, maxFirstNameLength)))
                    return false
                }

                // Check if the firstName matches the regex
                val onlyLettersRegex = Validations.NAME.regex
                if (!onlyLettersRegex.toRegex().matches(firstName)) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(firstNameError = Validations.NAME.errorMessage))
                    return false
                }

                // If all checks pass, we can reset the error message and return true
                _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                    firstNameError = null
                ))
                return true
            }
        }
        return false
    }

    // Cart items whose PartPay restriction flag is "R"
    private fun getPartPayRestrictionItemList(): List<CartItem> {
        // The comparison ignores case and a null flag never matches; a null cart gives an empty
        // list.
        return cartInfo?.cartItems?.filter { "R".equals(it.partPayRestricted, ignoreCase = true) } ?: emptyList()
    }

    fun validateClickAndCollectLastName(): Boolean {

        // Same steps as the first name, with the last-name limit and messages.
        val showState = checkoutDisplayState.value

        if (showState != null) {
            val checkoutClickAndCollectSectionDisplayData = showState.checkoutClickAndCollectSectionDisplayData
            if (checkoutClickAndCollectSectionDisplayData != null) {
                val lastName = checkoutClickAndCollectSectionDisplayData.lastName.trim()

                // Check if the lastName is empty
                if (lastName.length == 0) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy( lastNameError = resourceProvider.getString(R.string.please_enter_last_name)))
                    return false
                }

                // Check if the lastName exceeds the maximum allowed length
                val maxLastNameLength = configManager.fieldValidations.maxLastNameLength
                if (lastName.length > maxLastNameLength) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy( lastNameError = resourceProvider.getString(R.string.should_be_less_than_limit_template, maxLastNameLength)))
                    return false
                }

                // Check if the lastName matches the regex
                val onlyLettersRegex = Validations.NAME.regex
                if (!onlyLettersRegex.toRegex().matches(lastName)) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(lastNameError = Validations.NAME.errorMessage))
                    return false
                }

                // If all checks pass, we can reset the error message and return true
                _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                    lastNameError = null
                ))
                return true
            }
        }
        return false
    }

    fun validateClickAndCollectEmail(): Boolean {
        // Logged-in users always pass, since the draft setter uses their account e-mail.
        if (appSession.isLoggedIn()) return true

        val showState = checkoutDisplayState.value

        if (showState != null) {
            val checkoutClickAndCollectSectionDisplayData = showState.checkoutClickAndCollectSectionDisplayData
            if (checkoutClickAndCollectSectionDisplayData != null) {
                val email = checkoutClickAndCollectSectionDisplayData.email.trim()

                // Check if the email is empty
                if (email.length == 0) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                emailError = resourceProvider.getString(R.string.please_enter_email)
                            )
                        )
                    return false
                }

                // Check if the email exceeds the maximum allowed length
                val maxEmailLength = configManager.fieldValidations.maxEmailLength
                if (email.length > maxEmailLength) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                emailError = resourceProvider.getString(
                                    R.string.should_be_less_than_limit_template,
                                    maxEmailLength
                                )
                            )
                        )
                    return false
                }

                // Check if the email matches the regex
                val emailRegex = Validations.EMAIL.regex
                if (!emailRegex.toRegex().matches(email)) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                emailError = resourceProvider.getString(R.string.invalid_email_format)
                            )
                        )
                    return false
                }

                // If all checks pass, we can reset the error message and return true
                _checkoutDisplayState.value =
                    checkoutDisplayState.value?.copy(
                        checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                            emailError = null
                        )
                    )
                return true
            }
        }
        return false
    }


    fun validateClickAndCollectContactNumber(): Boolean {

        // Checks run in this order: empty, longer than the configured limit, unsupported prefix,
        // shorter than 9 characters, then the phone pattern. Only the prefix failure also fires
        // showContactNumberErrorLiveData, and its message depends on whether order update texts
        // are on. For example, an 8-character number with a supported prefix fails the length
        // check.
        val showState = checkoutDisplayState.value

        if (showState != null) {
            val checkoutClickAndCollectSectionDisplayData = showState.checkoutClickAndCollectSectionDisplayData
            if (checkoutClickAndCollectSectionDisplayData != null) {
                val phoneNumber = checkoutClickAndCollectSectionDisplayData.contactNumber.trim()

                // Check if the contactNumber is empty
                if (phoneNumber.length == 0) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberError = resourceProvider.getString(R.string.please_enter_phone_number)
                            )
                        )
                    return false
                }

                // Check if the phone number exceeds the maximum allowed length
                val maxContactNumberLength = configManager.fieldValidations.maxContactNumberLength
                if (phoneNumber.length > maxContactNumberLength) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberError = resourceProvider.getString(R.string.phone_number_too_long)
                            )
                        )
                    return false
                }

                // Check if the phone number prefix is supported
                if (!PhoneNumberHelper.isValidPhonePrefix(phoneNumber)) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberError =  if(checkoutClickAndCollectSectionDisplayData.sendOrderUpdateTexts) {
                                    resourceProvider.getString(R.string.invalid_phone_number_for_text_updates)
                                } else {
                                    resourceProvider.getString(R.string.invalid_phone_number)
                                }
                            )
                        )
                    _showContactNumberErrorLiveData.call()
                    return false
                }

                // Check if the phone number is too short
                if (phoneNumber.length < 9) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberError = resourceProvider.getString(R.string.invalid_phone_number)
                            )
                        )
                    return false
                }

                // Check if phone number matches the regex
                val contactNumberRegex = Validations.PHONE_NUMBER.regex
                if (!contactNumberRegex.toRegex().matches(phoneNumber)) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberError = Validations.PHONE_NUMBER.errorMessage
                            )
                        )
                    return false
                }

                // If all checks pass, we can reset the error message and return true
                _checkoutDisplayState.value =
                    checkoutDisplayState.value?.copy(
                        checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                            contactNumberError = null
                        )
                    )
                return true
            }
        }
        return false
    }


    private fun validateClickAndCollectBranch(): Boolean {
        // Checks the draft's branch, not the display data. An empty id, or a store not open for
        // click and collect, shows the select-store error. Without a click-and-collect section it
        // fails without writing an error.
        val priorDisplayState = checkoutDisplayState.value

        priorDisplayState?.checkoutClickAndCollectSectionDisplayData?.let {
            val branchId = draftClickAndCollectDto.branchId
            if (branchId.isNullOrEmpty() || !storeManager.isStoreClickAndCollectEnabled(
                    branchId
                )
            ) {
                _checkoutDisplayState.value = priorDisplayState.copy(
                    checkoutClickAndCollectSectionDisplayData = it.copy(
                        branchError = resourceProvider.getString(R.string.select_store_cnc)
                    )
                )
                return false
            }

            _checkoutDisplayState.value = priorDisplayState.copy(
                checkoutClickAndCollectSectionDisplayData = it.copy(
                    branchError = null
                )
            )
            return true
        }
        return false
    }

    private fun validateCoupons(): Boolean {
        // An empty or missing coupon list passes. A coupon fails when it is not valid or when its
        // status is not applied, ignoring case, and the failed coupons are emitted together.
        if (cartInfo?.coupons?.isEmpty() == true) return true
        val invalidCoupons = cartInfo?.coupons?.filter {
            it != null && (!it.valid || !"applied".equals(
                it.status,
                true
            ))
        } ?: emptyList()
        if (invalidCoupons.isEmpty()) return true
        couponInvalidErrorLiveDataInternal.value = invalidCoupons
        return false
    }

    fun onPaymentMethodClicked(checkoutPaymentMethodDisplayData: CheckoutPaymentMethodDisplayData) {
        // PartPay is blocked before any request when restricted items exist or the amount check
        // fails; a null cart skips the amount check.
        if (checkoutPaymentMethodDisplayData.paymentMethod == PaymentMethod.PartPay) {
            val partPayRestrictedItemIds = getPartPayRestrictionItemList()
            if (partPayRestrictedItemIds.isNotEmpty()) {
                partPayRestrictionErrorLiveDataInternal.value = partPayRestrictedItemIds
                return
            } else if (cartInfo?.let { cartHelper.validatePartPayAmount(it) } == false) {
                partPayErrorLiveDataInternal.call()
                return
            }
        }

        val cartOperationContext =
            CartOperationContext(cartOperation = CartOperation.SET_PAYMENT, previousCartInfo = cartInfo)

        // Without an instrument id the payment type is set. Otherwise the stored instrument is
        // set, and its id is kept in the context for error logging.
        when (val paymentInstrumentId = checkoutPaymentMethodDisplayData.paymentInstrumentId) {
            null, "" -> {
                setCartPaymentType(checkoutPaymentMethodDisplayData.paymentMethod, cartOperationContext)
            }

            else -> {
                checkoutRepository.setPaymentInstrumentId(paymentInstrumentId).execute(
                    cartOperationContext.copy(paymentInstrumentId = paymentInstrumentId)
                )
            }
        }
    }

    fun setCartPaymentType(
        paymentMethod: PaymentMethod,
        cartOperationContext: CartOperationContext
    ) {
        // PartPay uses the configured zip value and DiscountCard the configured warehouseMoney
        // value when those are set. Every other case, including those two methods without config,
        // uses the method's card type.
        var paymentType: String? = configManager.getPaymentType()?.zip
        var discountCardType: String? = configManager.getPaymentType()?.warehouseMoney
        if (paymentMethod == PaymentMethod.PartPay && !paymentType.isNullOrEmpty()) {
            // keep paymentType as 'zip'
        } else if (paymentMethod == PaymentMethod.DiscountCard && !discountCardType.isNullOrEmpty()) {
            paymentType = discountCardType
        } else {
            paymentType = paymentMethod.cardType
        }
        checkoutRepository.setCartPaymentType(paymentType).execute(cartOperationContext)
    }

    private fun loggedInCartObservable(): Single<CartInfoContainer> {
        // Both tasks fill the shared cartInfoContainer and return it, and fetchCart picks one of
        // them by login state.
        return loggedInUserTasks.loggedInCartObservable(cartInfoContainer)
    }

    private fun guestCartObservable(): Single<CartInfoContainer> {
        return guestUserTasks.guestCartObservable(cartInfoContainer)
    }

    fun fetchCart() {
        (if (appSession.isLoggedIn()) loggedInCartObservable() else guestCartObservable())
                .map {
                    draftClickAndCollectDto =
                        Utils.getMergedClickAndCollect(
                            cartInfoContainer.cartInfo,
                            draftClickAndCollectDto,
                            cartInfoContainer.storeLocationsContainer,
                            appSession,
                            loginManager
                        )
                    val isCheckout = checkoutContext == CheckoutContext.CHECKOUT
                    if (isCheckout && checkoutStateManager.clickAndCollectDto == null) {
                        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)
                    }
                    it.cartInfo ?: throw Throwable("Invalid cart retrieved")
                }.execute(
            CartOperationContext(cartOperation = CartOperation.FETCH_CART)
        )
    }

    fun correctShippingAddressCartErrorIfRequired(cartInfo: CartInfo? = null): Boolean {
        // Consumes the pending flag whether or not any work follows, and guests get false. For a
        // logged-in user, it switches the cart away from its delivery method and back in two
        // chained OTHER requests. It returns true even when the method is neither, so execute
        // skips the rest of that result.
        if (shouldCorrectCartShippingAddress) {
            shouldCorrectCartShippingAddress = false
            if (!appSession.isLoggedIn()) return false
            val cartInfo = cartInfo ?: checkoutOperationLiveData.value?.third ?: return false
            if (cartInfo.deliveryMethod == DeliveryMethod.Delivery) {
                checkoutRepository.setToClickAndCollect()
                    .flatMap { checkoutRepository.setToDelivery() }.execute(
                    CartOperationContext(
                        cartOperation = CartOperation.OTHER
                    )
                )
            } else if (cartInfo.deliveryMethod == DeliveryMethod.ClickAndCollect) {
                checkoutRepository.setToDelivery()
                    .flatMap { checkoutRepository.setToClickAndCollect() }.execute(
                    CartOperationContext(
                        cartOperation = CartOperation.OTHER
                    )
                )
            }
            return true
        }
        return false
    }

    fun markCartWithInvalidShippingAddress() {
        // Raises the correction flag while the retry budget lasts: the first two calls set it, and
        // later calls do nothing.
        if (invalidShippingAddressRetryCount > 0) {
            shouldCorrectCartShippingAddress = true
            invalidShippingAddressRetryCount--
        }
    }

    fun setSelectedPaymentInstrumentId(paymentInstrumentId: String?) {
        checkoutStateManager.selectedPaymentInstrumentId = paymentInstrumentId
    }

    fun saveCartDetailsForFutureUsage() {
        checkoutStateManager.saveCartDetailsForFutureUsage(cartInfo)
    }

    fun clickAndCollectStoreSelected(storeLocation: StoreLocation) {
        // Selecting the store already in the draft does nothing. Otherwise the draft is filled
        // from the store and saved before the time frame update, which reads the branch from
        // CheckoutStateManager. With same-day click and collect on, the cart is then resaved with
        // a size computed for the new store.
        if (storeLocation.branchId == draftClickAndCollectDto.branchId) return
        analytics.googleTracker().trackGAEvent("Checkout",
            "Selected Store",
            "${storeLocation.branchId}:${storeLocation.name}",
            0L)

        draftClickAndCollectDto.fillInBranchDetailsFromStoreLocation(storeLocation)
        draftClickAndCollectDto.fixPhoneNumbers()
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)

        if (configManager.isSameDayClickAndCollectEnabled()) {
            updateSelectedClickAndCollectTimeFrame()

            // Fast or slow is judged from the new branch's entry in the availability map, and a
            // branch missing from the map counts as slow.
            var selectedBranch = productShipmentAvailabilityMap[storeLocation.branchId]
            analytics.googleTracker()
                .trackGAEvent("Checkout", "Store Picker",
                    if (selectedBranch?.hasSufficientStock == true) {
                        "Fast Store Chosen"
                    } else {
                        "Slow Store Chosen"
                    }
                    )
            saveClickAndCollectAddress(
                draftClickAndCollectDto,
                CartOperationContext(cartOperation = CartOperation.SET_CLICK_AND_COLLECT_SHIP_TO_STORE),
                checkoutContextShipToStoreSize()
            )
        }

        // Shows the new store name and clears any branch error.
        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                branchName = storeLocation.name,
                branchError = null
            )
        )
    }

    fun saveClickAndCollectFirstNameDraft(firstName: String) {
        // Input over the configured limit is ignored, leaving the draft and field unchanged. A
        // draft without a pickup person stores nothing in it, but the field still shows the text.
        if (firstName.length > configManager.fieldValidations.maxFirstNameLength) return

        draftClickAndCollectDto.pickupPerson?.firstName = firstName
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)
        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                firstName = firstName
            )
        )
    }

    fun saveClickAndCollectLastNameDraft(lastName: String) {
        if (lastName.length > configManager.fieldValidations.maxLastNameLength) return

        draftClickAndCollectDto.pickupPerson?.lastName = lastName
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)
        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                lastName = lastName
            )
        )
    }

    fun saveClickAndCollectEmailDraft(email: String) {
        if (email.length > configManager.fieldValidations.maxEmailLength) return

        // The draft stores the trimmed e-mail for both the pickup person and the DTO, while the
        // field keeps the text as typed.
        draftClickAndCollectDto.pickupPerson?.email = email.trim()
        draftClickAndCollectDto.email = email.trim()
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)

        _checkoutDisplayState.value = checkoutDisplayState.value?.let { screenData ->
            screenData.copy(
                checkoutClickAndCollectSectionDisplayData = screenData.checkoutClickAndCollectSectionDisplayData?.copy(
                    email = email
                )
            )
        }
    }

    fun saveClickAndCollectContactDraft(contact: String) {
        // Separators are stripped before the length check, so a number typed with spaces is
        // measured without them. The stripped number is split into prefix and number by
        // PhoneNumberHelper, while the field shows the raw input.
        val trimmedContact = PhoneNumberUtils.stripSeparators(contact.trim())
        if (trimmedContact.length > configManager.fieldValidations.maxContactNumberLength) return

        val prefix = PhoneNumberHelper.stripPrefix(trimmedContact)
        val number = PhoneNumberHelper.stripNumber(trimmedContact)

        draftClickAndCollectDto.pickupPerson?.homePhone = PhoneModel(prefix, number)
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)


        _checkoutDisplayState.value = checkoutDisplayState.value?.let { screenData ->
            screenData.copy(
                checkoutClickAndCollectSectionDisplayData = screenData.checkoutClickAndCollectSectionDisplayData?.copy(
                    contactNumber = contact
                )
            )
        }
    }

    fun saveSmsNotificationOptIn(enabled: Boolean) {
        // Saves the preference, shows it in both sections, and revalidates the contact number,
        // because the prefix error wording depends on this setting.
        checkoutStateManager.saveSmsNotificationOptInPreference(enabled)

        val checkoutDeliverySectionDisplayData =
            checkoutDisplayState.value?.checkoutDeliverySectionDisplayData
        val checkoutClickAndCollectSectionDisplayData =
            checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData

        _checkoutDisplayState.value = checkoutDisplayState.value?.let { screenData ->
            screenData.copy(
                checkoutDeliverySectionDisplayData = checkoutDeliverySectionDisplayData?.copy(
                    sendOrderUpdateTexts = enabled,
                ),
                checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData?.copy(
                    sendOrderUpdateTexts = enabled,
                )
            )
        }


        validateClickAndCollectContactNumber()
    }

    /**
     * @see [CheckoutMapper.isSmsNotificationOptInEnabled]
     */
    fun isSmsNotificationOptInEnabled(): Boolean {
        return checkoutMapper.isSmsNotificationOptInEnabled(cartInfo)
    }

    fun findCartCoupon(couponItemId: String): Coupon? {
        // Looks up by coupon item id and returns null when the cart or its coupons are missing.
        return cartInfo?.coupons?.find { it.couponItemId == couponItemId }
    }

    private fun CartOperation.isEligibleForShippingTimeFrames(): Boolean {
        // These operations can change items, quantities or the delivery method, so they need fresh
        // time frames; coupon, payment and detail saves do not.
        return this == CartOperation.SET_DELIVERY_METHOD
                || this == CartOperation.SET_CLICK_AND_COLLECT_SHIP_TO_STORE
                || this == CartOperation.ADD_ITEM_TO_CART
                || this == CartOperation.ADD_ITEMS_TO_CART
                || this == CartOperation.REMOVE_ITEM_FROM_CART
                || this == CartOperation.RECOVER_GUEST_CART_ADD_ITEMS
                || this == CartOperation.UPDATE_CART_ITEM
                || this == CartOperation.FETCH_CART
    }

    fun fetchDeliveryMethodTimesFrames(cartOperationContext: CartOperationContext?) {
        // Snapshots the cart items and emits LOADING, then requests availability for every item.
        // Each item carries its quantity, stock on hand (0 when unknown) and delivery time, and
        // the request carries the method of the first delivery shipment or else the first
        // click-and-collect shipment.
        val productTimeFrameData = ArrayList<ProductTimeFrameData>()
        cartInfo?.cartItems?.let { cartItems ->
            productTimeFrameData.addAll(cartItems.map { cartItem ->
                ProductTimeFrameData(
                    productId = cartItem.productId,
                    quantity = cartItem.quantity,
                    name = cartItem.productName.orEmpty(),
                    preOrderDate = getPreOrderableInStockDate(cartItem),
                    fallbackTimeFrame = cartItem.deliveryTime.orEmpty(),
                    productImageUrl = cartItem.productImageUrl,
                )
            })
        }
        cartProductTimeFrameData = ArrayList(productTimeFrameData)

        deliveryAndClickAndCollectTimesInternal.value = DeliveryMethodTimes(NetworkState.LOADING)

        val request = ProductShipmentAvailabilityDto(
            cartInfo?.cartItems?.map { cartItem ->
                ProductWithQuantity(
                    cartItem.productId,
                    cartItem.mdmProductIdFor1PProduct,
                    cartItem.quantity,
                    cartItem.subClassId.orEmpty(),
                    cartItem.soldOnline.orEmpty(),
                    cartItem.shippingSize.orEmpty(),
                    cartItem.inventory?.stockOnHand ?: 0,
                    cartItem.deliveryTime.orEmpty(),
                )
            } ?: ArrayList(),
            shippingMethod = this.cartInfo?.firstDeliveryShipment?.method
                ?: this.cartInfo?.firstClickAndCollectShipment?.method
        )

        isFetchingDeliveryTimes = true

        val disposable =
            productRepository.fetchProductShipmentAvailability(request)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ productShipmentAvailabilityContainer ->

                    isFetchingDeliveryTimes = false

                    // The flag is cleared before anything emits, so enableProceedToCheckout sees
                    // it false on the updates below. The response is stored first because the
                    // time-frame code reads the container from CheckoutStateManager rather than
                    // this response.
                    checkoutStateManager.setProductShipmentAvailabilityContainer(
                        productShipmentAvailabilityContainer
                    )

                    flattenProductShipmentAvailabilityResponse(productShipmentAvailabilityContainer)

                    updateDeliveryMethodTimeFrames()

                    updateSelectedClickAndCollectTimeFrame()


                    // For a click-and-collect cart, the faster-store prompt is checked once. The
                    // address is then resaved with a size from the new data, unless the triggering
                    // operation was one of the listed saves. A SET_CLICK_AND_COLLECT_SHIP_TO_STORE
                    // save triggers this fetch again, so excluding it stops the cycle from
                    // repeating.
                    if (cartInfo?.deliveryMethod == DeliveryMethod.ClickAndCollect) {
                        showUserFasterClickAndCollectOptionIfAvailable()
                        hasCheckedFasterClickAndCollectOption = true

                        if (cartOperationContext?.cartOperation != CartOperation.SET_DELIVERY_METHOD &&
                            cartOperationContext?.cartOperation != CartOperation.SET_CLICK_AND_COLLECT_SHIP_TO_STORE &&
                            cartOperationContext?.cartOperation != CartOperation.SET_CLICK_AND_COLLECT_DETAIL_ON_BACK
                        ) {
                            saveClickAndCollectAddress(
                                draftClickAndCollectDto,
                                CartOperationContext(CartOperation.SET_CLICK_AND_COLLECT_SHIP_TO_STORE),
                                checkoutContextShipToStoreSize()
                            )
                        }
                    }

                    // Adobe tracking for the operation happens after the response, so the delivery
                    // promise lookup uses the new data.
                    if (cartOperationContext != null) {
                        trackCartEventAdobe(cartOperationContext)
                    }

                }, { error ->

                    isFetchingDeliveryTimes = false

                    // On failure the times fall back to what the cached data gives, and the
                    // triggering operation is not tracked in Adobe.
                    deliveryAndClickAndCollectTimesInternal.value = getDefaultFallbackDeliveryMethodTimes()

                    Timber.e(error)
                })
        disposables.add(disposable)
    }

    private fun getPreOrderableInStockDate(cartItem: CartItem): String? {
        // The in-stock date is shown only for a pre-orderable item not yet in its day-before
        // window.
        return if (cartItem.inventory?.preorderable == true && !cartItem.isDayBeforePreOrderDate()) {
            cartItem.inventory?.inStockDate
        } else {
            null
        }
    }

    private fun isClickAndCollectEnabledForCart(): Boolean {
        // No cart counts as enabled; otherwise any clashing item disables the method.
        return cartInfo?.allClickAndCollectClashItems()?.isEmpty() ?: true
    }

    private fun isDeliveryEnabledForCart(): Boolean {
        return cartInfo?.allDeliveryClashItems()?.isEmpty() ?: true
    }

    private fun getDefaultFallbackDeliveryMethodTimes(): DeliveryMethodTimes {
        // Fallback marked LOADED, so the screen shows text rather than a loading state, with an
        // empty store name.
        return DeliveryMethodTimes(
            NetworkState.LOADED,
            getDefaultDeliveryTime(),
            getSlowClickCollectTimeDeliveryPromiseForOutOfStockProducts(),
            "",
            hasPreferredClickAndCollectStore = checkoutStateManager.hasClickAndCollectPreferredStores(),
        )
    }

    private fun isCartLongPreOrderableOnly(): Boolean {
        // True only when every item is a pre-order still before its day-before window. A null cart
        // is false, but an empty item list is true because the loop never runs.
        cartInfo?.cartItems?.let { cartItems ->
            if (cartItems.isNotEmpty()) {
                cartItems.forEach { cartItem ->
                    if (!cartItem.isPreorderable || cartItem.isDayBeforePreOrderDate()) {
                        return false
                    }
                }
            }
        } ?: return false

        return true
    }

    private fun getDefaultDeliveryTime(): String {
        // Clashing delivery items give the fixed not-available text instead of a range.
        return if (isDeliveryEnabledForCart()) {
            getHomeDeliveryPromise() ?: ""
        } else {
            "Not available for this order."
        }
    }

    private fun updateSelectedClickAndCollectTimeFrame() {

        val clickAndCollectBranchId = checkoutStateManager.clickAndCollectDto?.branchId

        // Refreshes the selected store's time frame. With no saved branch, a branch absent from
        // the availability map, or one not open for click and collect, it clears the container,
        // the LiveData and the display state, and returns.
        if (clickAndCollectBranchId == null || productShipmentAvailabilityMap.containsKey(clickAndCollectBranchId).not() || storeManager.isStoreClickAndCollectEnabled(clickAndCollectBranchId).not()) {
            cartInfoContainer.branchDeliveryMethodTimes = null
            selectedClickAndCollectStoreTimesInternal.value = DeliveryMethodTimes(NetworkState.NO_DATA)
            _checkoutDisplayState.value =
                checkoutDisplayState.value?.copy(
                    checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                        branchDeliveryMethodTimes = null,
                    ),
                )

            return
        }

        val selectedShipmentAvailability = productShipmentAvailabilityMap[clickAndCollectBranchId]
        val clickAndCollectDeliveryType: ClickAndCollectDeliveryType
        val sameDayClickAndCollectMessage: String?
        val sameDayClickAndCollectSubText: String?

        when {
            // Stock at the chosen store gives TODAY or TOMORROW by the cutoff, each with its
            // configured message and time; otherwise the type is OTHER with no messages.
            selectedShipmentAvailability?.hasSufficientStock == true -> {
                when {
                    isTimeBeforeSameDayClickAndCollectCutoff() -> {
                        clickAndCollectDeliveryType = ClickAndCollectDeliveryType.TODAY
                        sameDayClickAndCollectMessage = configManager.sameDayClickAndCollect?.pickupTodayMessage
                        sameDayClickAndCollectSubText = configManager.sameDayClickAndCollect?.pickupTodayTime
                    }

                    else -> {
                        clickAndCollectDeliveryType = ClickAndCollectDeliveryType.TOMORROW
                        sameDayClickAndCollectMessage = configManager.sameDayClickAndCollect?.pickupTomorrowMessage
                        sameDayClickAndCollectSubText = configManager.sameDayClickAndCollect?.pickupTomorrowTime
                    }
                }
            }

            else -> {
                clickAndCollectDeliveryType = ClickAndCollectDeliveryType.OTHER
                sameDayClickAndCollectMessage = null
                sameDayClickAndCollectSubText = null
            }
        }

        val clickAndCollectFulfilmentTime = getClickAndCollectTime(clickAndCollectDeliveryType, checkoutStateManager.clickAndCollectDto?.branchId)
        val branchName = getBranchNameForBranchId(clickAndCollectBranchId) ?: ""

        val hasPreOrderItems = cartInfo?.cartItems?.any { cartItem ->
            cartItem.isPreorderable && !cartItem.isDayBeforePreOrderDate()
        } == true

        val selectedClickAndCollectTimes = DeliveryMethodTimes(
            state = NetworkState.LOADED,
            clickAndCollectTime = clickAndCollectFulfilmentTime,
            currentClickAndCollectStoreName = branchName,
            clickAndCollectDeliveryType = clickAndCollectDeliveryType,
            hasPreOrderItems = hasPreOrderItems,
            pickupMessageTemplate = sameDayClickAndCollectMessage,
            pickupMessageTime = sameDayClickAndCollectSubText,
        )

        // The same result goes to the container, the LiveData and the display state. The promise
        // code and text are also stored in CheckoutStateManager.
        cartInfoContainer.branchDeliveryMethodTimes = selectedClickAndCollectTimes
        selectedClickAndCollectStoreTimesInternal.value = selectedClickAndCollectTimes

        _checkoutDisplayState.value =
            checkoutDisplayState.value?.copy(
                checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                    branchDeliveryMethodTimes = selectedClickAndCollectTimes,
                ),
            )

        checkoutStateManager.fulfillmentPromiseCode = clickAndCollectDeliveryType.toFulfillmentPromiseCode()
        checkoutStateManager.setFulfillmentPromiseText(clickAndCollectFulfilmentTime)
    }
    /**
     * Compares the current local time with the configured cutoff: with "14:00", 13:59 is before it
     * and 14:00 is not, because isBefore is strict. A missing cutoff gives false, so TOMORROW is
     * chosen. A cutoff that does not match HH:mm makes LocalTime.parse throw.
     */
    private fun isTimeBeforeSameDayClickAndCollectCutoff() = configManager.sameDayClickAndCollect?.orderTimeCutoff?.let { orderTimeCutoff ->
        LocalTime.now().isBefore(
            LocalTime.parse(orderTimeCutoff, sourceTimeFormatter),
        )
    } == true

    /**
     * Tracks the selected delivery method and its cost, marking same-day click & collect as " Fast".
     */
    fun trackSelectedDeliveryMethodCost(category: String, action: String) {
        // Builds a label such as "Click & Collect $0 Fast" from the method name, the formatted
        // delivery cost with FREE written as $0, and Fast for same-day click and collect. A cart
        // without a method sends nothing.
        var cost = ""

        cartInfo.let { cartInfo ->
            cartInfo?.deliveryMethod.let { deliveryMethod ->
                if (deliveryMethod != null) {
                    cost = if (deliveryMethod.equals(DeliveryMethod.Delivery)) {
                        "Delivery"
                    } else {
                        "Click & Collect"
                    }
                } else {
                    return@let
                }

                var shippingCost = getCurrencyFormattedPrice(
                    cartInfo?.totalDeliveryCost ?: 0f,
                )
                if (shippingCost == "FREE") {
                    shippingCost = "$0"
                }

                val eventLabel = StringBuilder(cost)

                if (shippingCost.isNotEmpty()) {
                    eventLabel.append(" $shippingCost")
                }

                if (
                    configManager.isSameDayClickAndCollectEnabled() &&
                    deliveryMethod == DeliveryMethod.ClickAndCollect &&
                    isClickAndCollectEnabledForCart()
                ) {
                    // Order Placed checks the selected store's type, and other actions check the
                    // general type. A missing value also differs from OTHER, so Fast is appended
                    // in that case too.
                    if (
                        (
                            action.equals("Order Placed") &&
                                selectedClickAndCollectStoreTimes.value?.clickAndCollectDeliveryType != ClickAndCollectDeliveryType.OTHER
                            ) ||
                        (
                            !action.equals("Order Placed") &&
                                (deliveryAndClickAndCollectTimesInternal.value?.clickAndCollectDeliveryType ?: null) != ClickAndCollectDeliveryType.OTHER
                            )
                    ) {
                        eventLabel.append(" Fast")
                    }
                }

                analytics.googleTracker().trackGAEvent(category, action, eventLabel.toString())
            }
        }
    }
    fun paymentCancelled() {
        // Marks the next cart fetch to carry a cancelled payment status.
        checkoutStateManager.setNextGetCartPaymentStatus(PaymentStatus.CANCELLED)
    }

    /**
     * @param branchId
     * Given the branchId of a store, will return the name of the store
     * @return The store name corresponding to the given branchId
     */
    fun getBranchNameForBranchId(branchId: String): String? {
        // Null when the store manager returns no names for the id.
        return storeManager.getStoreNamesForStoreIds(arrayListOf(branchId))?.firstOrNull()
    }

    /**
     * Switches the cart to click & collect when it isn't already and preferred click & collect stores exist
     */
    fun preferredStoresUpdatedForClickAndCollect() {
        // Does nothing if the cart already uses click and collect or there are no preferred
        // click-and-collect stores.
        if (this.cartInfo?.deliveryMethod != DeliveryMethod.ClickAndCollect && checkoutStateManager.hasClickAndCollectPreferredStores()) {
            setToClickAndCollect()
        }
    }

    fun saveCartShipmentPricesForCompare() {
        // Saves the current shipments as the baseline for a later price comparison; execute clears
        // that baseline after each successful operation.
        cartInfo?.shipments?.let { shipmentList ->
            deliveryShipmentsPriceChangeChecker.saveShipmentsForCompare(shipmentList)
        }
    }

    fun deliveryPriceIncreasesDialogDismissed() {
        // Clears the saved comparison and removes the price increase data from the display state,
        // which hides the dialog.
        deliveryShipmentsPriceChangeChecker.clear()

        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            checkoutDeliveryPriceIncreases = null,
        )
    }

    private fun trackGroupByAddToCartEvent(
        gbTrackerEvent: AddToCartEvent?,
    ) {
        // Builds the beacon from the event, metadata for the given string and one experiment entry
        // from config; missing config leaves both experiment fields null.
        val productListMeta = getGroupByMetaData("13.6.1")

        val addToCartBeacon = AddToCartBeacon()
        addToCartBeacon.event = gbTrackerEvent
        addToCartBeacon.metadata = productListMeta.toGbTrackerMetadata()
        addToCartBeacon.experiments =
            listOf(
                Experiments(
                    configManager.getGroupByExperiment()?.experimentId,
                    configManager.getGroupByExperiment()?.experimentVariant,
                ),
            )
        analytics.gbTracker().addToCartEvent(addToCartBeacon)
    }

    companion object {
        /**
         * Enabled when neither fetch flag is set. Being static, it works only through the mediator
         * and model it is passed.
         */
        private fun updateCheckoutEligibility(data: MediatorLiveData<Boolean>, model: CheckoutViewModel) {
            data.value = (model.isFetchingDeliveryTimes || model.isFetchingShippingCosts).not()
        }
    }
}
