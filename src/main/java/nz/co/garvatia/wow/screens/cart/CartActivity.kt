/*
 * Shows the shopping cart screen. It merges cart state from cartViewModel with band sections from
 * bandViewModel into one LiveData, which a Compose view renders. It also runs the panel for
 * recovering a cached cart, the validation flow that ends by starting CheckoutActivity, and the
 * dialogs for quantity, removal, stock and coupon problems. User actions go to cartViewModel or
 * checkoutViewModel, and results come back through observed LiveData or through onActivityResult,
 * using request code 101 for checkout and 102 for the store picker. onCreate finds the lateinit
 * views before it registers the observers that use them, so that order must stay.
 */
package nz.co.garvatia.wow.screens.cart

import nz.co.garvatia.wow.screens.checkout.AbstractCheckoutActivity

import dagger.hilt.android.AndroidEntryPoint

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.deeplinkdispatch.DeepLink
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.coreui.analytics.BandAnalytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.screens.band.BandAdapter
import com.drateza.coreui.screens.band.BandItemDecorator
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandViewModel
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.CartItemError
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.synovo.common.extensions.lower
import javax.inject.Inject
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsCheckoutProgressBundle
import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsRemoveFromCartBundle
import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsViewItemListBundle
import nz.co.garvatia.wow.dialogs.LoginHalfCardFragment
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsListName
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.cart.adapters.RecoverCartItemsAdapter
import nz.co.garvatia.wow.screens.cart.compose.data.CartDisplayState
import nz.co.garvatia.wow.screens.checkout.CartOperation
import nz.co.garvatia.wow.screens.checkout.CartOperationContext
import nz.co.garvatia.wow.screens.checkout.CheckoutActivity
import nz.co.garvatia.wow.screens.checkout.CheckoutContext
import nz.co.garvatia.wow.screens.checkout.SuccessfulPurchaseActivity
import nz.co.garvatia.wow.screens.checkout.survey.SurveyParamData
import nz.co.garvatia.wow.screens.products.ProductDetailParams
import nz.co.garvatia.wow.screens.stores.StorePickerActivity
import nz.co.garvatia.wow.utils.CartHelper

@AndroidEntryPoint(AbstractCheckoutActivity::class)
@DeepLink("https://{host}/cart", "https://{host}/cart/")
class CartActivity : Hilt_CartActivity(), ChangeQuantityDialogFragment.IOnQuantityChangedListener,
    LoginHalfCardFragment.ILoginHalfCardCallbacks {

    companion object

    val cartViewModel: CartViewModel by viewModels()
    val bandViewModel: BandViewModel by viewModels()
    /**
     * Assigned in onCreate to a MediatorLiveData that merges cart state with bands. Each emission
     * replaces the Compose content.
     */
    private lateinit var cartDisplayState: LiveData<CartDisplayState?>
    /**
     * Sent as the "pageType" value in the Firebase screen bundle on every resume.
     */
    private val pageType = "cart"
    /**
     * Built with the activity and attached to the restorable items list in onCreate. It is fed by
     * cartViewModel.restorableCartItems.
     */
    private val recoverCartItemsAdapter = RecoverCartItemsAdapter()
    private lateinit var recoverCartProgress: ProgressBar
    private lateinit var btnRecoverCart: MaterialButton
    private lateinit var btnClearCachedCart: MaterialButton
    private lateinit var tvRecoverCartMessage: TextView
    private lateinit var recoverCartContainer: ConstraintLayout
    @Inject
    lateinit var cartHelper: CartHelper
    private lateinit var rvRecoverableCartItems: RecyclerView
    private lateinit var btnRetryRecoverableCart: Button
    private lateinit var bandAdapter: BandAdapter

    /**
     * Lowercased in onResume and used as the Firebase screen name.
     */
    override val analyticsName = "Your Cart"

    override fun getRootContainerId() = R.id.cart_container

    /**
     * Order matters here: the layout is set, then the merged state is built, then views are looked
     * up, and only then are observers registered, because the observers touch the lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        // Combines the cart display state with the latest band sections
        val displayState = MediatorLiveData<CartDisplayState?>()
        // Holds the latest bands so that each new cart state is copied with them. It starts empty,
        // so a cart state that arrives first renders with no bands.
        var bandSections: List<BandSection> = emptyList()
        displayState.addSource(cartViewModel.cartDisplayState) { state ->
            displayState.value = state?.copy(bands = bandSections)
        }
        // If bands arrive before any cart state, displayState.value is null and stays null after
        // the safe call. The bands are still kept and applied when the next cart state arrives.
        displayState.addSource(bandViewModel.bandSections) { sections ->
            bandSections = sections.filterIsInstance<BandSection>()
            displayState.value = displayState.value?.copy(bands = bandSections)
        }
        cartDisplayState = displayState
        // A missing or blank page name means bands are never requested, and the display state
        // keeps an empty band list.
        val pageName = configManager.pageNames?.cart ?: ""
        if (pageName.isNotBlank()) {
            bandViewModel.pageName = pageName
            lifecycleScope.launch {
                // The fetch waits until the activity is first resumed, and is launched once per
                // onCreate.
                lifecycle.whenResumed {
                    bandViewModel.getBandSections()
                }
            }
        }

        recoverCartContainer = findViewById(R.id.recover_cart_container)
        recoverCartProgress = findViewById(R.id.recover_cart_progress_bar)
        tvRecoverCartMessage = findViewById(R.id.tv_recover_cart_message)
        // Adds the restorable items to the cart through checkoutViewModel. Success or failure
        // comes back through showCartInfo or handleFailure.
        btnRecoverCart = findViewById<MaterialButton>(R.id.btn_recover_cart).apply {
            setOnClickListener {
                performCachedCartRecovery()
                analytics.googleTracker()
                    .trackGAEvent("Cart Recoverable", "Recover", "")
            }
        }
        // Clears both the guest cart and the logged-in cart, whichever session is active.
        btnClearCachedCart = findViewById<MaterialButton>(R.id.btn_clear_all_items).apply {
            setOnClickListener {
                cartViewModel.clearGuestCart()
                cartViewModel.clearLoggedInUserCart()
                analytics.googleTracker()
                    .trackGAEvent("Cart Recoverable", "Clear", "")
            }
        }
        // Fetches the restorable items again, which sends the stock state back through LOADING.
        btnRetryRecoverableCart = findViewById<Button>(R.id.btn_retry_recoverable_cart).apply {
            setOnClickListener {
                cartViewModel.fetchRestorableCartItems()
            }
        }
        rvRecoverableCartItems = findViewById<RecyclerView>(R.id.rv_expired_cart_items).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = recoverCartItemsAdapter
            setHasFixedSize(true)
            val divider = DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(this.context, R.drawable.list_divider)
            // If the drawable cannot be loaded, the divider keeps its default look.
            drawable?.let {
                divider.setDrawable(it)
            }
            addItemDecoration(divider)
        }
        cartViewModel.cartValidationLiveData.observe(
            this,
        ) { validationEvent ->
            onCartValidationResult(validationEvent)
        }

        cartViewModel.restorableCartItems.observe(this) {
            recoverCartItemsAdapter.setRestorableCartItems(it)
        }

        // LOADING and ERROR disable and dim the recover button to alpha 0.5, and READY_TO_RECOVER
        // enables it at full alpha. UNABLE_TO_RECOVER does not touch the button, so the button
        // keeps the disabled state set by LOADING. ERROR leaves the list's visibility as it was.
        cartViewModel.restorableCartItemsState.observe(this) { state ->
            when (state) {
                RestorableCartItemStockState.LOADING -> {
                    recoverCartProgress.show()
                    rvRecoverableCartItems.hide()
                    btnRetryRecoverableCart.hide()
                    btnRecoverCart.apply {
                        isEnabled = false
                        alpha = 0.5F
                    }
                }
                RestorableCartItemStockState.READY_TO_RECOVER -> {
                    recoverCartProgress.hide()
                    btnRetryRecoverableCart.hide()
                    rvRecoverableCartItems.show()
                    btnRecoverCart.apply {
                        isEnabled = true
                        alpha = 1.0F
                    }
                }
                RestorableCartItemStockState.UNABLE_TO_RECOVER -> {
                    rvRecoverableCartItems.show()
                    recoverCartProgress.hide()
                    btnRetryRecoverableCart.hide()
                }
                RestorableCartItemStockState.ERROR -> {
                    btnRetryRecoverableCart.show()
                    recoverCartProgress.hide()
                    btnRecoverCart.apply {
                        isEnabled = false
                        alpha = 0.5F
                    }
                }
                else -> {}
            }
        }

        // EMPTY_CART and CART_WITH_ITEMS both hide the recovery panel. RECOVER_CART shows the
        // panel but leaves the main content as it was.
        cartViewModel.cartState.observe(this) { cartState ->
            when (cartState) {
                CartState.EMPTY_CART -> {
                    showEmptyScreen()
                    showCartRecovery(show = false)
                }
                CartState.RECOVER_CART -> {
                    showCartRecovery(show = true)
                }
                CartState.CART_WITH_ITEMS -> {
                    showCartRecovery(show = false)
                    showScreenContent()
                    // If cartInfo is null, both the removed-coupons message and the view_item_list
                    // event are skipped.
                    cartViewModel.cartInfo?.run {
                        if (removedCoupons?.isNotEmpty() == true) {
                            val couponsMessage = cartHelper.getRemovedCouponsMessage(this)
                            // The message is shown as a snackbar error, with -1 as its code.
                            showErrors(ErrorData(couponsMessage, -1))
                        }
                        analytics.firebaseTracker().trackEvent(
                            "view_item_list",
                            toFirebaseAnalyticsViewItemListBundle(
                                AnalyticsListName.CART.label,
                            ),
                        )
                    }
                }
                else -> {}
            }
        }

        // Every emission calls setContent again with the new state and passes this activity to
        // cartScreenContent.
        cartDisplayState.observe(this) {
            findViewById<ComposeView>(R.id.cart_screen_content).setContent {
                cartScreenContent(displayState = it, cartActivity = this)
            }
        }
    }

    /**
     * The checkout context is set to CART before any checkout observer is registered.
     */
    override fun subscribeUI() {
        super.subscribeUI()

        checkoutViewModel.checkoutContext = CheckoutContext.CART

        checkoutViewModel.deliveryAndClickAndCollectTimes.observe(this) { times ->
            cartViewModel.setDeliveryMethodTimes(times)
            // Delivery cost is tracked at most once until startCheckout resets the flag.
            trackDeliveryCostAndTimeFrame()
        }

        // Any value other than true, including null, shows the progress dialog.
        checkoutViewModel.enableProceedToCheckout.observe(this) { isEnabled ->
            when (isEnabled) {
                true -> hideProgressDialog()
                else -> showProgressDialog()
            }
        }

        cartViewModel.showPreferredStorePickerEvent.observe(this) {
            showDeliveryMethodStorePicker()
        }
    }

    /**
     * The flag lives in cartViewModel, and startCheckout clears it. While the delivery times are
     * still LOADING, tracking is skipped so that a later emission can try again. A null value
     * counts as not loading and is tracked.
     */
    private fun trackDeliveryCostAndTimeFrame() {
        if (!cartViewModel.hasTrackedDeliveryCosts) {
            val networkStates = checkoutViewModel.deliveryAndClickAndCollectTimes.value
            if (networkStates?.state != NetworkState.LOADING) {
                checkoutViewModel.trackSelectedDeliveryMethodCost(
                    "Cart",
                    "Delivery on Load",
                )
                cartViewModel.hasTrackedDeliveryCosts = true
            }
        }
    }

    /**
     * The result of validateCartAndProceedToCheckout arrives here. Only ValidCart goes on to
     * checkout, and every other case shows a message and stays on the cart.
     */
    private fun onCartValidationResult(validationEvent: CartValidationEvent) {
        when (validationEvent) {
            is CartValidationEvent.OutOfStock -> showOutOfStockMessage(validationEvent.outOfStockItems)
            is CartValidationEvent.InvalidCoupons -> showInvalidCouponMessage(validationEvent.invalidCoupons)
            is CartValidationEvent.InvalidDeliveryMethod -> handleInvalidDeliveryMethodEvent(
                validationEvent,
            )
            is CartValidationEvent.InvalidItemQuantity -> showMaxQuantityError(
                maxQuantityReachedItems = validationEvent.invalidQuantityItems,
                isPluralVariant = true,
            )
            is CartValidationEvent.InvalidCart -> displayInvalidCartMessage()
            is CartValidationEvent.ValidCart -> {
                // The chosen delivery cost is tracked under "Checkout" just before
                // CheckoutActivity starts.
                checkoutViewModel.trackSelectedDeliveryMethodCost(
                    "Checkout",
                    "Delivery Option",
                )
                startCheckout()
            }
        }
    }

    /**
     * A missing choice only shows a toast. The other two reasons list the items that do not fit
     * the chosen method.
     */
    private fun handleInvalidDeliveryMethodEvent(validationEvent: CartValidationEvent.InvalidDeliveryMethod) {
        when (validationEvent.invalidDeliveryMethodReason) {
            InvalidDeliveryMethodReason.NO_OPTION_SELECTED -> {
                Toast.makeText(
                    this,
                    "Please select a Delivery Method",
                    Toast.LENGTH_SHORT,
                ).show()
            }
            InvalidDeliveryMethodReason.CONTAINS_NON_DELIVERY_ITEMS -> {
                showNonDeliveryMessageForCartItems(validationEvent.invalidItems)
            }
            InvalidDeliveryMethodReason.CONTAINS_NON_CLICK_AND_COLLECT_ITEMS -> {
                showNonClickAndCollectMessageForCartItems(validationEvent.invalidItems)
            }
        }
    }

    /**
     * Every call with show = true sends three page and screen events and starts a new fetch of
     * restorable items.
     */
    private fun showCartRecovery(show: Boolean) {
        if (show) {
            analytics.salesforceTracker().trackPageView("Cart Recoverable")
            analytics.googleTracker().trackScreen("Cart Recoverable")
            analytics.googleTracker().trackGAEvent("Cart Recoverable", "Viewed", "")
            recoverCartContainer.show()
            cartViewModel.fetchRestorableCartItems()
            // The recovery message is shown only to guests.
            if (appSession.isLoggedIn().not()) {
                tvRecoverCartMessage.show()
            } else {
                tvRecoverCartMessage.hide()
            }
        } else {
            recoverCartContainer.hide()
        }
    }

    /**
     * The base class handles the result first. Then the view model receives it, and that feeds
     * cartState and the display state.
     */
    override fun showCartInfo(
        cartOperationContext: CartOperationContext?,
        cartInfo: CartInfo?,
    ) {
        super.showCartInfo(cartOperationContext, cartInfo)
        cartViewModel.setCartInfo(cartOperationContext, cartInfo)
        checkLogSplitCartGA()
    }

    /**
     * Posts the snackbar to the UI thread, because this may be called from a non-UI thread.
     */
    private fun showErrors(error: ErrorData) {
        runOnUiThread {
            showSnackBarError(error)
        }
    }

    /**
     * Clearing the flag lets delivery cost be tracked again on the next delivery times emission
     * after returning. The analytics events need a non-null cartInfo, but the checkout launch does
     * not. Request code 101 is handled in onActivityResult.
     */
    private fun startCheckout() {
        cartViewModel.hasTrackedDeliveryCosts = false
        checkoutViewModel.cartInfo?.let {
            analytics.firebaseTracker().trackEvent(
                "begin_checkout",
                it.toFirebaseAnalyticsCheckoutProgressBundle(
                    step = 1,
                    categoryLevels = browseRepository.getCachedAllCategories(),
                ),
            )

            val loginStatus = if (appSession.isLoggedIn()) "signed in" else "guest"
            analytics.firebaseTracker().trackEvent(
                "set_checkout_option",
                Bundle().apply {
                    putString("checkout_option", loginStatus)
                    putInt("checkout_step", 1)
                },
            )
        }
        startActivityForResult(Intent(this, CheckoutActivity::class.java), 101)
    }

    /**
     * A null list returns without showing anything. The size is passed twice: once to pick the
     * plural form and once as the format argument, so 3 items give the plural title with 3 in it.
     * The error status is 2 when isPluralVariant is true and 1 otherwise.
     */
    private fun showMaxQuantityError(
        maxQuantityReachedItems: List<CartItem>?,
        isPluralVariant: Boolean,
    ) {
        maxQuantityReachedItems ?: return
        val errorTitle = resources.getQuantityString(
            R.plurals.max_qty_reached_title,
            maxQuantityReachedItems.size,
            maxQuantityReachedItems.size,
        )

        // Sized up front to match the number of items.
        val validationErrorItems = ArrayList<CartItemError>(maxQuantityReachedItems.size)
        for (item in maxQuantityReachedItems) {
            validationErrorItems.add(
                CartItemError.newInstance(
                    cartItem = item,
                    cartErrorStatus = if (isPluralVariant) 2 else 1,
                ),
            )
        }

        val df = ProductValidationResultDialogFragment.newInstance(
            products = validationErrorItems,
            title = errorTitle,
            msg = null,
        )

        df.show(supportFragmentManager, ProductValidationResultDialogFragment::class.java.simpleName)
    }

    /**
     * Handled in two passes. The first looks at the request code and the second at the result code
     * alone. For example, request 101 with result 1001 sets the restriction and finishes, and the
     * early return skips the second pass. Request 102 with result 1012 sets the restriction in the
     * first pass, then clears the cart and opens SuccessfulPurchaseActivity in the second.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101,
            103,
            -> {
                when (resultCode) {
                    1001 -> {
                        setRestrictUpdateCartOnResume(true)
                        finish()
                        return
                    }
                }
            }
            102 -> {
                when (resultCode) {
                    1001 -> checkoutViewModel.preferredStoresUpdatedForClickAndCollect()
                    else -> setRestrictUpdateCartOnResume(true)
                }
            }
        }
        when (resultCode) {
            1012 -> {
                setRestrictUpdateCartOnResume(true)
                // Clears the cart that belongs to the current session type.
                if (!appSession.isLoggedIn()) {
                    cartViewModel.clearGuestCart()
                } else {
                    cartViewModel.clearLoggedInUserCart()
                }
                var orderId: String? = null
                var surveyParamData: SurveyParamData? = null

                // With no data, SuccessfulPurchaseActivity starts with neither extra.
                data?.let {
                    orderId = it.getStringExtra("EXTRA_ORDER_ID")

                    val extraSurveyParamData = it.getSerializableExtra(
                        "survey_param_data",
                    )

                    // Only a SurveyParamData is forwarded. A null value or any other type is
                    // dropped.
                    if (extraSurveyParamData is SurveyParamData) {
                        surveyParamData = extraSurveyParamData
                    }
                }

                Intent(this, SuccessfulPurchaseActivity::class.java).let { intent ->
                    if (orderId?.isNotEmpty() == true) {
                        intent.putExtra("EXTRA_ORDER_ID", orderId)
                    }

                    surveyParamData?.let { intent.putExtra("survey_param_data", it) }
                    startActivity(intent)
                }
                // Finishes the cart so that Back does not return to it.
                finish()
            }
            1000 -> {
                setRestrictUpdateCartOnResume(true)
                finish()
            }
        }
    }

    /**
     * A null list counts as size 0 when choosing the plural strings, and is still passed to the
     * dialog as null.
     */
    private fun showOutOfStockMessage(outOfStockItems: List<CartItem>?) {
        val size = outOfStockItems?.size ?: 0
        val errorTitle = resources.getQuantityString(R.plurals.out_of_stock_title, size)
        val errorMsg = resources.getQuantityString(R.plurals.out_of_stock_msg, size)
        val df = ProductValidationResultDialogFragment.newInstance(
            products = outOfStockItems,
            title = errorTitle,
            msg = errorMsg,
        )
        df.show(supportFragmentManager, ProductValidationResultDialogFragment::class.java.simpleName)
    }

    private fun displayInvalidCartMessage() {
        // The formatter is given a null list, and the resulting text goes to the overload below.
        val styledMessage = TextFormatHelper.getInstance().getFormattedListOfProductTitles(this, null)
        val scrollToIndex = -1
        displayInvalidCartMessage(styledMessage, scrollToIndex)
    }

    /**
     * The dialog cannot be cancelled, so the user has to tap OK, and OK only dismisses it.
     */
    private fun displayInvalidCartMessage(msg: SpannableStringBuilder?, scrollToIndex: Int) {
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.oops))
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
            }.show()
    }

    /**
     * The page view and the Firebase screen are tracked on every resume, including returns from
     * checkout and from the store picker.
     */
    override fun onResume() {
        super.onResume()
        weldeVexManager.trackCartPageView()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsName.lower(),
            this,
            Bundle().apply {
                putString("pageType", pageType)
            },
        )
    }

    /**
     * Null is ignored. If the method needs a preferred store, the store picker opens and no method
     * is set, and the 102 result decides what happens next. Delivery methods other than
     * ClickAndCollect and Delivery are ignored.
     */
    fun setDeliverMethod(delivery: DeliveryMethod?) {
        delivery ?: return
        if (cartViewModel.isDeliveryMethodPreferredStoreRequired(delivery)) {
            showDeliveryMethodStorePicker()
            return
        }

        when (delivery) {
            DeliveryMethod.ClickAndCollect -> {
                checkoutViewModel.setToClickAndCollect()
            }
            DeliveryMethod.Delivery -> {
                checkoutViewModel.setToDelivery()
            }
            else -> {}
        }
    }

    /**
     * Request code 102 is handled in onActivityResult. The picker slides up while this screen
     * fades out.
     */
    private fun showDeliveryMethodStorePicker() {
        startActivityForResult(Intent(this, StorePickerActivity::class.java), 102)
        overridePendingTransition(R.anim.slide_up, R.anim.fade_out)
    }

    /**
     * An item with an empty product id cannot open product details.
     */
    fun onCartItemClicked(cartItem: CartItem) {
        if (cartItem.productId.isEmpty()) return

        openProductDetails(
            ProductDetailParams(
                itemGist = cartItem,
                analyticsListName = AnalyticsListName.CART.label,
            ),
        )
    }

    /**
     * Items with no product id and bonus products cannot have their quantity changed. Otherwise
     * the dialog reports back through onQuantityChanged.
     */
    fun onCartItemQuantityClicked(cartItem: CartItem) {
        if (cartItem.productId.isEmpty() || cartItem.bonusProduct) {
            return
        }

        val df = ChangeQuantityDialogFragment.newInstance(cartItem)
        df.show(supportFragmentManager, ChangeQuantityDialogFragment::class.java.simpleName)
    }

    /**
     * The product name is bolded by its position in the text. The prefix is 29 characters long, so
     * for the name "Milk" the span covers 29 to 33. An empty or null name is replaced with "this
     * item" and nothing is bolded.
     */
    fun removeItem(cartItem: CartItem) {
        val message = SpannableStringBuilder()
            .append("Do you really want to remove ")
        if (cartItem.productName.isNullOrEmpty()) {
            message.append("this item")
        } else {
            val beforeLength = message.length
            message.append(cartItem.productName)
            message.setSpan(
                StyleSpan(Typeface.BOLD),
                beforeLength,
                message.length,
                0,
            )
        }
        message.append(" from your cart?")

        MaterialAlertDialogBuilder(this)
            .setTitle("Remove Item?")
            .setMessage(message)
            .setPositiveButton("Remove") { _, _ -> removeCartItemConfirmed(cartItem) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The weldeVex event fires first, even for an item without a cartItemId. Such an item then
     * returns before the removal and before the other two events.
     */
    private fun removeCartItemConfirmed(cartItem: CartItem) {
        weldeVexManager.fireRemoveFromCartEvent(cartItem)

        val cartItemId = cartItem.cartItemId ?: return
        checkoutViewModel.removeItem(cartItemId, cartItem.productId)

        analytics.firebaseTracker().trackEvent(
            "remove_from_cart",
            cartItem.toFirebaseAnalyticsRemoveFromCartBundle(
                browseRepository.getCachedAllCategories(),
            ),
        )

        analytics.googleTracker().trackGAEvent(
            "Checkout",
            "Remove Product",
            cartItem.productId,
        )
    }

    /**
     * A null item, or one without a cartItemId, is ignored. Choosing the current quantity also
     * does nothing: an item at 3 set to 3 sends no update.
     */
    override fun onQuantityChanged(cartItem: CartItem?, newQuantity: Int) {
        cartItem ?: return
        val cartItemId = cartItem.cartItemId ?: return

        if (cartItem.quantity == newQuantity) return

        checkoutViewModel.updateCartItem(cartItemId, newQuantity)
    }

    /**
     * Validation reports back through cartValidationLiveData to onCartValidationResult.
     */
    override fun onContinueCheckoutClicked() {
        cartViewModel.validateCartAndProceedToCheckout()
    }

    fun showLoginHalfCard() {
        val df = LoginHalfCardFragment.newInstance(
            SignUpEventTriggerParamValue.CHECKOUT,
        )
        df.show(supportFragmentManager, LoginHalfCardFragment::class.java.simpleName)
    }

    /**
     * When adding the recovered items fails, the progress dialog is hidden and the restorable
     * items are fetched again, so the recovery panel reflects stock once more. All other failures
     * go to the base handling.
     */
    override fun handleFailure(cartOperationContext: CartOperationContext?, errorData: ErrorData?) {
        if (cartOperationContext?.cartOperation == CartOperation.RECOVER_GUEST_CART_ADD_ITEMS) {
            hideProgressDialog()
            cartViewModel.fetchRestorableCartItems()
        } else {
            super.handleFailure(cartOperationContext, errorData)
        }
    }

    /**
     * The operation context comes from cartViewModel, so checkoutViewModel adds exactly the items
     * that it prepared.
     */
    private fun performCachedCartRecovery() {
        checkoutViewModel.addItemsToCart(cartViewModel.getCartItemsToAddCartOperationContext())
    }

    /**
     * Inflates the view without a parent and builds a two-column grid in which each position's
     * width comes from bandAdapter.getSpanSize, so a span of 2 fills a whole row. If the inflated
     * root is not a RecyclerView, it is returned without setup. This method assigns bandAdapter,
     * so it must run before updateBandsView.
     */
    fun createBandsView(context: Context): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_band_recycler, null, false)
        val bandAnalytics =
            BandAnalytics(analytics, "Cart", productListTracker)
        val clickListener = bandClickListener(bandAnalytics, this, context)
        bandAdapter = BandAdapter(
            this,
            priceMapper,
            productActionListener = clickListener,
            tilesListener = clickListener,
        )
        bandAnalytics.adapter = bandAdapter
        val layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                return bandAdapter.getSpanSize(i)
            }
        }
        (contentView as? RecyclerView)?.apply {
            this.layoutManager = layoutManager
            adapter = bandAdapter
            isNestedScrollingEnabled = false
            addItemDecoration(
                BandItemDecorator(),
            )
        }
        return contentView
    }

    /**
     * Needs createBandsView to have run first, because bandAdapter is lateinit.
     */
    fun updateBandsView(bands: List<BandSection>) {
        bandAdapter.submitList(bands)
    }
}
