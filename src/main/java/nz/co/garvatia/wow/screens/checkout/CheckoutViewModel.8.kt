package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import io.reactivex.Single
import java.util.HashMap
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDisplayState
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutPaymentMethodDisplayData
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.utils.Utils

class CheckoutViewModel : BaseViewModel() {

    private var cartInfoContainer = CartInfoContainer(CartInfo())
    private var cartInfo: CartInfo? = null
    private var productShipmentAvailabilityMap = HashMap<String, ProductShipmentBranchItem>()

    private val _checkoutDisplayState = MutableLiveData<CheckoutDisplayState>()

    private fun validateClickAndCollectBranch(): Boolean {
        val priorDisplayState = checkoutDisplayState.value

        // If there is no click-and-collect section, or no display state yet, this falls through
        // and returns false.
        priorDisplayState?.checkoutClickAndCollectSectionDisplayData?.let {
            val branchId = draftClickAndCollectDto.branchId
            // The branch must be non-empty and enabled for click-and-collect in the store manager.
            // Otherwise the section gets an error text and checkout is blocked.
            if (branchId.isNullOrEmpty() || !storeManager.isStoreClickAndCollectEnabled(
                    branchId
                )
            ) {
                _checkoutDisplayState.value = priorDisplayState.copy(
                    checkoutClickAndCollectSectionDisplayData = it.copy(
                        errorAlertText = resourceProvider.getString(R.string.select_store_cnc)
                    )
                )
                return false
            }

            // Clears any earlier error so a fixed selection no longer shows the alert.
            _checkoutDisplayState.value = priorDisplayState.copy(
                checkoutClickAndCollectSectionDisplayData = it.copy(
                    errorAlertText = null
                )
            )
            return true
        }
        return false
    }

    private fun validateCoupons(): Boolean {
        // An empty coupon list passes at once. A null list, and null entries, produce no invalid
        // coupons, so they also pass.
        if (cartInfo?.coupons?.isEmpty() == true) return true
        // A coupon is invalid if it is not valid or its status is not "applied"; the status check
        // ignores case.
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

    val checkoutDisplayState: LiveData<CheckoutDisplayState> = _checkoutDisplayState

    fun onPaymentMethodClicked(checkoutPaymentMethodDisplayData: CheckoutPaymentMethodDisplayData) {
        if (checkoutPaymentMethodDisplayData.paymentMethod == PaymentMethod.PartPay) {
            val partPayRestrictedItemIds = getPartPayRestrictionItemList()
            // Item restrictions are checked before the amount, so only the restriction error is
            // shown when both apply.
            if (partPayRestrictedItemIds.isNotEmpty()) {
                partPayRestrictionErrorLiveDataInternal.value = partPayRestrictedItemIds
                return
            } else if (cartInfo?.let { cartHelper.validatePartPayAmount(it) } == false) {
                partPayErrorLiveDataInternal.call()
                return
            }
        }

        val cartOperationContext =
            CartOperationContext(cartOperation = CartOperation.SET_PAYMENT, cartInfo = cartInfo)

        // An empty instrument id is treated like null, and the cart payment type is set instead.
        when (val paymentInstrumentId = checkoutPaymentMethodDisplayData.paymentInstrumentId) {
            null, "" -> {
                setCartPaymentType(checkoutPaymentMethodDisplayData.paymentMethod, cartOperationContext)
            }

            else -> {
                execute(
                    checkoutRepository.setPaymentInstrumentId(paymentInstrumentId),
                    cartOperationContext.copy(paymentInstrumentId = paymentInstrumentId)
                )
            }
        }
    }

    fun setCartPaymentType(
        paymentMethod: PaymentMethod,
        cartOperationContext: CartOperationContext
    ) {
        var paymentType: String? = configManager.getPaymentType()?.zip
        var discountCardType: String? = configManager.getPaymentType()?.warehouseMoney
        // PartPay keeps the configured zip value and DiscountCard uses the configured
        // warehouseMoney value. If either configured value is missing or empty, the method's own
        // cardType is used.
        if (paymentMethod == PaymentMethod.PartPay && !paymentType.isNullOrEmpty()) {
            // keep paymentType as 'zip'
        } else if (paymentMethod == PaymentMethod.DiscountCard && !discountCardType.isNullOrEmpty()) {
            paymentType = discountCardType
        } else {
            paymentType = paymentMethod.cardType
        }
        execute(checkoutRepository.setCartPaymentType(paymentType), cartOperationContext)
    }

    private fun loggedInCartObservable(): Single<CartInfoContainer> {
        return loggedInUserTasks.loggedInCartObservable(cartInfoContainer)
    }

    private fun guestCartObservable(): Single<CartInfoContainer> {
        return guestUserTasks.guestCartObservable(cartInfoContainer)
    }

    fun fetchCart() {
        execute(
            (if (appSession.isLoggedIn()) loggedInCartObservable() else guestCartObservable())
                .map {
                    setDraftClickAndCollectDto(
                        Utils.getMergedClickAndCollect(
                            cartInfoContainer.cartInfo,
                            draftClickAndCollectDto,
                            cartInfoContainer.storeLocationsContainer,
                            appSession,
                            loginManager
                        )
                    )
                    val isCheckout = checkoutContext == CheckoutContext.CHECKOUT
                    // Only seeds the checkout state the first time. An already saved
                    // click-and-collect choice is not overwritten.
                    if (isCheckout && checkoutStateManager.clickAndCollectDto == null) {
                        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)
                    }
                    // A missing cart fails the stream, so execute sees an error instead of a null
                    // cart.
                    it.cartInfo ?: throw Throwable("Invalid cart retrieved")
                },
            CartOperationContext(cartOperation = CartOperation.FETCH_CART)
        )
    }

    fun correctShippingAddressCartErrorIfRequired(cartInfo: CartInfo? = null): Boolean {
        if (shouldCorrectCartShippingAddress) {
            // The flag is cleared before the login check, so one mark leads to at most one
            // correction attempt.
            shouldCorrectCartShippingAddress = false
            if (!appSession.isLoggedIn()) return false
            val cartInfo = cartInfo ?: checkoutOperationLiveData.value?.third ?: return false
            // Switches the delivery method away and back again, which resends the current method
            // to the cart.
            if (cartInfo.deliveryMethod == DeliveryMethod.Delivery) {
                execute(
                    checkoutRepository.setToClickAndCollect()
                        .flatMap { checkoutRepository.setToDelivery() },
                    CartOperationContext(
                        cartOperation = CartOperation.OTHER
                    )
                )
            } else if (cartInfo.deliveryMethod == DeliveryMethod.ClickAndCollect) {
                execute(
                    checkoutRepository.setToDelivery()
                        .flatMap { checkoutRepository.setToClickAndCollect() },
                    CartOperationContext(
                        cartOperation = CartOperation.OTHER
                    )
                )
            }
            // Returns true once a cart was found, even if its delivery method matched neither
            // branch and nothing ran.
            return true
        }
        return false
    }

    fun markCartWithInvalidShippingAddress() {
        // The retry count limits how often a correction can be requested. At zero, marking has no
        // effect.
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
        // Selecting the same branch again does nothing: no tracking, no save, no display update.
        if (storeLocation.branchId == draftClickAndCollectDto.branchId) return
        analytics.googleTracker().trackGAEvent("Checkout",
            "Selected Store",
            "${storeLocation.branchId}:${storeLocation.name}",
            0L)

        draftClickAndCollectDto.fillInBranchDetailsFromStoreLocation(storeLocation)
        draftClickAndCollectDto.fixPhoneNumbers()
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)

        // Only with same-day click and collect enabled is the address sent to the cart here.
        // Otherwise only the draft is saved.
        if (configManager.isSameDayClickAndCollectEnabled) {
            updateSelectedClickAndCollectTimeFrame()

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

        // If there is no display state yet, it stays null.
        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                branchDisplayName = storeLocation.name,
                errorAlertText = null
            )
        )
    }

    fun saveClickAndCollectFirstNameDraft(firstName: String) {
        // Input over the limit is dropped completely, so the draft and display keep the previous
        // value. A length equal to the limit is accepted.
        if (firstName.length > configManager.fieldValidations.maxFirstNameLength) return

        // With no pickup person the name is not stored, but the display still shows it.
        draftClickAndCollectDto.pickupPerson?.firstName = firstName
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)
        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                branchFirstName = firstName
            )
        )
    }

    fun saveClickAndCollectLastNameDraft(lastName: String) {
        if (lastName.length > configManager.fieldValidations.maxLastNameLength) return

        draftClickAndCollectDto.pickupPerson?.lastName = lastName
        checkoutStateManager.saveClickAndCollectDto(draftClickAndCollectDto)
        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            checkoutClickAndCollectSectionDisplayData = checkoutDisplayState.value?.checkoutClickAndCollectSectionDisplayData?.copy(
                branchLastName = lastName
            )
        )
    }

}
