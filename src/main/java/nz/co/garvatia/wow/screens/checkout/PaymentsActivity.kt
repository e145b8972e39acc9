/*
 * Runs the hosted-payment step of checkout. It asks PaymentViewModel to start a payment, loads the
 * returned URL into a WebView, and treats a navigation to the configured success or failure URL as
 * the end of payment. onCreate reads the launch data from saved state or the intent and finishes
 * at once if there is no cart, or neither a payment method nor an instrument id. Every outcome
 * passes through setPaymentResult, which maps an internal code (990, 991, 992, 993) to an activity
 * result and finishes; 991 also sends the purchase analytics and clears the cart.
 * CheckoutStateManager is told of each state change, and a 15-minute limit, armed in onResume,
 * ends the screen with result 1009.
 */
package nz.co.garvatia.wow.screens.checkout

import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Switch
import androidx.activity.viewModels
import androidx.core.app.NavUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.drateza.middleware.networking.BackendEndpoints
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.groupby.tracker.OrderBeacon
import com.groupby.tracker.model.Experiments
import com.salesforce.marketingcloud.analytics.PiOrder
import com.drateza.analytics.AnalyticsConstants
import com.drateza.analytics.groupBy.toGbTrackerMetadata
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.extensions.getGroupByMetaData
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.domain.PaymentsUrls
import com.drateza.middleware.models.request.PaymentStatus
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.extensions.lower
import com.synovo.common.utils.DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC
import com.synovo.common.utils.getFormattedDateForMillisecondTimeStamp
import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Locale
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsCheckoutProgressBundle
import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsPurchaseBundle
import nz.co.garvatia.wow.dialogs.WaitingDialog
import nz.co.garvatia.wow.extensions.getDiscount
import nz.co.garvatia.wow.extensions.toAdobeAnalyticsCommerceXdm
import nz.co.garvatia.wow.extensions.toAdobeAnalyticsProductXdm
import nz.co.garvatia.wow.extensions.toGbTrackerOrderEvent
import nz.co.garvatia.wow.extensions.toSalesForcePiCart
import nz.co.garvatia.wow.extensions.toSha256Hex
import nz.co.garvatia.wow.infrastructure.helpers.ErrorsHelper
import nz.co.garvatia.wow.infrastructure.widgets.ErrorWidget
import nz.co.garvatia.wow.managers.AppReviewManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.cart.CartActivity
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import nz.co.garvatia.wow.screens.cart.toFacebookAnalyticsPurchaseBundle
import nz.co.garvatia.wow.screens.checkout.survey.SurveyParamData
import nz.co.garvatia.wow.screens.checkout.survey.SurveyShippingValue
import nz.co.garvatia.wow.shared.OnErrorsListener
import timber.log.Timber

/**
 * Activity that hosts the payment WebView and reports the payment outcome to its caller through
 * setResult codes; it also listens for error data through OnErrorsListener.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class PaymentsActivity : Hilt_PaymentsActivity(), OnErrorsListener {
    /**
     * Sent to the caller in EXTRA_PAYMENT_ERROR_TYPE with result 1007. fetchPaymentsUrl's error
     * branch picks all values except BAD_GATEWAY_502, which only onReceivedHttpError sets.
     */
    enum class PaymentErrorType {
        GENERIC, LOYALTY, INVALID_SHIPPING_ADDRESS, RESTRICTED_CART_ITEMS, BAD_GATEWAY_502, INVALID_CLICK_COLLECT_STORE
    }

    /**
     * Activity-scoped view model that starts the payment, hashes a guest's email and clears the
     * temporary address after a successful order.
     */
    private val mViewModel by viewModels<PaymentViewModel>()
    /**
     * Shown only for a logged-in user paying with a new CreditCard or DiscountCard; its visibility
     * also decides whether the "Save Card" analytics event is sent.
     */
    private lateinit var mSaveCardSwitchContainer: View

    @Inject
    lateinit var checkoutStateManager: CheckoutStateManager

    @Inject
    lateinit var appReviewManager: AppReviewManager

    private lateinit var webView: WebView
    private lateinit var mSaveCardSwitch: Switch
    private lateinit var mErrorWidget: ErrorWidget
    /**
     * Set when initiatePayment succeeds. Its orderId is copied into cartInfo and later passed as
     * the transaction id, so it stays null if the payment could not be started.
     */
    private var mPaymenturls: PaymentsUrls? = null
    private var paymentMethod: PaymentMethod? = null
    /**
     * When non-empty, the stored instrument is charged instead of a card type, and saving the card
     * is never offered.
     */
    private var paymentInstrumentId: String? = null
    private var ignoreLoyalty: Boolean? = false
    private var smsNotificationOptIn: Boolean? = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * A value of 0 means "not stamped yet". fetchPaymentsUrl resets it, and the next
     * isValidTimeLimit call stores the current time, which starts the 15-minute window.
     */
    private var lastLoadedTimeStamp: Long = 0
    private var cartInfo: CartInfo? = null
    /**
     * Analytics labels only. gaPaymentType is lowercased into checkout_option, and both are sent
     * as events after a successful payment.
     */
    private var gaPaymentOption: String? = null
    private var gaPaymentType: String? = null
    private val analyticsScreenName = "payment"
    private val pageType = "payment"
    override val analyticsName = "DPS Hosted Payment"

    /**
     * Makes checkLogFirebaseEvent run once, even though onPageFinished fires for every page the
     * WebView loads. It is not saved in state, so a recreated activity sends the step-3 events
     * again.
     */
    private var isPaymentsFirebaseEventLogged = false

    /** The payment screen's running calls (initiate payment, the cart after it); cleared when it closes. */
    private val networkCallSubscription = CompositeDisposable()

    /**
     * The order matters: the views must be found in wireControls before the save-card switch is
     * set, and the early exit must happen before fetchPaymentsUrl.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments)
        setupActionBar()
        setupErrorWidget()
        wireControls()
        cartInfo = cartManager.cartInfo
        // Saved state is used only when it holds a payment method. Otherwise the intent extras are
        // read, even on recreation.
        if (savedInstanceState != null && savedInstanceState.getSerializable("EXTRA_PAYMENT_METHOD") != null) {
            paymentMethod =
                savedInstanceState.getSerializable("EXTRA_PAYMENT_METHOD") as? PaymentMethod
            paymentInstrumentId = savedInstanceState.getString("EXTRA_PAYMENT_INSTRUMENT_ID")
            ignoreLoyalty = savedInstanceState.getBoolean("EXTRA_PAYMENT_IGNORE_LOYALTY")
            gaPaymentOption = savedInstanceState.getString("GA_PAYMENT_OPTION")
            gaPaymentType = savedInstanceState.getString("GA_PAYMENT_TYPE")
            smsNotificationOptIn =
                savedInstanceState.getBoolean("EXTRA_PAYMENT_SMS_NOTIFICATION_OPT_IN", false)
        } else if (intent != null) {
            paymentMethod = intent.getSerializableExtra("EXTRA_PAYMENT_METHOD") as? PaymentMethod
            paymentInstrumentId = intent.getStringExtra("EXTRA_PAYMENT_INSTRUMENT_ID")
            ignoreLoyalty = intent.getBooleanExtra("EXTRA_PAYMENT_IGNORE_LOYALTY", false)
            gaPaymentOption = intent.getStringExtra("GA_PAYMENT_OPTION")
            gaPaymentType = intent.getStringExtra("GA_PAYMENT_TYPE")
            smsNotificationOptIn =
                intent.getBooleanExtra("EXTRA_PAYMENT_SMS_NOTIFICATION_OPT_IN", false)
        }
        // && binds tighter than ||, so this reads cartInfo == null || (paymentMethod == null &&
        // paymentInstrumentId == null). For example, CreditCard with no instrument passes, but no
        // method and no instrument ends with result 1001.
        if (cartInfo == null || paymentMethod == null && paymentInstrumentId == null) {
            setResult(1001)
            finish()
            return
        }
        if (paymentMethod == PaymentMethod.PartPay) {
            title = getString(R.string.zip_payment)
        }
        // The save-card switch starts checked when it is shown. When it is hidden it is forced
        // off, so saveCard in shouldOverrideUrlLoading can only be true if the switch was offered.
        if (appSession.isLoggedIn && TextUtils.isEmpty(paymentInstrumentId) && (paymentMethod == PaymentMethod.CreditCard || paymentMethod == PaymentMethod.DiscountCard)) {
            mSaveCardSwitchContainer.visibility = View.VISIBLE
            mSaveCardSwitch.isChecked = true
        } else {
            mSaveCardSwitchContainer.visibility = View.GONE
            mSaveCardSwitch.isChecked = false
        }
        // Runs on every creation, including recreation, so each instance requests a new payment
        // session.
        fetchPaymentsUrl()
    }

    /**
     * Sends the step-3 "set_checkout_option" and "checkout_progress" events once, after the first
     * page finishes loading. It does nothing when cartInfo is null.
     */
    private fun checkLogFirebaseEvent() {
        if (isPaymentsFirebaseEventLogged) {
            return
        }
        isPaymentsFirebaseEventLogged = true
        cartInfo?.let { cartInfo ->
            // Set checkout option for the current step
            val param = Bundle()
            // When gaPaymentType is null, the safe call stores a null checkout_option.
            param.putString("checkout_option", gaPaymentType?.lower())
            param.putInt(
                "checkout_step",
                3
            )
            analytics.firebaseTracker()
                .trackEvent("set_checkout_option", param)


            analytics.firebaseTracker().trackEvent(
                "checkout_progress",
                cartInfo.toFirebaseAnalyticsCheckoutProgressBundle(
                    3,
                    browseRepository.getCachedAllCategories()
                )
            )
        }
    }

    /**
     * Assigns the lateinit views used by onCreate and the WebView client. JavaScript is turned on
     * for the hosted payment page, and PaymentWebViewClient handles its errors and the callback
     * URLs.
     */
    private fun wireControls() {
        mSaveCardSwitchContainer = findViewById(R.id.save_card_switch_container)
        mSaveCardSwitch = findViewById(R.id.save_card_switch)
        webView = findViewById(R.id.hosted_payment_webview)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = PaymentWebViewClient()
    }

    private fun fetchPaymentsUrl() {
        // Resets the 15-minute window so it restarts at the next isValidTimeLimit call, which
        // onResume makes.
        lastLoadedTimeStamp = 0
        showWaiting()
        checkoutStateManager.setStatePaymentInitialized()
        val useInstrument = !paymentInstrumentId.isNullOrEmpty()
        val zip = configManager.getPaymentType()?.zip
        val wm = configManager.getPaymentType()?.warehouseMoney
        // Picks the payment type. PartPay uses the configured zip value when it is non-empty,
        // DiscountCard uses the configured wm value when it is non-empty, and everything else uses
        // the method's own cardType. For example, DiscountCard with an empty wm falls back to
        // DiscountCard.cardType.
        var paymentType = if (paymentMethod == PaymentMethod.PartPay && !zip.isNullOrEmpty()) {
            zip
        } else if (paymentMethod == PaymentMethod.DiscountCard && !wm.isNullOrEmpty()) {
            wm
        } else {
            paymentMethod?.cardType
        }
        // Exactly one of instrument id or payment type is sent. A null payment type falls back to
        // CreditCard's card type.
        mViewModel.initiatePayment(
            if (useInstrument) paymentInstrumentId else null,
            if (!useInstrument) paymentType ?: PaymentMethod.CreditCard.cardType else null,
            ignoreLoyalty,
            smsNotificationOptIn
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mPaymenturls = it
                checkoutStateManager.paymentUrlsLoaded()
                // Stores CANCELLED as the status for the next cart fetch. shouldOverrideUrlLoading
                // replaces it with SUCCESS or FAIL once a callback URL arrives.
                checkoutStateManager.setNextGetCartPaymentStatus(PaymentStatus.CANCELLED)
                initPaymentWebview()
                hideWaiting()
            }, {
                // Failure branch: the state is marked failed and the spinner hidden before the
                // error is classified and the screen finishes with result 1007.
                checkoutStateManager.setStatePaymentFailed()
                hideWaiting()
                val errorData = it.getErrorData()
                val errorTitle = errorData.errorTitle
                val errorMessage = errorData.uiMessage
                val errorAction = errorData.errorAction
                // An out-of-stock error takes priority. It navigates up to the cart instead of
                // returning a payment result.
                if (ErrorsHelper.INSTANCE.hasErrorClass(errorData, ErrorCodes.OUT_OF_STOCK_ERROR)) {
                    errorOutOfStock(errorData)
                    return@subscribe
                }
                // Checks run in order and the first match wins. Class names are compared
                // case-insensitively, and a null class is always GENERIC.
                val errorType = when {
                    errorData.errorClass == null -> PaymentErrorType.GENERIC
                    errorData.errorClass.equals("LOYALTY_CANNOT_LOCK_REWARD", true) -> PaymentErrorType.LOYALTY
                    errorData.errorClass.equals("COVID19_LEVEL4_RESTRICTED", true) -> PaymentErrorType.RESTRICTED_CART_ITEMS
                    errorData.isInvalidShippingAddress() -> PaymentErrorType.INVALID_SHIPPING_ADDRESS
                    errorData.isInvalidClickAndCollectStore() -> PaymentErrorType.INVALID_CLICK_COLLECT_STORE
                    else -> PaymentErrorType.GENERIC
                }
                trackFirebaseError(it)
                setPaymentResult(990, cartInfo, null, errorMessage, errorTitle, errorAction, errorType)
            }).apply {
                // Added to both composites. networkCallSubscription is cleared in onDestroy, and
                // compositeSubscription comes from the base activity.
                networkCallSubscription.add(this)
                compositeSubscription.add(this)
            }
    }

    /**
     * True only when the error class and the full description both match the expected text,
     * ignoring case. A null class or description gives false.
     */
    private fun ErrorData.isInvalidShippingAddress(): Boolean {
        return this.errorClass != null && this.errorDescription != null &&
                errorClass.equals("DemandWare:ValidationException", true) &&
                errorDescription.equals(
                    "No shipping address was specified. " +
                            "Please provide a valid shipping address.",
                    true
                )
    }

    /**
     * Same validation class as above, but decided by arguments.validationPath instead of the
     * description. A null path gives false.
     */
    private fun ErrorData.isInvalidClickAndCollectStore(): Boolean {
        return this.errorClass != null && this.arguments?.validationPath != null &&
                errorClass.equals("DemandWare:ValidationException", true) &&
                arguments?.validationPath.equals("GEPFromStoreInvalid", true)
    }

    /**
     * Logs a "load_payment_url" error. The description falls back to the throwable's message when
     * the error data has none.
     */
    private fun trackFirebaseError(throwable: Throwable) {
        throwable.getErrorData().let { error ->
            analyticsHub.logFirebaseError(
                FirebaseAppErrorBuilder()
                    .event("load_payment_url")
                    .code(error.code)
                    .screen("Payment")
                    .description(error.errorDescription ?: throwable.message)
                    .build()
            )
        }
    }

    /**
     * Copies the order id into cartInfo before loading. When the URL is null, nothing is loaded
     * and the order id is not copied.
     */
    private fun initPaymentWebview() {
        mPaymenturls?.url?.let {
            cartInfo?.orderId = mPaymenturls?.orderId
            webView.loadUrl(it)
        }
    }

    /**
     * Writes the same keys onCreate reads and skips null values. Because onCreate restores from
     * the bundle only when EXTRA_PAYMENT_METHOD is present, an instrument-only payment is restored
     * from the intent instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (paymentMethod != null) {
            outState.putSerializable("EXTRA_PAYMENT_METHOD", paymentMethod)
        }
        if (paymentInstrumentId != null) {
            outState.putString("EXTRA_PAYMENT_INSTRUMENT_ID", paymentInstrumentId)
        }
        if (ignoreLoyalty != null) {
            outState.putBoolean("EXTRA_PAYMENT_IGNORE_LOYALTY", ignoreLoyalty!!)
        }
        if(gaPaymentOption!=null){
            outState.putString("GA_PAYMENT_OPTION",gaPaymentOption)
        }
        if(gaPaymentType!=null){
            outState.putString("GA_PAYMENT_TYPE",gaPaymentType)
        }
        if(smsNotificationOptIn!=null){
            outState.putBoolean("EXTRA_PAYMENT_SMS_NOTIFICATION_OPT_IN",smsNotificationOptIn!!)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // If the window has already passed, isValidTimeLimit has already finished the screen.
        // Otherwise a timer is armed for the time left; for example, a resume 10 minutes after the
        // stamp gives 300000 ms, and onFinish ends the screen 5 minutes later.
        if (isValidTimeLimit()) {
            val millis = millisRemaining()
            countDownTimer = object : CountDownTimer(millis, 3000) {
                // Only onFinish matters, so the 3000 ms tick interval has no effect.
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    paymentThresholdReached()
                }
            }
            countDownTimer?.start()
        }

        // Track screen view
        val param = Bundle()
        param.putString("pageType", pageType)

        analytics.firebaseTracker()
            .trackFirebaseScreen(analyticsScreenName, this, param)
    }

    override fun onDestroy() {
        // Disposes the payment and cart calls still running, so their callbacks cannot reach a
        // destroyed activity.
        networkCallSubscription.clear()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The timer is rebuilt from the stored stamp in onResume, so time spent paused still
        // counts toward the limit.
        countDownTimer?.cancel()
    }

    // The payment page is valid for 15 minutes after it was first shown
    private fun isValidTimeLimit(): Boolean {
        // Has a side effect: the first call after a reset stamps the time and returns true. Later
        // calls return false, after ending the screen, once more than 900000 ms have passed.
        val currentTimeStamp = System.currentTimeMillis()
        return if (lastLoadedTimeStamp == 0L) {
            lastLoadedTimeStamp = currentTimeStamp
            true
        } else if (currentTimeStamp - lastLoadedTimeStamp > 900000L) {
            paymentThresholdReached()
            false
        } else {
            true
        }
    }

    private fun millisRemaining(): Long {
        // Time left in the window, never negative. For example, 901000 ms after the stamp gives
        // max(-1000, 0) = 0.
        return (900000L - (System.currentTimeMillis() - lastLoadedTimeStamp)).coerceAtLeast(
            0L
        )
    }

    private fun setupErrorWidget() {
        mErrorWidget = findViewById(R.id.error_widget)
    }

    private fun setupActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setIcon(null)
    }

    override fun onErrors(error: ErrorData) {
        showErrors(error)
    }

    /**
     * Posts to the UI thread so callers may report from any thread. Cart-empty codes open a
     * blocking dialog, any other error goes to the error widget, and null is ignored.
     */
    private fun showErrors(error: ErrorData?) {
        runOnUiThread {
            if (error != null) {
                if (error.hasAnyErrorsCodes(ErrorCodes.CART_EMPTY_ERROR_CODES)) {
                    onCartIsEmpty()
                } else {
                    mErrorWidget.setErrors(error)
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled. OK finishes without setting a result, so the caller gets the
     * default result.
     */
    private fun onCartIsEmpty() {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.oops_no_cart)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, which -> finish() }
            .show()
    }

    /**
     * Shows and hides the spinner around page loads, records load and HTTP failures, and turns the
     * success and failure callback URLs into a cart refresh followed by a payment result.
     */
    private inner class PaymentWebViewClient : WebViewClient() {
        /**
         * Old-style callback. Because the newer onReceivedError below calls super, and the
         * framework's default forwards main-frame failures to this overload, a failed main page
         * ends the payment with result 1007 and no message.
         */
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            hideWaiting()
            analyticsHub.logFirebaseError(
                FirebaseAppErrorBuilder()
                    .event("action_payment")
                    .code(errorCode)
                    .screen("Payment")
                    .description(description ?: "-")
                    .build()
            )
            val timestamp =
                getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC
                )
            logManager.logEvent(
                "Request Start Time: -" + "\n" +
                        "Request End Time: " + timestamp + "\n" +
                        "RequestUrl: " + failingUrl + "\n" +
                        "Response Code: " + errorCode + "\n" +
                        "Response Body: " + description
            )
            setPaymentResult(990, cartInfo, mPaymenturls?.orderId, null)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Logs every failed resource. Only main-frame failures end the payment, through the
            // super call into the older overload.
            super.onReceivedError(view, request, error)
            val timestamp =
                getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC
                )
            // Missing request or error fields are logged as an empty string or -1 instead of null.
            val requestUrl = request?.url?.toString() ?: ""
            val errorCode = error?.errorCode ?: -1
            val errorMessage = error?.description?.toString() ?: ""
            logManager.logEvent(
                "Request Start Time: -" + "\n" +
                        "Request End Time: " + timestamp + "\n" +
                        "RequestUrl: " + requestUrl + "\n" +
                        "Response Code: " + errorCode + "\n" +
                        "Response Body: " + errorMessage
            )
        }

        /**
         * Every HTTP error is logged, for the main page or any sub-resource. Only a 502 ends the
         * payment, with a support message and BAD_GATEWAY_502.
         */
        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            val timestamp =
                getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC
                )
            val requestUrl = request?.url?.toString() ?: ""
            val errorCode = errorResponse?.statusCode ?: -1
            val errorMessage = errorResponse?.reasonPhrase ?: ""
            logManager.logEvent(
                "Request Start Time: -" + "\n" +
                        "Request End Time: " + timestamp + "\n" +
                        "RequestUrl: " + requestUrl + "\n" +
                        "Response Code: " + errorCode + "\n" +
                        "Response Body: " + errorMessage
            )
            if (errorCode == 502) {
                setPaymentResult(
                    990,
                    cartInfo,
                    mPaymenturls?.orderId,
                    getString(R.string.dialog_order_failed_msg_contact_customer_support),
                    null,
                    null,
                    PaymentErrorType.BAD_GATEWAY_502
                )
            }
        }

        /**
         * Compares lowercased URLs by substring, so query strings or a different host path still
         * match. Returning true stops the WebView from loading the callback page; any other URL
         * loads normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Timber.d("Browser url : $url")
            val browserUrl = url.lowercase(Locale.ROOT)
            if (browserUrl.contains(BackendEndpoints.paymentSuccessUrl.lowercase(Locale.ROOT)) ||
                browserUrl.contains(BackendEndpoints.paymentFailureUrl.lowercase(Locale.ROOT))
            ) {
                Timber.d("Hijacking the url into app")
                showWaiting()
                // If a URL contains both the success and failure strings, it counts as success.
                val isSuccess = browserUrl.contains(BackendEndpoints.paymentSuccessUrl.lowercase(Locale.ROOT))
                val status = if (isSuccess) PaymentStatus.SUCCESS else PaymentStatus.FAIL
                // A card is saved only when the user is logged in, the payment succeeded, no
                // stored instrument was used and the switch is checked.
                var saveCard =
                    appSession.isLoggedIn && isSuccess && TextUtils.isEmpty(paymentInstrumentId) && mSaveCardSwitch.isChecked
                if (isSuccess) {
                    checkoutStateManager.setStatePaymentSuccessful(saveCard)
                } else {
                    checkoutStateManager.setStatePaymentFailed()
                }
                // Replaces the earlier CANCELLED so the cart fetch reports the real outcome. It is
                // cleared only after a successful fetch.
                checkoutStateManager.setNextGetCartPaymentStatus(status)
                // The refreshed cart supplies the failure flash messages and cancellation text. If
                // the fetch fails, null is passed and a failed payment gets an empty message.
                checkoutStateManager.fetchUserCart().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        checkoutStateManager.setNextGetCartPaymentStatus(null)
                        hideWaiting()
                        firePaymentsCallBack(isSuccess, it)
                    }, {
                        hideWaiting()
                        firePaymentsCallBack(isSuccess, null)
                    })
                    .apply {
                        compositeSubscription.add(this)
                    }
                analytics.googleTracker().trackGAEvent(
                    "Checkout",
                    "DPS Payment Details",
                    if (isSuccess) "Success" else "Failure",
                    0
                )
                if (appSession.isLoggedIn && TextUtils.isEmpty(paymentInstrumentId) && mSaveCardSwitch.visibility == View.VISIBLE) {
                    analytics.googleTracker().trackGAEvent(
                        "Checkout",
                        "Save Card",
                        if (saveCard) "Yes" else "No",
                        0
                    )
                }
                if (isSuccess) {
                    // Read before setStateUserShopped, so "New Shopper" describes the user as they
                    // were before this order.
                    val shoppingCount = checkoutStateManager.getShoppingCount()
                    val userShoppedOnce = checkoutStateManager.hasUserShoppedOnce()
                    analytics.googleTracker().trackGAEvent(
                        "Checkout",
                        "New Shopper",
                        if (userShoppedOnce) "No" else "Yes",
                        shoppingCount.toLong()
                    )
                    checkoutStateManager.setStateUserShopped()
                    gaPaymentOption?.let {
                        analytics.googleTracker().trackGAEvent(
                            "Checkout",
                            "Payment Option", it, 0
                        )
                    }
                    gaPaymentType?.let {
                        analytics.googleTracker().trackGAEvent(
                            "Checkout",
                            "Payment Type Info", it, 0
                        )
                    }
                }
                return true
            }
            return false
        }

        /**
         * Success always gives 991 and uses the activity's own cartInfo, not the refreshed one. On
         * failure, a previousPayment responseText equal to "USER CANCELLED" (any case) gives 992
         * and result 1008. Otherwise the result is 990, with the non-empty flash messages joined
         * without separators, for example "A" and "B" giving "AB".
         */
        private fun firePaymentsCallBack(success: Boolean, cartInfo: CartInfo?) {
            var code = if (success) 991 else 990
            if (success) {
                setPaymentResult(code, this@PaymentsActivity.cartInfo, mPaymenturls?.orderId, null)
            } else {
                val status = cartInfo?.previousPayment?.responseText
                if ("USER CANCELLED".equals(status, true)) {
                    code = 992
                }
                val sb = StringBuilder()
                cartInfo?.flash?.let {
                    for (flash in it) {
                        if (flash != null) {
                            if (!TextUtils.isEmpty(flash.message)) {
                                sb.append(flash.message)
                            }
                        }
                    }
                }
                setPaymentResult(code, this@PaymentsActivity.cartInfo, mPaymenturls?.orderId, sb.toString())
            }
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Each page load shows the non-cancelable spinner, and onPageFinished hides it again.
            showWaiting()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // Makes the WebView visible when a page finishes, then sends the one-time checkout
            // events.
            view.visibility = View.VISIBLE
            hideWaiting()
            checkLogFirebaseEvent()
            super.onPageFinished(view, url)
        }
    }

    /**
     * Maps the internal code to an activity result and finishes: 990 gives 1007 with message,
     * title, action and error type extras; 991 gives 1012 with the thank-you data; 992 gives 1008;
     * 993 gives 1011. Any other value only logs and leaves the screen open.
     */
    fun setPaymentResult(
        result: Int,
        cartInfo: CartInfo?,
        transactionId: String?,
        message: String?,
        errorTitle: String? = null,
        action: String? = null,
        paymentErrorType: PaymentErrorType = PaymentErrorType.GENERIC
    ) {
        Timber.d("setPaymentResult : $result")
        when (result) {
            990 -> {
                val timestamp =
                    getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC
                    )
                logManager.logEvent(
                    "Request Start Time: -" + "\n" +
                            "Request End Time: " + timestamp + "\n" +
                            "RequestUrl: Payment Webview" + "\n" +
                            "Response Code: -" + "\n" +
                            "Response Body: Payment Failed"
                )
                val resultIntent = Intent()
                // Null and empty strings are both left out of the result intent.
                if (!TextUtils.isEmpty(message)) {
                    resultIntent.putExtra("EXTRA_MSG", message)
                }
                if (!TextUtils.isEmpty(errorTitle)) {
                    resultIntent.putExtra("EXTRA_TITLE", errorTitle)
                }
                if (!TextUtils.isEmpty(action)) {
                    resultIntent.putExtra("EXTRA_ACTION", action)
                }
                // Always attached, so a caller reading it gets GENERIC when no type was given.
                resultIntent.putExtra("EXTRA_PAYMENT_ERROR_TYPE", paymentErrorType)
                setResult(1007, resultIntent)
                finish()
            }
            991 -> {
                // Successful order: side effects and analytics run first, then the thank-you
                // result is set.
                appSession.shouldReloadHomeScreen = true
                appReviewManager.fetchReviewInfo()
                fetchHashedEmailForWeldeVexIdentifyGuestUser()
                // Clears the shared cart. The cartInfo parameter still holds the order data for
                // the trackers below.
                cartManager.cartInfo = null
                val cartShipments = cartInfo?.shipments
                // The transaction-based trackers run only when both the order id and the cart are
                // present. The shipping method is looked up from the first shipment's method.
                transactionId?.let { id ->
                    cartInfo?.let { info ->
                        trackSalesForceConversionAnalytics(info, id)
                        val shippingMethod = configManager
                            .getShippingMethod(cartShipments?.get(0)?.method)
                        trackEcommercePurchaseEvent(info, id, shippingMethod)
                        trackPurchaseEvent(info, id, shippingMethod)
                        trackPurchaseEventAdobe(info, id)
                        if (configManager.isGroupByEnabled()) {
                            logGroupByOrderEvent(info)
                        }
                    }
                }
                cartInfo?.let { checkoutCartInfo ->

                    weldeVexManager.firePurchaseEvent(checkoutCartInfo)

                    facebookTracker
                        .logPurchase(
                            BigDecimal((checkoutCartInfo.priceInfo?.total ?: 0f).toString()),
                            AnalyticsConstants.CURRENCY_NZD,
                            checkoutCartInfo.toFacebookAnalyticsPurchaseBundle()
                        )
                    checkoutCartInfo.cartItems?.forEach { cartItem ->
                        facebookTracker
                            .logPurchase(
                                BigDecimal((checkoutCartInfo.priceInfo?.total ?: 0f).toString()),
                                AnalyticsConstants.CURRENCY_NZD,
                                checkoutCartInfo.toFacebookAnalyticsPurchaseBundle()
                            )
                    }
                }
                // Any exception from the shipmate event or saving the shipmate flag is swallowed,
                // so the thank-you result is still set.
                try {
                    analytics.googleTracker().trackGAEvent(
                        "Checkout",
                        "Shipmate Order",
                        if (cartInfo?.shipMate == true) "Yes" else "No",
                        0
                    )
                    userManager.saveIsShipmateUser(cartInfo?.shipMate ?: false)
                } catch (e: Exception) {
                }
                val loyaltyId = appSession.getLoyaltyId()
                val salesforceId = appSession.getSalesforceCustomerId()
                val gaId = analytics.googleTracker().gaClientId
                // True when at least one shipment is not a marketplace shipment; the next value is
                // true when at least one is. Both are false when shipments is null.
                val isOnlyHdCart =
                    cartShipments?.any { !it.isMarketPlaceShipment } ?: false
                val isMarketplaceInCart =
                    cartShipments?.any { it.isMarketPlaceShipment } ?: false
                // A pickup whose promise code equals OTHER's code gives Pickup, any other pickup
                // gives FastPickup, and every other shipment type gives Delivery.
                var shippingValue: SurveyShippingValue =
                    if (cartInfo?.shipmentType == "pickup") {
                        val deliveryType = checkoutStateManager.getFulfillmentPromiseCode()
                        if (deliveryType == ClickAndCollectDeliveryType.OTHER.toFulfillmentPromiseCode()) {
                            SurveyShippingValue.Pickup
                        } else {
                            SurveyShippingValue.FastPickup
                        }
                    } else {
                        SurveyShippingValue.Delivery
                    }
                val surveyParamData = SurveyParamData(
                    loyaltyId, salesforceId, transactionId, gaId,
                    isOnlyHdCart,
                    isMarketplaceInCart,
                    shippingValue
                )
                mViewModel.clearTemporaryAddressInSharedPreferences()
                // The caller receives the order id and the survey data under result 1012.
                val data = Intent("ACTION_SHOW_THANK_YOU")
                data.putExtra("EXTRA_ORDER_ID", transactionId)
                data.putExtra("survey_param_data", surveyParamData)
                setResult(1012, data)
                finish()
            }
            992 -> {
                val timestamp =
                    getFormattedDateForMillisecondTimeStamp(System.currentTimeMillis(), DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC
                    )
                logManager.logEvent(
                    "Request Start Time: -" + "\n" +
                            "Request End Time: " + timestamp + "\n" +
                            "RequestUrl: Payment Webview" + "\n" +
                            "Response Code: -" + "\n" +
                            "Response Body: CANCELLED"
                )
                setResult(1008)
                finish()
            }
            993 -> {
                setResult(1011)
                finish()
            }
        }
    }

    /**
     * Only guests with an email on the cart trigger the hashed-email request.
     */
    private fun fetchHashedEmailForWeldeVexIdentifyGuestUser() {
        if (!appSession.isLoggedIn && cartInfo?.email != null) {
            mViewModel.fetchHashedEmail(cartInfo!!.email!!)
        }
    }

    /**
     * Sends one "ecommerce_purchase" event per group of at most 15 items. For example, 32 items
     * send 3 events of 15, 15 and 2, and null cartItems send none.
     */
    private fun trackEcommercePurchaseEvent(
        cartInfo: CartInfo,
        transactionId: String,
        shippingMethod: String?
    ) {
        val MAX_ITEM_PER_EVENT = 15
        val cartItemsChunk = cartInfo.cartItems?.chunked(size = MAX_ITEM_PER_EVENT)

        cartItemsChunk?.forEach { cartItems ->
            val eventBundle  = cartInfo.toFirebaseAnalyticsPurchaseBundle(transactionId,
                browseRepository.getCachedAllCategories(), cartItems, shippingMethod)
            analytics.firebaseTracker().trackEvent("ecommerce_purchase", eventBundle)
        }

    }

    /**
     * Sends a single "purchase" event covering the whole cart, unlike the chunked event above.
     */
    private fun trackPurchaseEvent(
        cartInfo: CartInfo,
        transactionId: String,
        shippingMethod: String?,
    ) {
        val eventBundle = cartInfo.toFirebaseAnalyticsPurchaseBundle(transactionId,
        browseRepository.getCachedAllCategories(), deliveryCarrier = shippingMethod)

        analytics.firebaseTracker().trackEvent("purchase", eventBundle)
    }

    /**
     * For guests, the SHA-256 hex of the lowercased email is set as an identity only for this
     * event and reset to null right after, so it does not carry over to later Adobe events.
     */
    private fun trackPurchaseEventAdobe(
        cartInfo: CartInfo,
        transactionId: String
    ) {
        val products = cartInfo.toAdobeAnalyticsProductXdm(
            browseRepository.getCachedAllCategories()
        )
        val data = cartInfo.toAdobeAnalyticsCommerceXdm(
            transactionId,
            !appSession.isLoggedIn
        )

        analytics.adobeTracker().apply {
            if (!appSession.isLoggedIn) {
                setId("Email_LC_SHA256", cartInfo.email?.lower()?.toSha256Hex())
            }
            trackEvent("commerce.purchases", data, products.orEmpty())
            if (!appSession.isLoggedIn) {
                setId("Email_LC_SHA256", null)
            }
        }
    }

    /**
     * Builds a Salesforce conversion from the cart, the order id, the total delivery cost and the
     * cart's discount.
     */
    private fun trackSalesForceConversionAnalytics(cartInfo: CartInfo, orderId: String) {
        val piCart = cartInfo.toSalesForcePiCart()
        val piOrder = PiOrder(
            piCart,
            orderId,
            cartInfo.totalDeliveryCost,
            cartInfo.getDiscount()
        )
        analytics.salesforceTracker().trackConversion(piOrder)
    }

    /**
     * Sends a GroupBy order beacon with the configured collection, metadata built for version
     * string "13.6.1", and one experiment entry. The experiment's id and variant may be null when
     * no experiment is configured.
     */
    private fun logGroupByOrderEvent(cartInfo: CartInfo) {
        val collection = configManager.groupByConfig?.collection
        val event = cartInfo.toGbTrackerOrderEvent(collection)
        val metadata = getGroupByMetaData("13.6.1")
        val orderBeacon = OrderBeacon().apply {
            setEvent(event)
            setMetadata(metadata.toGbTrackerMetadata())
            setExperiments(
                arrayListOf(
                    Experiments(
                        configManager.getGroupByExperiment()?.experimentId,
                        configManager.getGroupByExperiment()?.experimentVariant,
                    )
                )
            )
        }

        analytics.gbTracker().orderEvent(orderBeacon)
    }


    /**
     * Sends the user back to CartActivity with the error attached and ACTION_SHOW_OUT_OF_STOCK as
     * its action. No result is set for the caller.
     */
    private fun errorOutOfStock(error: ErrorData?) {
        val data = Intent(this, CartActivity::class.java)
        if (error != null) {
            data.putExtra("EXTRA_ERROR_DATA", error)
        }
        data.action = "ACTION_SHOW_OUT_OF_STOCK"
        NavUtils.navigateUpTo(this, data)
    }

    /**
     * Ends the screen with result 1009. It is called when the 15-minute window has passed, either
     * on resume or from the timer.
     */
    fun paymentThresholdReached() {
        setResult(1009)
        finish()
    }

    /**
     * Reuses the dialog found by its class-name tag and shows it only when it is not already
     * added, so repeated calls do not stack dialogs.
     */
    fun showWaiting() {
        var waitingDialog =
            supportFragmentManager.findFragmentByTag(WaitingDialog::class.java.simpleName) as? DialogFragment
        if (waitingDialog == null) {
            waitingDialog = WaitingDialog.newInstanceNotCancelable()
            waitingDialog.show(
                supportFragmentManager,
                WaitingDialog::class.java.simpleName
            )
        } else if (!waitingDialog.isVisible && !waitingDialog.isAdded) {
            waitingDialog.show(
                supportFragmentManager,
                WaitingDialog::class.java.simpleName
            )
        }
    }

    /**
     * Dismisses every DialogFragment on the screen, not only the waiting dialog. Dismissing allows
     * state loss so it does not throw after state is saved, and other exceptions are swallowed.
     */
    fun hideWaiting() {
        val fragments: List<Fragment?>
        try {
            fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is DialogFragment) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        } catch (exception: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up navigation behaves like back, giving result 1008.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        if (id == R.id.action_close) {
            hideKeyboard()
            val authType = if (appSession.isLoggedIn) "Sign In" else "Guest"
            analytics.googleTracker().trackGAEvent(
                "Checkout",
                "Exit Checkout",
                authType,
                0
            )
            // Leaving through close gives 1008 when the order state is 1. Otherwise the cart is
            // refreshed silently and the result is 1000.
            if (checkoutStateManager.getOrderState() == 1) {
                setResult(1008)
            } else {
                checkoutStateManager.fetchUserCartSilently()
                setResult(1000)
            }
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.checkout, menu)
        return true
    }

    /**
     * Back always reports result 1008 before finishing, whatever state the payment is in.
     */
    override fun onBackPressed() {
        setResult(1008)
        finish()
    }

    companion object {
        private val TAG = PaymentsActivity::class.java.simpleName
    }
}
