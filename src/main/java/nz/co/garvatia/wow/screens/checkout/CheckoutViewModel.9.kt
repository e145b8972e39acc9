package nz.co.garvatia.wow.screens.checkout

import android.telephony.PhoneNumberUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.extensions.mdmProductIdFor1PProduct
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.domain.PhoneModel
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.ProductShipmentAvailabilityDto
import com.drateza.middleware.models.request.ProductWithQuantity
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.synovo.common.utils.PhoneNumberHelper

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.extensions.isDayBeforePreOrderDate
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.repository.ProductRepository
import nz.co.garvatia.wow.screens.cart.allClickAndCollectClashItems
import nz.co.garvatia.wow.screens.cart.allDeliveryClashItems
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes
import nz.co.garvatia.wow.screens.checkout.collecttimeframe.ProductTimeFrameData
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDisplayState
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutMapper
import nz.co.garvatia.wow.shared.BaseViewModel

import timber.log.Timber

class CheckoutViewModel(
    private val checkoutStateManager: CheckoutStateManager,
    private val configManager: ConfigManager,
    private val productRepository: ProductRepository,
    private val checkoutMapper: CheckoutMapper,
) : BaseViewModel() {
    companion object

    private var hasCheckedFasterClickAndCollectOption = false

    private val _checkoutDisplayState: MutableLiveData<CheckoutDisplayState>

    val checkoutDisplayState: LiveData<CheckoutDisplayState>

    private var cartInfo: CartInfo? = null

    private lateinit var draftClickAndCollectDto: ClickAndCollectDto

    // [checkoutDisplayState] is the read-only view of [_checkoutDisplayState].
    init {
        _checkoutDisplayState = MutableLiveData()
        checkoutDisplayState = _checkoutDisplayState
    }

    private val deliveryAndClickAndCollectTimesInternal = MutableLiveData<DeliveryMethodTimes>()
    private val deliveryAndClickAndCollectTimes: LiveData<DeliveryMethodTimes> = deliveryAndClickAndCollectTimesInternal

    private var cartProductTimeFrameData: ArrayList<ProductTimeFrameData>? = null

    fun saveClickAndCollectEmailDraft(email: String) {
        // The length check uses the untrimmed input. Input over the limit is dropped entirely, so
        // neither the draft nor the display changes.
        if (email.length > configManager.fieldValidations.maxEmailLength) return

        // draftClickAndCollectDto is lateinit and must be assigned before this call, or the access
        // throws. If pickupPerson is null, only the top-level email is set.
        draftClickAndCollectDto.pickupPerson?.email = email.trim()
        draftClickAndCollectDto.email = email.trim()
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)

        // If no display state exists yet, it stays null.
        _checkoutDisplayState.value = checkoutDisplayState.value?.let { screenData ->
            screenData.copy(
                checkoutClickAndCollectSectionDisplayData = screenData.checkoutClickAndCollectSectionDisplayData?.copy(
                    collectEmailAddressField = email
                )
            )
        }
    }

    fun saveClickAndCollectContactDraft(contact: String) {
        // Whitespace and separators are stripped before the length check. For example, "021 123
        // 4567" is measured as the ten characters "0211234567". The display keeps the raw input.
        val trimmedContact = PhoneNumberUtils.stripSeparators(contact.trim())
        if (trimmedContact.length > configManager.fieldValidations.maxContactNumberLength) return

        val prefix = PhoneNumberHelper.stripPrefix(trimmedContact)
        val number = PhoneNumberHelper.stripNumber(trimmedContact)

        // If pickupPerson is null, the phone is discarded, but the draft is still saved.
        draftClickAndCollectDto.pickupPerson?.homePhone = PhoneModel(prefix, number)
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)


        _checkoutDisplayState.value = checkoutDisplayState.value?.let { screenData ->
            screenData.copy(
                checkoutClickAndCollectSectionDisplayData = screenData.checkoutClickAndCollectSectionDisplayData?.copy(
                    collectContactNumber = contact
                )
            )
        }
    }

    fun saveSmsNotificationOptIn(enabled: Boolean) {
        checkoutStateManager.saveSmsNotificationOptInPreference(enabled)

        // Captured before the assignment. A section that is null stays null after the copy.
        val checkoutDeliverySectionDisplayData =
            checkoutDisplayState.value?.checkoutDeliverySectionDisplayData
        val checkoutClickAndCollectSectionDisplayData =
            checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData

        _checkoutDisplayState.value = checkoutDisplayState.value?.let { screenData ->
            screenData.copy(
                checkoutDeliverySectionDisplayData = checkoutDeliverySectionDisplayData?.copy(
                    collectSmsOptInData = enabled,
                ),
                checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData?.copy(
                    collectSmsOptInData = enabled,
                )
            )
        }


        // Runs after the display state already holds the new opt-in value.
        validateClickAndCollectContactNumber()
    }

    /**
     * @see [CheckoutMapper.isSmsNotificationOptInEnabled]
     */
    fun isSmsNotificationOptInEnabled(): Boolean {
        return checkoutMapper.isSmsNotificationOptInEnabled(cartInfo)
    }

    /**
     * Null when there is no cart, no coupons or no match. With duplicate ids, the first match
     * wins.
     */
    fun findCartCoupon(couponItemId: String): Coupon? {
        return cartInfo?.coupons?.find { it.couponItemId == couponItemId }
    }

    /**
     * True only for these eight operations. Any other operation, such as
     * SET_CLICK_AND_COLLECT_DETAIL_ON_BACK, returns false.
     */
    private fun CartOperation.isEligibleForShippingTimeFrames(): Boolean {
        return this == CartOperation.SET_DELIVERY_METHOD
                || this == CartOperation.SET_CLICK_AND_COLLECT_SHIP_TO_STORE
                || this == CartOperation.ADD_ITEM_TO_CART
                || this == CartOperation.ADD_ITEMS_TO_CART
                || this == CartOperation.REMOVE_ITEM_FROM_CART
                || this == CartOperation.RECOVER_GUEST_CART_ADD_ITEMS
                || this == CartOperation.UPDATE_CART_ITEM
                || this == CartOperation.FETCH_CART
    }

    fun getDeliveryAndClickAndCollectTimes(): LiveData<DeliveryMethodTimes> {
        return deliveryAndClickAndCollectTimes
    }

    fun getCartProductTimeFrameData(): ArrayList<ProductTimeFrameData>? {
        return cartProductTimeFrameData
    }

    // Set while a shipment availability request is in flight.
    private var isFetchingDeliveryTimes = false

    /**
     * The time-frame snapshot is taken from the current cartInfo before the request is sent, so it
     * matches the items being queried.
     */
    fun fetchDeliveryMethodTimesFrames(cartOperationContext: CartOperationContext?) {
        val productTimeFrameData = ArrayList<ProductTimeFrameData>()
        cartInfo?.cartItems?.let { cartItems ->
            productTimeFrameData.addAll(cartItems.map { cartItem ->
                ProductTimeFrameData(
                    productId = cartItem.productId,
                    cartItemQuantity = cartItem.quantity,
                    productName = cartItem.productName.orEmpty(),
                    inStockDate = getPreOrderableInStockDate(cartItem),
                    productDeliveryTime = cartItem.deliveryTime.orEmpty(),
                    productImageUrl = cartItem.productImageUrl,
                )
            })
        }
        cartProductTimeFrameData = ArrayList(productTimeFrameData)

        // LOADING is emitted before the request starts. Both callbacks replace it.
        deliveryAndClickAndCollectTimesInternal.value = DeliveryMethodTimes(NetworkState.LOADING)

        // With no cart, the request carries an empty product list. deliveryMode prefers the first
        // delivery shipment, falls back to the first click and collect shipment, and is null if
        // there is neither.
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
            deliveryMode = this.cartInfo?.firstDeliveryShipment?.method
                ?: this.cartInfo?.firstClickAndCollectShipment?.method
        )

        // Cleared in both the success and error callbacks.
        isFetchingDeliveryTimes = true

        val disposable =
            productRepository.fetchProductShipmentAvailability(request)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ productShipmentAvailabilityContainer ->

                    isFetchingDeliveryTimes = false

                    // The container is stored before the time-frame updates below run.
                    checkoutStateManager.setProductShipmentAvailabilityContainer(
                        productShipmentAvailabilityContainer
                    )

                    flattenProductShipmentAvailabilityResponse(productShipmentAvailabilityContainer)

                    updateDeliveryMethodTimeFrames()

                    updateSelectedClickAndCollectTimeFrame()


                    if (cartInfo?.deliveryMethod == DeliveryMethod.ClickAndCollect) {
                        showUserFasterClickAndCollectOptionIfAvailable()
                        // Set after the check whether or not a faster option was shown.
                        hasCheckedFasterClickAndCollectOption = true

                        // The save below runs under SET_CLICK_AND_COLLECT_SHIP_TO_STORE. Excluding
                        // that operation, along with the other two, means a fetch started under
                        // those contexts does not repeat the save.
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

                    // Tracking happens only on success and only when a context was passed.
                    if (cartOperationContext != null) {
                        trackCartEventAdobe(cartOperationContext)
                    }

                }, { error ->

                    isFetchingDeliveryTimes = false

                    // A failed request still emits LOADED with default times, so the screen leaves
                    // the loading state and shows fallback promises instead of an error.
                    deliveryAndClickAndCollectTimesInternal.value = getDefaultFallbackDeliveryMethodTimes()

                    Timber.e(error)
                })
        disposables.add(disposable)
    }

    private fun getPreOrderableInStockDate(cartItem: CartItem): String? {
        // An in-stock date is given only for preorderable items that are not on the day before
        // their preorder date. All other items get null.
        return if (cartItem.inventory?.preorderable == true && !cartItem.isDayBeforePreOrderDate) {
            cartItem.inventory?.inStockDate
        } else {
            null
        }
    }

    private fun isClickAndCollectEnabledForCart(): Boolean {
        // With no cart, click and collect counts as enabled.
        return cartInfo?.allClickAndCollectClashItems()?.isEmpty() ?: true
    }

    private fun isDeliveryEnabledForCart(): Boolean {
        // With no cart, delivery counts as enabled.
        return cartInfo?.allDeliveryClashItems()?.isEmpty() ?: true
    }

    private fun getDefaultFallbackDeliveryMethodTimes(): DeliveryMethodTimes {
        return DeliveryMethodTimes(
            NetworkState.LOADED,
            getDefaultDeliveryTime(),
            getSlowClickCollectTimeDeliveryPromiseForOutOfStockProducts(),
            "",
            hasClickAndCollectPreferredStores = checkoutStateManager.hasClickAndCollectPreferredStores(),
        )
    }

    /**
     * Null cart or null items return false, but an empty item list returns true because the loop
     * never runs. Any item that is not preorderable, or is on the day before its preorder date,
     * returns false.
     */
    private fun isCartLongPreOrderableOnly(): Boolean {
        cartInfo?.cartItems?.let { cartItems ->
            if (cartItems.isNotEmpty()) {
                cartItems.forEach { cartItem ->
                    if (!cartItem.isPreorderable || cartItem.isDayBeforePreOrderDate) {
                        return false
                    }
                }
            }
        } ?: return false

        return true
    }

    private fun getDefaultDeliveryTime(): String {
        return if (isDeliveryEnabledForCart()) {
            // Falls back to an empty string when there is no home delivery promise.
            getHomeDeliveryPromise() ?: ""
        } else {
            "Not available for this order."
        }
    }

}
