/*
 * Builds the checkout screen's display state from a cart container. toViewData fills either a
 * delivery section or a click-and-collect section, lists shipments whose price went up, and builds
 * the payment options. It also works out totals and a flash error message. The payment list and
 * the SMS opt-in read saved selections from CheckoutStateManager and flags from ConfigManager, so
 * the result depends on their state when it is called. Any flash error message found turns payment
 * off in the returned state.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import javax.inject.Inject

import com.drateza.coreui.utils.ResourceProvider
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.coreui.utils.formatAsNZD
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.session.AppSession
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.checkout.CartInfoContainer
import nz.co.garvatia.wow.screens.checkout.DeliveryShipmentsPriceChangeChecker
import nz.co.garvatia.wow.screens.common.CartPriceDetailsMapper
import nz.co.garvatia.wow.screens.common.CouponCodeMapper
import nz.co.garvatia.wow.utils.CartHelper

class CheckoutMapper @Inject constructor(
    private val cartPriceDetailsMapper: CartPriceDetailsMapper,
    private val couponCodeMapper: CouponCodeMapper,
    private val configManager: ConfigManager,
    private val appSession: AppSession,
    private val resourceProvider: ResourceProvider,
    private val checkoutStateManager: CheckoutStateManager,
    private val cartHelper: CartHelper,
    private val textFormatHelper: TextFormatHelper,
    private val deliveryShipmentsPriceChangeChecker: DeliveryShipmentsPriceChangeChecker

) {
    fun toViewData(cartInfoContainer: CartInfoContainer): CheckoutDisplayState {

        // A missing cart is replaced by an empty CartInfo so later steps need no null checks. The
        // payment list still reads the container's own cartInfo and returns an empty list for
        // null.
        val cartInfo = cartInfoContainer.cartInfo ?: CartInfo()

        // Delivery and click-and-collect are chosen by the same hasDelivery test, so exactly one
        // of these two sections is non-null.
        val delivery: CheckoutDeliverySectionDisplayData? =
            if (cartInfo.hasDelivery()) {
                checkoutDeliveryAddressDetailsFrom(cartInfo)
            } else {
                null
            }
        val clickAndCollect: CheckoutClickAndCollectSectionDisplayData? =
            if (cartInfo.hasDelivery()) {
                null
            } else {
                checkoutClickAndCollectDetailsFrom(cartInfoContainer)
            }

        // Each increased-price shipment becomes one line of the form "seller - method price".
        // Marketplace shipments use the vendor name as the seller; all others use the
        // the_warehouse string resource.
        val deliveryShipmentsWithPriceIncrease = (cartInfo.shipments ?: emptyList())
            .let { deliveryShipmentsPriceChangeChecker.findIncreasedPriceShipments(it) }
            .map { deliveryShipment ->
                val shipmentPriceChange =
                    if (deliveryShipment.isMarketPlaceShipment) {
                        deliveryShipment.vendorName.toString()
                    } else {
                        resourceProvider.getString(R.string.the_warehouse)
                    }
                "$shipmentPriceChange - " +
                    "${deliveryShipment.methodDescription} " +
                    deliveryShipment.price.formatAsNZD()
            }
        val checkoutPaymentMethodDisplayDataList =
            getCheckoutPaymentMethodDisplayDataListFrom(
                cartInfoContainer,
            )
        val couponCode = couponCodeMapper.toViewData(cartInfo)
        val cartPricePaymentDetailsViewState = cartPriceDetailsMapper.toViewData(cartInfo)

        // With no price info, the subtotal falls back to 0.
        val priceInfoSubTotal =
            cartInfo.priceInfo?.let {
                textFormatHelper.calculateSubtotal(it)
            } ?: 0f
        val priceInfoSubTotalAndDeliveryCost = priceInfoSubTotal +
            cartInfo.totalDeliveryCost

        // strikedTotal is set only when subtotal plus delivery exceeds the cart total. For
        // example, a subtotal of 50 plus delivery of 10 gives 60, and against a total of 55 the
        // formatted 60 is used. When the sum is equal to or below the total, it stays null.
        val totalAmount =
            if (priceInfoSubTotalAndDeliveryCost > (cartInfo.priceInfo?.total ?: 0f)) {
                textFormatHelper.getCurrencySubScript(priceInfoSubTotalAndDeliveryCost).toString()
            } else {
                null
            }

        // A null flash list counts as no loyalty warning.
        val showLoyaltyNotAvailableMessage =
            cartInfo.flash?.any {
                it.type == "LoyaltyUnavailable"
            } ?: false

        // Shipment flash errors take priority, and the other cart or checkout flash errors are
        // used only when there are none. The first non-null message wins, and the result is null
        // when no message exists.
        val shipmentErrorMessage =
            cartHelper.getCheckoutFlashShipmentErrors(cartInfo.flash)
                .let {
                    it.ifEmpty { cartHelper.getOtherCartOrCheckoutFlashErrors(cartInfo.flash) }
                }.mapNotNull {
                    it.message
                }.firstOrNull()

        // Payment is enabled only when there is no error message. The payment-method error flag
        // always starts as false here.
        return CheckoutDisplayState(
                        checkoutDeliverySectionDisplayData = delivery,
            checkoutClickAndCollectSectionDisplayData = clickAndCollect,
            checkoutPaymentMethodDisplayDataList = checkoutPaymentMethodDisplayDataList,
            checkoutDeliveryPriceIncreases = deliveryShipmentsWithPriceIncrease,
            cartCouponCodeDisplayDataList = couponCode,
            cartPriceDetailsData = cartPricePaymentDetailsViewState,
            strikedTotal = totalAmount,
            totalToPay = cartPricePaymentDetailsViewState.totalToPay,
            showMarketClubUnavailable = showLoyaltyNotAvailableMessage,
            persistentFlashErrorMessage = shipmentErrorMessage,
            isPaymentEnabled = shipmentErrorMessage.isNullOrEmpty(),
            showPaymentMethodErrorMessage = false,
        )
    }

    /**
     * Reads only the first delivery shipment. The recipient joins whichever of first and last name
     * are present with a space, so only a first name gives just that name and neither gives an
     * empty string. A missing shipment means no signature is required.
     */
    private fun checkoutDeliveryAddressDetailsFrom(cartInfo: CartInfo): CheckoutDeliverySectionDisplayData {
        val shipment = cartInfo.firstDeliveryShipment
        val address = shipment?.address
        return CheckoutDeliverySectionDisplayData(
            addressId = address?.addressId,
            recipient = listOfNotNull(address?.firstName, address?.lastName).joinToString(" "),
            addressSummary = address?.let(textFormatHelper::buildAddressString)?.toString(),
            addressError = null,
            requiresSignature = shipment?.signatureRequired ?: false,
            deliveryInstructions = shipment?.deliveryInstructions,
            showSendOrderUpdatesTexts = cartHelper.hasValidDeliveryMobileNumber(cartInfo),
            sendOrderUpdateTexts = isSmsNotificationOptInEnabled(cartInfo),
        )
    }

    private fun checkoutClickAndCollectDetailsFrom(
        cartInfoContainer: CartInfoContainer,
    ): CheckoutClickAndCollectSectionDisplayData {
        val cartInfo = cartInfoContainer.cartInfo

        val clickAndCollect = cartInfoContainer.draftClickAndCollectDto

        val allStoreLocations = cartInfoContainer.storeLocationsContainer
        // A store matches only if it has the draft's branchId and is flagged available for
        // click-and-collect. When no branch is chosen, this compares against null.
        val selectedStoreName = allStoreLocations
            ?.stores
            ?.firstOrNull {
                it.branchId == clickAndCollect?.branchId && it.availableForClickAndCollect == true
            }

        // The error shows only when a branch was chosen but no available store matched it.
        // Choosing no branch at all produces no error.
        val storeAvailabilityError =
            if (clickAndCollect?.branchId != null && selectedStoreName == null) {
                resourceProvider.getString(R.string.selected_store_cnc_unavailable)
            } else {
                null
            }
        val storeName = selectedStoreName?.name

        val ctc = cartInfoContainer.branchDeliveryMethodTimes

        return CheckoutClickAndCollectSectionDisplayData(
            branchName = storeName,
            branchError = storeAvailabilityError,
            branchDeliveryMethodTimes = ctc,
            firstName = clickAndCollect?.pickupPerson?.firstName ?: "",
            lastName = clickAndCollect?.pickupPerson?.lastName ?: "",
            email = clickAndCollect?.pickupPerson?.email ?: "",
            contactNumber =
                clickAndCollect?.pickupPerson?.homePhone?.phoneNumberUnFormatted
                    ?: "",
            sendOrderUpdateTexts = isSmsNotificationOptInEnabled(cartInfo),
            isGuest = !appSession.isLoggedIn(),
        )
    }

    /**
     * A null cart gives false. Delivery carts also need a valid delivery mobile number before the
     * stored preference counts. Click-and-collect carts use the stored preference directly.
     */
    fun isSmsNotificationOptInEnabled(cartInfo: CartInfo?): Boolean {
        if (cartInfo == null) return false

        if (cartInfo.hasDelivery()) {
            if (!cartHelper.hasValidDeliveryMobileNumber(cartInfo)) {
                return false
            }
        }
        return checkoutStateManager.fetchSmsNotificationOptInPreference()
    }

    /**
     * The list order is saved cards first, then the generic Credit Card entry, then Warehouse
     * Money and Zip if the config enables them.
     */
    private fun getCheckoutPaymentMethodDisplayDataListFrom(
        cartInfoContainer: CartInfoContainer,
    ): List<CheckoutPaymentMethodDisplayData> {
        val cartInfo = cartInfoContainer.cartInfo ?: return emptyList()
        val cards = cartInfoContainer.cardsContainer
        val paymentType = configManager.getPaymentType()
        val selectedPaymentId = checkoutStateManager.getSelectedPaymentInstrumentId()

        val cardsDisplayData = mutableListOf<CheckoutPaymentMethodDisplayData>().apply {
            cards?.cards?.forEach { card ->
                val cardType = card.cardType ?: return@forEach
                val paymentMethod =
                    PaymentMethod.getPaymentMethod(cardType, paymentType)
                // The month and year go in exactly as stored, after "EXP ".
                val expiry = "EXP ${card.expirationMonth}/${card.expirationYear}"
                add(
                    CheckoutPaymentMethodDisplayData(
                        selected = card.paymentInstrumentId == selectedPaymentId,
                        paymentMethod = paymentMethod,
                        // Only the last 8 characters of the masked card number are shown
                        paymentMethodText = card.maskedNumber?.takeLast(8) ?: "",
                        cardType = card.cardType,
                        expiryText = expiry,
                        paymentInstrumentId = card.paymentInstrumentId,
                    ),
                )
            }
        }

        // True when the saved selection id matches none of the listed saved cards.
        val noCardSelected = cardsDisplayData.any { it.selected }.not()

        // With no saved card selected, the cart's own card type picks the method, and CreditCard
        // is the default. When a saved card is selected, this is null, so none of the generic
        // entries below is marked selected.
        val selectedPaymentMethod =
            if (noCardSelected) {
                cartInfo
                    .cardType
                    ?.let {
                        PaymentMethod.getPaymentMethod(it, paymentType)
                    } ?: PaymentMethod.CreditCard
            } else {
                null
            }

        // The generic Credit Card entry is always added, whether or not saved cards exist.
        cardsDisplayData.add(
            CheckoutPaymentMethodDisplayData(
                selected = (selectedPaymentMethod == PaymentMethod.CreditCard),
                paymentMethod = PaymentMethod.CreditCard,
                paymentMethodText = "Credit Card",
            ),
        )

        if (configManager.isWarehouseMoneyEnabled()) {
            cardsDisplayData.add(
                CheckoutPaymentMethodDisplayData(
                    selected = (selectedPaymentMethod == PaymentMethod.DiscountCard),
                    paymentMethod = PaymentMethod.DiscountCard,
                    paymentMethodText = "Warehouse Money Card",
                ),
            )
        }

        if (configManager.isPartPayEnabled()) {
            cardsDisplayData.add(
                CheckoutPaymentMethodDisplayData(
                    selected = (selectedPaymentMethod == PaymentMethod.PartPay),
                    paymentMethod = PaymentMethod.PartPay,
                    paymentMethodText = "Zip",
                ),
            )
        }

        return cardsDisplayData
    }
}
