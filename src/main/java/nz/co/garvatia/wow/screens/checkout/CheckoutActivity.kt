/*
 * Runs the checkout screen. It binds view-model LiveData streams to a Compose view and to dialogs,
 * launches screens for addresses, terms text, collect time frames and payment, and sends their
 * results back into the view model. onCreate calls subscribeCheckoutUI only after setContentView,
 * because the observers look up views in that layout. Cart-operation outcomes arrive through
 * handleSuccess and handleFailure; a START_PAYMENT success must pass validateCart before
 * startPayment builds the PaymentsActivity intent from the selected payment method.
 * onActivityResult then splits payment results by result code into finishing with a result,
 * showing a waiting state, or showing order-failed dialogs.
 */
package nz.co.garvatia.wow.screens.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.analytics.firebase.putFirebaseString
import com.drateza.coreui.network.Status
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.utils.getUIMessage
import com.synovo.common.extensions.lower
import com.synovo.common.utils.PhoneNumberHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsCheckoutProgressBundle
import nz.co.garvatia.wow.dialogs.OrderFailedDialogListener
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsSmsOptIn
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.addresses.AddressDetailsActivity
import nz.co.garvatia.wow.screens.cart.DeliveryInstructionsDialogFragment
import nz.co.garvatia.wow.screens.cart.ProductValidationResultDialogFragment
import nz.co.garvatia.wow.screens.cart.SupportedCardsDialogFragment
import nz.co.garvatia.wow.screens.cart.WarehouseMoneyCardDialogFragment
import nz.co.garvatia.wow.screens.cart.ZipPaymentDialogFragment
import nz.co.garvatia.wow.screens.checkout.collecttimeframe.ItemsCollectTimeFramesActivity
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutPaymentMethodDisplayData
import nz.co.garvatia.wow.screens.stores.StorePickerDialog
import nz.co.garvatia.wow.screens.webviews.HtmlContentActivity
import nz.co.garvatia.wow.utils.CartHelper
import timber.log.Timber

/**
 * Hilt generates Hilt_CheckoutActivity as the superclass. The two listener interfaces let the
 * store picker and the order-failed dialog call back into this activity.
 */
@AndroidEntryPoint(AbstractCheckoutActivity::class)
class CheckoutActivity : Hilt_CheckoutActivity(),
    StorePickerDialog.OnStoreLocationSelectedListener,
    OrderFailedDialogListener {

    /**
     * Injected by Hilt when the activity is created. It builds the removed-coupon and part-pay
     * messages and checks delivery and collect mobile numbers for SMS opt-in tracking.
     */
    @Inject
    lateinit var cartHelper: CartHelper

    /**
     * Gives the base class the root container id from the checkout layout.
     */
    override fun getRootContainerId() = R.id.checkout_container

    /**
     * trackFirebaseScreenView lowercases this name before sending it as the screen name.
     */
    override val analyticsName = "Checkout"
    /**
     * Sent as the "pageType" parameter with each screen-view event.
     */
    private val pageType = "checkout"

    private var mDummyFocus: View? = null
    /**
     * Kept so that onResume can tell whether the store picker is attached or visible.
     * showClickAndCollectStorePicker replaces it each time it opens a new picker.
     */
    private var storePickerDialog: StorePickerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        mDummyFocus = findViewById(R.id.dummy_focus_main)

        subscribeCheckoutUI()
    }

    private fun subscribeCheckoutUI() {
        // Set before any observer is registered, so the view model already knows its checkout
        // context when the first emissions arrive.
        checkoutViewModel.checkoutContext = CheckoutContext.CHECKOUT

        // Each display-state emission replaces the Compose content with a new
        // CheckoutScreenContent. The activity is passed in so the composables can call its
        // internal click handlers.
        checkoutViewModel.checkoutDisplayState.observe(this) {
            findViewById<ComposeView>(R.id.checkout_screen_content).setContent {
                CheckoutScreenContent(checkoutDisplayState = it, activity = this)
            }
        }

        // A null emission is ignored. A non-null list holds the cart items that cannot be paid for
        // with part pay.
        checkoutViewModel.partPayRestrictionErrorLiveData.observe(this) {
            it?.let { nonAllowedCartItems ->
                showPartPayRestrictionMessageForCartItems(nonAllowedCartItems)
            }
        }
        // The emitted value is not read; every emission opens the part-pay validation dialog.
        checkoutViewModel.partPayErrorLiveData.observe(this) {
            showPartPayError()
        }

        // The first element of the pair carries the load status and the second carries the result.
        // The progress dialog shows while loading. On success it is hidden, and the faster-collect
        // dialog opens only when a result is present. Any other status just hides the progress
        // dialog.
        checkoutViewModel.fasterSameDayClickAndCollectInfo.observe(this) {
            when (it.first.status) {
                Status.LOADING -> showProgressDialog()
                Status.SUCCESS -> {
                    hideProgressDialog()
                    if (it.second != null) {
                        showFasterSameDayClickAndCollectStores()
                    }
                }
                else -> hideProgressDialog()
            }
        }

        // Acts as an event: the value is ignored and each emission opens the terms page.
        checkoutViewModel.showGuestCheckoutTextLiveData.observe(this) {
            showGuestCheckoutText()
        }

        // Acts as an event: the value is ignored and each emission shows the prefix toast.
        checkoutViewModel.showContactNumberErrorLiveData.observe(this) {
            showContactNumberError()
        }
    }

    private fun showFasterSameDayClickAndCollectStores() {
        val dialog = FasterClickAndCollectDialogFragment()
        dialog.show(supportFragmentManager, "StorePickerDialog")
    }

    /**
     * The content id comes from config and may be null. The result comes back under
     * RC_GUEST_CHECKOUT, where RESULT_OK marks the text as accepted and confirms the order.
     */
    private fun showGuestCheckoutText() {
        startActivityForResult(
            HtmlContentActivity.startingIntent(
                this,
                configManager.contentIds?.guestCheckoutText,
                getString(R.string.terms_and_conditions),
                true
            ), RC_GUEST_CHECKOUT
        )
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.hold)
    }

    override fun onResume() {
        super.onResume()
        // Skips the screen-view event while the store picker is attached or visible, because
        // onStoreLocationSelected or onStoreLocationCancelled logs it when the picker closes.
        // Before any picker exists, both checks give null, which is not true, so the event is
        // logged.
        if (storePickerDialog?.isAdded != true && storePickerDialog?.isVisible != true) {
            trackFirebaseScreenView()
        }
    }

    private fun trackFirebaseScreenView() {
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsName.lower(), this,
            Bundle().apply { putString("pageType", pageType) }
        )
    }

    /**
     * Runs initUI after each cart refresh. An emptied cart then closes the screen, and removed
     * coupons are reported.
     */
    override fun showCartInfo(cartOperationContext: CartOperationContext?, cartInfo: CartInfo?) {
        super.showCartInfo(cartOperationContext, cartInfo)
        initUI()
    }

    override fun onBackPressed() {
        // If the click-and-collect details were edited, back saves them first instead of closing.
        // The screen closes later, when handleSuccess receives
        // SET_CLICK_AND_COLLECT_DETAIL_ON_BACK.
        if (checkoutViewModel.hasClickAndCollectDetailsChanged()) {
            checkoutViewModel.saveClickAndCollectDetailsOnBackPress()
        } else {
            super.onBackPressed()
        }
    }

    private fun initUI() {
        // A null cart does nothing. An exception thrown while reading the cart or building the
        // coupon message becomes a full-screen error instead of a crash.
        try {
            val cartInfo = checkoutViewModel.cartInfo
            cartInfo?.let {
                if (!it.hasCartItems()) { // No items left in cart
                    // The caller gets result code 1001 before this screen finishes.
                    setResult(1001)
                    finish()
                } else {
                    if (it.removedCoupons?.isNotEmpty() == true) {
                        val message = cartHelper.getRemovedCouponsMessage(it)
                        // The coupon message is shown as a snackbar through showErrors.
                        showErrors(ErrorData(message, -1))
                    }
                }
            }
        } catch (e: Exception) {
            showFullScreenError("Error Occurred", e.getUIMessage(), true)
        }
    }

    private fun showErrors(errorData: ErrorData) {
        showSnackBarError(errorData)
    }

    /**
     * Shipment prices are saved before leaving so they can be compared after the address changes.
     * Logged-in users go to DeliveryAddressActivity; guests go to AddressDetailsActivity with the
     * add-address request code.
     */
    internal fun onChangeDeliveryAddressClicked() {
        checkoutViewModel.saveCartShipmentPricesForCompare()
        if (appSession.isLoggedIn()) {
            startActivityForResult(
                Intent(this, DeliveryAddressActivity::class.java).apply {
                    putExtra("IS_FROM_CHECKOUT", true)
                }, RC_CHANGE_ADDRESS_DELIVERY
            )
        } else {
            startActivityForResult(Intent(
                this,
                AddressDetailsActivity::class.java
            ).apply { putExtra("IS_FROM_CHECKOUT", true) }, RC_ADD_ADDRESS_DELIVERY)
        }
    }

    /**
     * Saves the same price snapshot, then opens AddressDetailsActivity whether or not the user is
     * logged in.
     */
    internal fun onAddDeliveryAddressClicked() {
        checkoutViewModel.saveCartShipmentPricesForCompare()
        startActivityForResult(Intent(this, AddressDetailsActivity::class.java).apply {
            putExtra(
                "IS_FROM_CHECKOUT", true
            )
        }, RC_ADD_ADDRESS_DELIVERY)
    }

    internal fun onDeliveryInstructionsClicked() {
        // Passes the first delivery shipment's current instructions, which may be null, so the
        // dialog can start from them.
        val instructions = checkoutViewModel.cartInfo?.firstDeliveryShipment?.deliveryInstructions
        val dialogFragment = DeliveryInstructionsDialogFragment.newInstance(instructions)
        dialogFragment.show(
            supportFragmentManager,
            DeliveryInstructionsDialogFragment::class.java.simpleName
        )
    }

    /**
     * Builds a DTO from the first delivery shipment's address, or an empty DTO when there is no
     * address. It copies the email and instructions from the cart, sets the signature flag and
     * saves the result. Turning the flag on also shows an information dialog whose confirm button
     * only dismisses it.
     */
    internal fun onDeliverySignatureRequiredToggled(isChecked: Boolean) {
        val address = checkoutViewModel.cartInfo?.firstDeliveryShipment?.address
        val deliveryAddressDto: DeliveryAddressDto = if (address != null) {
            DeliveryAddressDto.fromAddressDetailsModel(address)
        } else {
            DeliveryAddressDto()
        }
        deliveryAddressDto.apply {
            email = checkoutViewModel.cartInfo?.email
            deliveryInstructions = checkoutViewModel.cartInfo?.deliveryInstructions
            signatureRequired = isChecked
        }
        checkoutViewModel.saveDeliveryDetails(deliveryAddressDto)
        if (isChecked) {
            MaterialAlertDialogBuilder(this).apply {
                setTitle(R.string.require_signature_title)
                setMessage(R.string.require_signature_message)
                setPositiveButton(R.string.confirm) { _, _ -> }
                show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // All extras are read before the request code is checked. Without a data Intent they are
        // all null, and so is errorType.
        val title = data?.getStringExtra("EXTRA_TITLE")
        val action = data?.getStringExtra("EXTRA_ACTION")
        val message = data?.getStringExtra("EXTRA_MSG")
        val errorType =
            data?.getSerializableExtra("EXTRA_PAYMENT_ERROR_TYPE") as? PaymentsActivity.PaymentErrorType
        Timber.d("Checkout onActivityResult : $resultCode")
        // Result code 1012 is handled before the request code is checked. It logs the delivery
        // cost with the "Checkout"/"Order Placed" labels, then passes the code and data to the
        // caller and finishes.
        if (resultCode == 1012) {
            checkoutViewModel.trackSelectedDeliveryMethodCost(
                "Checkout", "Order Placed"
            )
            setResult(resultCode, data)
            finish()
            return
        }

        when (requestCode) {
            RC_PAYMENT -> {
                when (resultCode) {
                    // The view model is told that payment was cancelled, and the waiting state is
                    // shown.
                    1008 -> {
                        showWaiting()
                        checkoutViewModel.paymentCancelled()
                    }
                    1007 -> {
                        showWaiting()
                        // INVALID_SHIPPING_ADDRESS with retries left marks the cart. When the
                        // retry count is 0, the else branch runs instead, and that type falls into
                        // the generic case that shows showOrderFailedDialog.
                        if (errorType == PaymentsActivity.PaymentErrorType.INVALID_SHIPPING_ADDRESS && checkoutViewModel.invalidShippingAddressRetryCount > 0) {
                            checkoutViewModel.markCartWithInvalidShippingAddress()
                        } else when (errorType) {
                            // Uses the screen's own title and message strings, not those returned
                            // by PaymentsActivity.
                            PaymentsActivity.PaymentErrorType.INVALID_CLICK_COLLECT_STORE -> {
                                showOrderFailedDialogWithCancelOnly(
                                    getString(R.string.checkout_click_and_collect_store_invalid_message),
                                    getString(R.string.checkout_click_and_collect_store_invalid_title),
                                    errorType
                                )
                            }
                            // These types show a cancel-only dialog with the title and message
                            // returned by PaymentsActivity.
                            PaymentsActivity.PaymentErrorType.RESTRICTED_CART_ITEMS,
                            PaymentsActivity.PaymentErrorType.BAD_GATEWAY_502 -> {
                                showOrderFailedDialogWithCancelOnly(
                                    message, title, errorType
                                )
                            }
                            else -> if (cartManager.cartInfo?.cardType != "ZIP" && cartManager.cartInfo?.cardType != "PartPay") {
                                // Reached for all other error types, including null, unless the
                                // cart's card type is "ZIP" or "PartPay"; in those cases no dialog
                                // is shown here. Unlike the cancel-only dialog, this one also gets
                                // the action text.
                                showOrderFailedDialog(
                                    message, title, action,
                                    errorType
                                )
                            }
                        }
                    }
                    // Refreshes the cart, then shows the payment-inactive message.
                    1009 -> {
                        showWaiting()
                        fetchCart()
                        val msg = getString(R.string.dialog_payment_inactive_msg)
                        showOrderFailedDialog(msg)
                    }
                    1013 -> {
                        showWaiting()
                        val msg = getString(R.string.dialog_invalid_address)
                        showOrderFailedDialog(msg)
                    }
                    // Passes the code back to the caller and closes, the same as 1011.
                    1000 -> {
                        setResult(resultCode)
                        finish()
                    }

                    1011 -> {
                        setResult(resultCode)
                        finish()
                    }
                }
            }
            RC_GUEST_CHECKOUT -> {
                // The base class's restrict-update-on-resume flag is set whatever the result. Only
                // RESULT_OK records acceptance and confirms the order.
                setRestrictUpdateCartOnResume(true)
                if (resultCode == Activity.RESULT_OK) {
                    checkoutViewModel.isGuestCheckoutTextChecked = true
                    checkoutViewModel.confirmOrder()
                }
            }
        }
    }

    private fun showPartPayError() {
        val cartInfo = checkoutViewModel.cartInfo

        // Both limits are formatted as full currency strings. They appear only in the fallback
        // message used when there is no cart; with a cart, the helper supplies the message.
        val upperLimit = TextFormatHelper.getInstance().getCurrencyFull(configManager.partPayUpperLimit.toFloat())
        val lowerLimit = TextFormatHelper.getInstance().getCurrencyFull(configManager.partPayLowerLimit.toFloat())
        val UIMessage: String = cartInfo?.let {
            cartHelper.getPartPayValidationMessage(it)
        } ?: "Zip is applicable for orders between $lowerLimit and $upperLimit."
        showPartPayValidationDialog(UIMessage)
    }

    /**
     * The base handling runs first. START_PAYMENT starts payment only if validateCart passes,
     * while CORRECT_DELIVERY_SIGNATURE starts it directly.
     */
    override fun handleSuccess(cartOperationContext: CartOperationContext?, cartInfo: CartInfo?) {
        super.handleSuccess(cartOperationContext, cartInfo)
        when (cartOperationContext?.cartOperation) {
            CartOperation.START_PAYMENT -> {
                if (checkoutViewModel.validateCart()) {
                    startPayment()
                }
            }
            CartOperation.CORRECT_DELIVERY_SIGNATURE -> startPayment()
            // Calls the base onBackPressed, not this override, so the already saved details do not
            // trigger another save and the back press completes.
            CartOperation.SET_CLICK_AND_COLLECT_DETAIL_ON_BACK -> super.onBackPressed()
            else -> {}
        }
    }

    override fun handleFailure(cartOperationContext: CartOperationContext?, errorData: ErrorData?) {
        super.handleFailure(cartOperationContext, errorData)
        when (cartOperationContext?.cartOperation) {
            // A failed SET_PAYMENT redraws the screen from the cart info held in the context from
            // before the operation.
            CartOperation.SET_PAYMENT -> showCartInfo(
                cartOperationContext,
                cartOperationContext?.previousCartInfo
            )
            else -> {}
        }
    }

    override fun onPaymentRetry(errorType: PaymentsActivity.PaymentErrorType?) {
        // A LOYALTY error retries with loyalty ignored; every other type retries with the default,
        // which is false.
        if (errorType == PaymentsActivity.PaymentErrorType.LOYALTY) {
            startPayment(true)
        } else {
            startPayment()
        }
    }

    private fun getSelectedPaymentCard(): CheckoutPaymentMethodDisplayData? {
        // Returns the first selected entry. It is null when no display state exists yet or when
        // nothing is selected.
        return checkoutViewModel.checkoutDisplayState.value?.checkoutPaymentMethodDisplayDataList?.firstOrNull {
            it.selected
        }
    }

    private fun startPayment(ignoreLoyalty: Boolean = false) {
        // When this returns true, the call stops here. handleSuccess starts payment again on a
        // CORRECT_DELIVERY_SIGNATURE success, without ignoring loyalty.
        if (checkoutViewModel.correctDeliverySignatureOption()) {
            return
        }
        // Without a selected payment method, nothing is saved, launched or tracked.
        val selectedCard = getSelectedPaymentCard() ?: return
        checkoutViewModel.saveCartDetailsForFutureUsage()
        val cartInfo = checkoutViewModel.cartInfo

        val shouldOptInSmsNotification = checkoutViewModel.isSmsNotificationOptInEnabled()

        // Stays false when no display state exists yet, so loyalty is then ignored only if the
        // caller asked for it.
        var isMarketClubUnavailable = false
        checkoutViewModel.checkoutDisplayState.value?.let {
            isMarketClubUnavailable = it.showMarketClubUnavailable
        }

        startActivityForResult(
            Intent(
                this,
                PaymentsActivity::class.java
            ).apply {
                putExtra("EXTRA_PAYMENT_METHOD", selectedCard.paymentMethod)
                // Analytics labels are added only when not empty; TextUtils.isEmpty also treats
                // null as empty.
                if (!TextUtils.isEmpty(selectedCard.gaLabelMethod)) {
                    putExtra("GA_PAYMENT_OPTION", selectedCard.gaLabelMethod)
                }
                if (!TextUtils.isEmpty(selectedCard.gaLabelType)) {
                    putExtra("GA_PAYMENT_TYPE", selectedCard.gaLabelType)
                }
                selectedCard.paymentInstrumentId?.let {
                    putExtra("EXTRA_PAYMENT_INSTRUMENT_ID", it)
                }

                // ignore loyalty if requested OR market club is unavailable
                putExtra(
                    "EXTRA_PAYMENT_IGNORE_LOYALTY",
                    ignoreLoyalty || isMarketClubUnavailable
                )
                putExtra(
                    "EXTRA_PAYMENT_SMS_NOTIFICATION_OPT_IN",
                    shouldOptInSmsNotification
                )
            },
            RC_PAYMENT
        )

        // Tracked after the launch, using the same opt-in flag that was passed to
        // PaymentsActivity.
        trackStartPaymentSmsOptInEvent(cartInfo, shouldOptInSmsNotification)

        if (cartInfo != null) {
            val bundle = cartInfo.toFirebaseAnalyticsCheckoutProgressBundle(
                2,
                browseRepository.getCachedAllCategories()
            )
            // A delivery cart reports the literal "Delivery Address". A click-and-collect cart
            // reports the branch name looked up from the first collect shipment's branch id, or
            // from an empty id when there is none. If the lookup returns null, the option is left
            // out of the bundle.
            val checkoutOption = if (cartInfo.hasDelivery()) {
                "Delivery Address"
            } else {
                val branchId = cartInfo.firstClickAndCollectShipment?.branchId.orEmpty()
                checkoutViewModel.getBranchNameForBranchId(branchId)
            }
            checkoutOption?.let {
                bundle.putFirebaseString("checkout_option", it)
            }
            analytics.firebaseTracker().trackEvent("checkout_progress", bundle)
        }
    }

    private fun trackStartPaymentSmsOptInEvent(
        cartInfo: CartInfo?,
        shouldOptInSmsNotification: Boolean
    ) {
        // A null cart sends nothing. A delivery cart with a valid delivery mobile logs YES or NO
        // from the opt-in flag, otherwise HIDDEN. A collect cart with a valid collect mobile logs
        // YES or NO, otherwise LANDLINE. For example, a collect cart whose number fails the check
        // logs LANDLINE even when opt-in is true.
        cartInfo?.let {
            val checkoutOption: AnalyticsSmsOptIn
            if (it.hasDelivery()) {
                checkoutOption = if (cartHelper.hasValidDeliveryMobileNumber(it)) {
                    if (shouldOptInSmsNotification) {
                        AnalyticsSmsOptIn.LABEL_YES
                    } else {
                        AnalyticsSmsOptIn.LABEL_NO
                    }
                } else {
                    AnalyticsSmsOptIn.LABEL_HIDDEN
                }
            } else {
                checkoutOption = if (cartHelper.hasValidClickAndCollectMobileNumber(it)) {
                    if (shouldOptInSmsNotification) {
                        AnalyticsSmsOptIn.LABEL_YES
                    } else {
                        AnalyticsSmsOptIn.LABEL_NO
                    }
                } else {
                    AnalyticsSmsOptIn.LABEL_LANDLINE
                }
            }
            analytics.googleTracker().trackGAEvent(
                AnalyticsSmsOptIn.CATEGORY_CHECKOUT.label,
                AnalyticsSmsOptIn.ACTION_OPT_IN.label,
                checkoutOption.label
            )
        }
    }

    internal fun showClickAndCollectStorePicker() {
        // The picker opens only when the store container has a stores list; otherwise the call
        // does nothing, and the event is not tracked.
        if (checkoutViewModel.cartInfoContainer.storeLocationsContainer?.stores != null) {
            storePickerDialog = StorePickerDialog.newInstance(true, true, true)
            storePickerDialog?.show(
                supportFragmentManager,
                "StorePickerDialog"
            )
            analytics.googleTracker()
                .trackGAEvent(
                    "Scan",
                    "Change Store",
                    "Change Store",
                    0L
                )
        }
    }

    /**
     * Passes the choice to the view model, then logs the screen view that onResume skipped while
     * the picker was showing.
     */
    override fun onStoreLocationSelected(storeLocation: StoreLocation) {
        checkoutViewModel.clickAndCollectStoreSelected(storeLocation)
        trackFirebaseScreenView()
    }

    override fun onStoreLocationCancelled() {
        trackFirebaseScreenView()
    }

    internal fun showStoresWithProductEstimatedClickAndCollectAvailabilities() {
        val cartProductTimeFrameData = checkoutViewModel.cartProductTimeFrameData
        // Empty time-frame data opens nothing, so no result comes back under RC_TIME_FRAMES.
        if (cartProductTimeFrameData.isNotEmpty()) {
            val intent = Intent(this, ItemsCollectTimeFramesActivity::class.java).apply {
                putExtra("time_frame_products", cartProductTimeFrameData)
            }
            startActivityForResult(intent, RC_TIME_FRAMES)
            overridePendingTransition(R.anim.slide_up, R.anim.fade_out)
        }
    }

    internal fun saveSmsNotificationOptIn(isChecked: Boolean) {
        checkoutViewModel.saveSmsNotificationOptIn(isChecked)
    }

    private fun showPartPayRestrictionMessageForCartItems(nonPartpayItems: List<CartItem>) {
        // The list size both selects the plural form and fills its count placeholder; the title is
        // built the same way.
        val message = resources.getQuantityString(
            R.plurals.part_pay_restriction_msg,
            nonPartpayItems.size,
            nonPartpayItems.size
        )
        val title = resources.getQuantityString(
            R.plurals.can_not_be_purchased_using_part_pay_title,
            nonPartpayItems.size,
            nonPartpayItems.size
        )

        val dialog = ProductValidationResultDialogFragment.newInstance(
            nonPartpayItems,
            title,
            message
        )
        dialog.show(
            supportFragmentManager, ProductValidationResultDialogFragment::class.java.simpleName
        )
    }

    internal fun onPaymentMethodInfoClicked(paymentMethodDisplayData: CheckoutPaymentMethodDisplayData) {
        // Each of the three payment methods named here opens its own information dialog.
        when (paymentMethodDisplayData.paymentMethod) {
            PaymentMethod.CreditCard -> showSupportedCreditCardsInfo()
            PaymentMethod.DiscountCard -> showDiscountCardInfo()
            PaymentMethod.PartPay -> showPartPayInfo()
        }
    }

    private fun showSupportedCreditCardsInfo() {
        val dialog = SupportedCardsDialogFragment.newInstance()
        dialog.show(
            supportFragmentManager, SupportedCardsDialogFragment::class.java.simpleName
        )
    }

    private fun showDiscountCardInfo() {
        val dialog = WarehouseMoneyCardDialogFragment.newInstance()
        dialog.show(
            supportFragmentManager, WarehouseMoneyCardDialogFragment::class.java.simpleName
        )
    }

    private fun showPartPayInfo() {
        val dialog = ZipPaymentDialogFragment.newInstance()
        dialog.show(
            supportFragmentManager, ZipPaymentDialogFragment::class.java.simpleName
        )
    }

    private fun showContactNumberError() {
        // The message lists the accepted prefixes from PhoneNumberHelper, joined with commas.
        val message = String.format(
            "Contact number should start with either of %s",
            TextUtils.join(", ", PhoneNumberHelper.PHONE_PREFIXES)
        )
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Request codes passed to startActivityForResult. onActivityResult branches on RC_PAYMENT and
     * RC_GUEST_CHECKOUT.
     */
    companion object {
        private const val RC_PAYMENT = 108
        private const val RC_CHANGE_ADDRESS_DELIVERY = 111
        private const val RC_ADD_ADDRESS_DELIVERY = 112
        private const val RC_TIME_FRAMES = 113
        private const val RC_GUEST_CHECKOUT = 114
    }
}
