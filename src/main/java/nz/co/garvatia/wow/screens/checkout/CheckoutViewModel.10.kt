package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.groupby.tracker.AddToCartBeacon
import com.groupby.tracker.model.AddToCartEvent
import com.groupby.tracker.model.Experiments
import com.drateza.analytics.Analytics
import com.drateza.analytics.groupBy.toGbTrackerMetadata
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.extensions.getGroupByMetaData
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.request.PaymentStatus
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import com.synovo.common.utils.getCurrencyFormattedPrice
import java.util.HashMap
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.extensions.isDayBeforePreOrderDate
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDisplayState
import nz.co.garvatia.wow.shared.BaseViewModel
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

class CheckoutViewModel : BaseViewModel() {

    private lateinit var checkoutStateManager: CheckoutStateManager
    private lateinit var configManager: ConfigManager
    private lateinit var storeManager: StoreManager
    private var cartInfo: CartInfo? = null
    private lateinit var analytics: Analytics
    private lateinit var deliveryShipmentsPriceChangeChecker: DeliveryShipmentsPriceChangeChecker

    private lateinit var _checkoutDisplayState: MutableLiveData<CheckoutDisplayState?>
    lateinit var checkoutDisplayState: LiveData<CheckoutDisplayState?>
        private set
    private lateinit var cartInfoContainer: CartInfoContainer
    private lateinit var deliveryAndClickAndCollectTimesInternal: MutableLiveData<DeliveryMethodTimes>
    private lateinit var selectedClickAndCollectStoreTimesInternal: MutableLiveData<DeliveryMethodTimes>
    lateinit var selectedClickAndCollectStoreTimes: LiveData<DeliveryMethodTimes>
        private set

    private lateinit var productShipmentAvailabilityMap: HashMap<String, ProductShipmentBranchItem>
    private lateinit var sourceTimeFormatter: DateTimeFormatter

    lateinit var enableProceedToCheckout: MediatorLiveData<Boolean>
        private set
    private var isFetchingDeliveryTimes = false
    private var isFetchingShippingCosts = false

    private fun updateSelectedClickAndCollectTimeFrame() {

        val clickAndCollectBranchId = checkoutStateManager.getClickAndCollectDto()?.branchId

        // Any one of these clears the selection: no chosen branch, no availability entry for that
        // branch, or the store has click & collect turned off. The container, the live data and
        // the display state all drop their times, and the live data reports NO_DATA.
        if (clickAndCollectBranchId == null || productShipmentAvailabilityMap.containsKey(clickAndCollectBranchId).not() || storeManager.isStoreClickAndCollectEnabled(clickAndCollectBranchId).not()) {
            cartInfoContainer.branchDeliveryMethodTimes = null
            selectedClickAndCollectStoreTimesInternal.value = DeliveryMethodTimes(NetworkState.NO_DATA)
            // The display state is only rebuilt if it already exists. If it is null, it stays
            // null.
            _checkoutDisplayState.value =
                checkoutDisplayState.value?.copy(
                    checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                        checkoutClickAndCollectStoreTimes = null,
                    ),
                )

            return
        }

        val selectedShipmentAvailability = productShipmentAvailabilityMap[clickAndCollectBranchId]
        val clickAndCollectDeliveryType: ClickAndCollectDeliveryType
        val sameDayClickAndCollectMessage: String?
        val sameDayClickAndCollectSubText: String?

        when {
            // Only a branch with sufficient stock can get a today or tomorrow promise. A missing
            // availability entry, or one without enough stock, falls to OTHER with no same-day
            // texts.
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

        val clickAndCollectFulfilmentTime = getClickAndCollectTime(clickAndCollectDeliveryType, checkoutStateManager.getClickAndCollectDto()?.branchId)
        // An unknown branch shows an empty name rather than null.
        val branchName = getBranchNameForBranchId(clickAndCollectBranchId) ?: ""

        // A pre-order only counts when it is not the day before its pre-order date. A null cart or
        // item list gives false.
        val hasPreOrderItems = cartInfo?.cartItems?.any { cartItem ->
            cartItem.isPreorderable && !cartItem.isDayBeforePreOrderDate()
        } == true

        val selectedClickAndCollectTimes = DeliveryMethodTimes(
            clickAndCollectRequestState = NetworkState.LOADED,
            clickAndCollectFulfilmentTime = clickAndCollectFulfilmentTime,
            clickAndCollectBranchName = branchName,
            clickAndCollectDeliveryType = clickAndCollectDeliveryType,
            hasPreOrderItems = hasPreOrderItems,
            sameDayClickAndCollectMessage = sameDayClickAndCollectMessage,
            sameDayClickAndCollectSubText = sameDayClickAndCollectSubText,
        )

        // The container, the live data and the display state all receive the same times object, so
        // they stay in step.
        cartInfoContainer.branchDeliveryMethodTimes = selectedClickAndCollectTimes
        selectedClickAndCollectStoreTimesInternal.value = selectedClickAndCollectTimes

        _checkoutDisplayState.value =
            checkoutDisplayState.value?.copy(
                checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                    checkoutClickAndCollectStoreTimes = selectedClickAndCollectTimes,
                ),
            )

        // The promise code and text are written only on this path. The early return above does not
        // touch them.
        checkoutStateManager.fulfillmentPromiseCode = clickAndCollectDeliveryType.toFulfillmentPromiseCode()
        checkoutStateManager.fulfillmentPromiseText = clickAndCollectFulfilmentTime
    }
    /**
     * This is false when the config or its cutoff is null, which picks TOMORROW. An order placed
     * exactly at the cutoff is not "before" it, so it also gets TOMORROW. The cutoff string must
     * match sourceTimeFormatter, or the parse throws.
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
        var cost = ""

        // With no cart or no delivery method, the inner let returns early and no event is sent.
        cartInfo.let { cartInfo ->
            cartInfo?.deliveryMethod.let { deliveryMethod ->
                if (deliveryMethod != null) {
                    // Any method other than Delivery is labelled "Click & Collect".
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
                // A free shipping price is reported as "$0", giving a label such as "Delivery $0".
                if (shippingCost == "FREE") {
                    shippingCost = "$0"
                }

                val eventLabel = StringBuilder(cost)

                if (shippingCost.isNotEmpty()) {
                    eventLabel.append(" $shippingCost")
                }

                if (
                    configManager.isSameDayClickAndCollectEnabled &&
                    deliveryMethod == DeliveryMethod.ClickAndCollect &&
                    isClickAndCollectEnabledForCart()
                ) {
                    // For "Order Placed", the selected store's times decide. Every other action
                    // uses the delivery and click & collect times. Missing times are null, which
                    // is not OTHER, so " Fast" is still added. An example label is "Click &
                    // Collect $0 Fast".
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
        // This marks the next cart fetch's payment status as cancelled.
        checkoutStateManager.nextGetCartPaymentStatus = PaymentStatus.CANCELLED
    }

    companion object {
        private fun updateCheckoutEligibility(data: MediatorLiveData<Boolean>, model: CheckoutViewModel) {
            // Proceeding is allowed only while neither delivery times nor shipping costs are being
            // fetched.
            data.value = (model.isFetchingDeliveryTimes || model.isFetchingShippingCosts).not()
        }
    }

    /**
     * @param branchId
     * Given the branchId of a store, will return the name of the store
     * @return The store name corresponding to the given branchId
     */
    fun getBranchNameForBranchId(branchId: String): String? {
        // This looks up a single id. It returns null if the manager returns null or an empty list.
        return storeManager.getStoreNamesForStoreIds(arrayListOf(branchId))?.firstOrNull()
    }

    /**
     * Switches the cart to click & collect when it isn't already and preferred click & collect stores exist
     */
    fun preferredStoresUpdatedForClickAndCollect() {
        // The cart switches only when it is not already click & collect and preferred click &
        // collect stores exist.
        if (this.cartInfo?.deliveryMethod != DeliveryMethod.ClickAndCollect && checkoutStateManager.hasClickAndCollectPreferredStores()) {
            setToClickAndCollect()
        }
    }

    fun saveCartShipmentPricesForCompare() {
        cartInfo?.shipments?.let { shipmentList ->
            deliveryShipmentsPriceChangeChecker.saveShipmentsForCompare(shipmentList)
        }
    }

    fun deliveryPriceIncreasesDialogDismissed() {
        // The saved shipment prices are cleared before the dialog is hidden by setting its flag to
        // null.
        deliveryShipmentsPriceChangeChecker.clear()

        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            showDeliveryPricesChangeDialog = null,
        )
    }

    private fun trackGroupByAddToCartEvent(
        gbTrackerEvent: AddToCartEvent,
    ) {
        val productListMeta = getGroupByMetaData("13.6.1")

        val addToCartBeacon = AddToCartBeacon()
        addToCartBeacon.event = gbTrackerEvent
        addToCartBeacon.metadata = productListMeta.toGbTrackerMetadata()
        // This is always a single experiment entry. Its id and variant are null when no experiment
        // is configured.
        addToCartBeacon.experiments =
            listOf(
                Experiments(
                    configManager.groupByExperiment?.experimentId,
                    configManager.groupByExperiment?.experimentVariant,
                ),
            )
        analytics.gbTracker().addToCartEvent(addToCartBeacon)
    }
}
