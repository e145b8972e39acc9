/*
 * Base activity for the checkout screens that turns the shared CheckoutViewModel's cart updates
 * into progress dialogs, full-screen errors, snackbars and validation dialogs. onCreate registers
 * the observers, and onResume refetches the cart unless a subclass has set the one-shot restrict
 * flag. Each update is a triple of network state, operation context and cart info;
 * handleCheckoutOperationUpdate routes it to handleSuccess or handleFailure, which subclasses may
 * override. After a successful delivery method change, each cart item's click-and-collect flag is
 * checked against the chosen method, and a warning dialog and a split-cart analytics event may
 * follow. It also confirms coupon removal, opens the discount dialogs, and posts order-failed
 * dialogs after a short delay.
 */
package nz.co.garvatia.wow.screens.checkout

import androidx.activity.viewModels
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.lifecycle.Observer

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.network.Status
import com.drateza.middleware.ClickAndCollect
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.utils.getErrorData

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.AbstractBaseDialogFragment
import nz.co.garvatia.wow.dialogs.OrderFailedDialog
import nz.co.garvatia.wow.dialogs.OrderFailedDialogListener
import nz.co.garvatia.wow.screens.cart.AddCouponDialogFragment
import nz.co.garvatia.wow.screens.cart.CouponValidationResultDialogFragment
import nz.co.garvatia.wow.screens.cart.DiscountDetailsDialogFragment
import nz.co.garvatia.wow.screens.cart.OrderDiscountDetailsDialogFragment
import nz.co.garvatia.wow.screens.cart.ProductValidationResultDialogFragment
import nz.co.garvatia.wow.screens.cart.ValidationDialogFragment
import nz.co.garvatia.wow.shared.WHBaseActivity

abstract class AbstractCheckoutActivity : WHBaseActivity(), OrderFailedDialogListener {

    /** The cart and checkout screens' shared cart state (the cart content and dialogs reach it through the activity). */
    val checkoutViewModel: CheckoutViewModel by viewModels()

    /**
     * One-shot flag: when true, the next onResume skips the cart refetch. onResume clears it in
     * either case, so it suppresses exactly one resume.
     */
    private var restrictUpdateCartOnResume: Boolean = false

    /**
     * Subclasses set this before the activity resumes to skip that single refetch.
     */
    protected fun setRestrictUpdateCartOnResume(restrictUpdateCartOnResume: Boolean) {
        this.restrictUpdateCartOnResume = restrictUpdateCartOnResume
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers use this activity as lifecycle owner, so they only deliver while it is
        // started and are removed on destroy.
        subscribeUI()
    }

    open fun subscribeUI() {
        // Single and bulk add-item operations are filtered out here, so their states never reach
        // the progress dialog or handleSuccess in this class. A null triple passes the filter
        // because its operation is null. It then reaches the else branch with a null status and
        // does nothing.
        checkoutViewModel.checkoutOperationLiveData.observe(this,
            Observer {
                if (it?.second?.cartOperation != CartOperation.ADD_ITEMS_TO_CART &&
                    it?.second?.cartOperation != CartOperation.ADD_ITEM_TO_CART
                ) {
                    handleCheckoutOperationUpdate(it?.first, it?.second, it?.third)
                }
            })
        // Null emissions are ignored; any non-null list, even an empty one, opens the coupon
        // dialog.
        checkoutViewModel.couponInvalidErrorLiveData.observe(this, Observer {
            if (it != null) {
                showInvalidCouponMessage(it)
            }
        })

        // The progress dialog follows the loading of delivery and click-and-collect times; every
        // other state hides it.
        checkoutViewModel.deliveryAndClickAndCollectTimes.observe(this, Observer {
            if (it.state == NetworkState.LOADING) {
                showProgressDialog()
            } else {
                hideProgressDialog()
            }
        })
    }

    /**
     * FETCH_CART loading shows no progress dialog, because onResume and the resolve button already
     * show screen loading. A FETCH_CART failure replaces the screen with a full-screen error
     * instead of a snackbar. Other operations get a progress dialog while loading and go to
     * handleFailure on failure.
     */
    private fun handleCheckoutOperationUpdate(
        networkState: NetworkState?,
        cartOperationContext: CartOperationContext?,
        cartInfo: CartInfo?
    ) {
        when (networkState?.status) {
            Status.LOADING -> {
                if (cartOperationContext?.cartOperation != CartOperation.FETCH_CART) {
                    showProgressDialog()
                }
            }
            Status.SUCCESS -> {
                handleSuccess(cartOperationContext, cartInfo)
            }
            Status.FAILED -> {
                if (cartOperationContext?.cartOperation == CartOperation.FETCH_CART) {
                    // networkState is known to be non-null here, since its status matched FAILED.
                    showFullScreenError(networkState.throwable)
                } else {
                    handleFailure(cartOperationContext, networkState?.throwable?.getErrorData())
                }
            }
            else -> {}
        }
    }

    /**
     * The request needs the coupon's item id, trimmed; a coupon whose id is null sends no removal
     * request.
     */
    private fun removeCouponFromCartConfirmed(coupon: Coupon) {
        coupon.couponItemId?.trim()?.let {
            checkoutViewModel.removeCoupon(it)
        }
        analytics.googleTracker().trackGAEvent("Checkout", "Promo Code", "Remove")
    }

    /**
     * Blank codes (empty or whitespace only) are dropped without logging; others are trimmed, so "
     * SAVE10 " is applied as "SAVE10".
     */
    fun addCouponToCart(couponCode: String) {
        if (couponCode.isBlank()) {
            return
        }
        checkoutViewModel.applyCoupon(couponCode.trim())
        analytics.googleTracker().trackGAEvent("Checkout", "Promo Code", "Add")
    }

    /**
     * The payment instrument id is stored before showCartInfo runs, so an override reading the
     * view model already sees the new selection. Delivery validation runs after the cart is shown,
     * so any conflict dialog appears over the refreshed content.
     */
    open fun handleSuccess(
        cartOperationContext: CartOperationContext?,
        cartInfo: CartInfo?
    ) {
        if (cartOperationContext?.cartOperation == CartOperation.SET_PAYMENT) {
            checkoutViewModel.setSelectedPaymentInstrumentId(cartOperationContext?.paymentInstrumentId)
        }
        showCartInfo(cartOperationContext, cartInfo)

        if (cartOperationContext?.cartOperation == CartOperation.SET_DELIVERY_METHOD) {
            validateDeliveryMethod()
            checkLogSplitCartGA()
        }
    }

    /**
     * By default every non-fetch failure becomes a snackbar; subclasses override this for
     * operation-specific handling.
     */
    open fun handleFailure(cartOperationContext: CartOperationContext?, errorData: ErrorData?) {
        showSnackBarError(errorData)
    }

    /**
     * Cart items that can't be picked up with click & collect
     */
    private fun getAllNonClickAndCollectItems(): List<CartItem> {
        // Keeps items whose flag is null or equals the not-available constant, ignoring case. The
        // result is empty when there is no cart info.
        val items = checkoutViewModel.cartInfo?.cartItems
        return items.orEmpty().filter { cartItem: CartItem ->
            cartItem.clickAndCollect == null ||
                    ClickAndCollect.CLICK_AND_COLLECT_NOT_AVAILABLE.equals(
                        cartItem.clickAndCollect,
                        true
                    )
        }
    }

    /**
     * Keeps only items whose flag equals the mandatory constant, ignoring case. Items with a null
     * flag are excluded here but counted as non-collectable above.
     */
    private fun getAllNonDeliveryItems(): List<CartItem> {
        val items = checkoutViewModel.cartInfo?.cartItems
        return items.orEmpty().filter { cartItem: CartItem ->
            cartItem.clickAndCollect != null &&
                    ClickAndCollect.CLICK_AND_COLLECT_MANDATORY.equals(cartItem.clickAndCollect, true)
        }
    }

    /**
     * Runs after super so each subclass layout gets up navigation, the retry action on the error
     * button and disabled pull-to-refresh once its content is set.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The retry repeats the onResume sequence: it restores the full-screen error action, shows
        // screen loading and refetches.
        errorResolveButtonOnClickListener(errorResolveButton) {
            showScreenLoading()
            currentErrorAction = fullScreenErrorAction
            fetchCart()
        }
        swipeRefreshLayout?.isEnabled = false
    }

    /**
     * setLoading(true) here is undone by setLoading(false) in showCartInfo on success.
     */
    fun fetchCart() {
        setLoading(true)
        checkoutViewModel.fetchCart()
    }

    override fun onResume() {
        super.onResume()
        if (!restrictUpdateCartOnResume) {
            currentErrorAction = fullScreenErrorAction
            showScreenLoading()
            fetchCart()
        }
        // Cleared unconditionally, so a restriction never outlives the resume it was set for.
        restrictUpdateCartOnResume = false
    }

    /**
     * Clears every loading indicator; overrides that call super get this reset before binding
     * their own cart views.
     */
    open fun showCartInfo(cartOperationContext: CartOperationContext?, cartInfo: CartInfo?) {
        hideProgressDialog()
        showScreenContent()
        hideWaiting()
        swipeRefreshLayout?.isRefreshing = false
        setLoading(false)
    }

    fun addPromoCodeClicked() {
        val fragment = AddCouponDialogFragment()
        fragment.show(supportFragmentManager, AddCouponDialogFragment::class.java.simpleName)
    }

    fun removeCouponFromCart(coupon: Coupon) {
        // For code "SAVE10" the message reads "Do you really want to remove promo code SAVE10 from
        // your cart?", with the span making only SAVE10 bold, from start to the length after
        // appending. A null or empty code uses "this promo code" without bold.
        val message = SpannableStringBuilder("Do you really want to remove promo code ")
        if (!coupon.couponCode.isNullOrEmpty()) {
            val start = message.length
            message.append(coupon.couponCode)
            message.setSpan(StyleSpan(Typeface.BOLD), start, message.length, 0)
        } else {
            message.append("this promo code")
        }
        message.append(" from your cart?")
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.promo_code_remove))
            .setMessage(message)
            .setPositiveButton(getString(R.string.remove)) { _, _ ->
                removeCouponFromCartConfirmed(coupon)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.checkout, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up first pops a fragment from the back stack if there is one, and only otherwise
                // leaves through back.
                if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
                else onBackPressed()
                return true
            }

            // Close logs whether the user is signed in, then finishes with result code 1000. There
            // is no return in this branch, so the value comes from super.
            R.id.action_close -> {
                hideKeyboard()

                analytics.googleTracker().trackGAEvent(
                    "Checkout",
                    "Exit Checkout",
                    if (appSession.isLoggedIn()) "Sign In" else "Guest"
                )

                setResult(1000)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Logs only when the chosen method leaves some items unserved. For example, click and collect
     * with two non-collectable items logs "Split - Click & Collect". The returns inside let exit
     * the whole function without logging, and other methods leave message null. Any exception is
     * swallowed.
     */
    protected fun checkLogSplitCartGA() {
        try {
            checkoutViewModel.cartInfo?.deliveryMethod?.let {
                var message: String? = null

                if (it == DeliveryMethod.ClickAndCollect) {
                    val itemsDelivery = getAllNonClickAndCollectItems()
                    if (itemsDelivery.isEmpty()) return
                    message = "Split - Click & Collect"
                }
                if (it == DeliveryMethod.Delivery) {
                    val itemsDelivery = getAllNonDeliveryItems()
                    if (itemsDelivery.isEmpty()) return
                    message = "Split - Delivery"
                }
                message?.run {
                    analytics.googleTracker().trackGAEvent("Checkout", "View Cart", this)
                }
            }
        } catch (e: Exception) {
            // analytics failures are ignored
        }
    }

    /**
     * Returns false when cart info is missing, when no method is chosen (shown as a toast) or when
     * items conflict with the method (shown as a dialog). Otherwise it returns true, including for
     * any other DeliveryMethod value.
     */
    private fun validateDeliveryMethod(): Boolean {
        if (checkoutViewModel.cartInfo == null) {
            return false
        }
        val deliveryMethod = checkoutViewModel.cartInfo?.deliveryMethod
        when (deliveryMethod) {
            null -> {
                Toast.makeText(
                    this,
                    "Please select a Delivery Method",
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
            DeliveryMethod.ClickAndCollect -> {
                val items = getAllNonClickAndCollectItems()
                if (items.isNotEmpty()) {
                    showNonClickAndCollectMessageForCartItems(items)
                    return false
                }
                return true
            }
            DeliveryMethod.Delivery -> {
                val items = getAllNonDeliveryItems()
                if (items.isNotEmpty()) {
                    showNonDeliveryMessageForCartItems(items)
                    return false
                }
                return true
            }
            else -> {
                return true
            }
        }
    }

    /**
     * The item count picks the plural form and is also the format argument, so three items use the
     * plural form for 3. A null list shows nothing.
     */
    fun showNonClickAndCollectMessageForCartItems(cartItems: List<CartItem>?) {
        cartItems ?: return
        val messageSplit = resources.getQuantityString(
            R.plurals.delivery_method_invalid_msg, cartItems.size, cartItems.size)
        val titleSplit = this.resources.getQuantityString(
            R.plurals.not_click_and_collect_title, cartItems.size, cartItems.size)
        val validationFragment: AbstractBaseDialogFragment = ProductValidationResultDialogFragment.newInstance(
            cartItems,
            titleSplit, messageSplit)
        validationFragment.show(
            supportFragmentManager,
            ProductValidationResultDialogFragment::class.java.simpleName
        )
    }

    /**
     * Same as the click-and-collect variant, but with the home delivery title for items that must
     * be collected.
     */
    fun showNonDeliveryMessageForCartItems(cartItems: List<CartItem>?) {
        cartItems ?: return
        val messageSplit = resources.getQuantityString(
            R.plurals.delivery_method_invalid_msg, cartItems.size, cartItems.size)
        val titleSplit = this.resources.getQuantityString(
            R.plurals.not_home_delivery_title, cartItems.size, cartItems.size)
        val validationFragment: AbstractBaseDialogFragment = ProductValidationResultDialogFragment.newInstance(
            cartItems, titleSplit, messageSplit)
        validationFragment.show(
            supportFragmentManager,
            ProductValidationResultDialogFragment::class.java.simpleName
        )
    }

    /**
     * The title comes from the caller; the message always asks for a different payment method.
     */
    protected fun showPartPayValidationDialog(title: String) {
        val validationFragment: AbstractBaseDialogFragment = ValidationDialogFragment.newInstance(
            title, "Please select a different Payment Method.")
        validationFragment.show(
            supportFragmentManager,
            ValidationDialogFragment::class.java.simpleName
        )
    }

    /**
     * Shows the coupon result dialog for whatever list it gets.
     */
    fun showInvalidCouponMessage(invalidCoupons: List<Coupon>) {
        val validationFragment: AbstractBaseDialogFragment =
            CouponValidationResultDialogFragment.newInstance(invalidCoupons)
        validationFragment.show(
            supportFragmentManager,
            ProductValidationResultDialogFragment::class.java.simpleName
        )
    }

    fun showDiscountDetails(cartItem: CartItem) {
        val discountFragment = DiscountDetailsDialogFragment.newInstance(cartItem
        )
        discountFragment.show(
            supportFragmentManager,
            DiscountDetailsDialogFragment::class.java.simpleName
        )
    }

    /**
     * Opens only when both the price adjustments and the order savings are present; otherwise the
     * tap does nothing.
     */
    fun showOrderDiscountDetails() {
        val priceAdjustments = checkoutViewModel.cartInfo?.priceAdjustments
        val orderSaving = checkoutViewModel.cartInfo?.priceInfo?.orderSavings

        if (priceAdjustments != null && orderSaving != null) {
            val discountFragment: AbstractBaseDialogFragment =
                OrderDiscountDetailsDialogFragment.newInstance(priceAdjustments, orderSaving
                )
            discountFragment.show(
                supportFragmentManager,
                OrderDiscountDetailsDialogFragment::class.java.simpleName
            )
        }
    }

    /**
     * Posted 100 ms later through a Handler bound to the calling thread's looper (the main thread
     * for activity callbacks), then shown through showDialog.
     */
    protected fun showOrderFailedDialog(
            message: String?, title: String? = null,
            code: String? = null,
            type: PaymentsActivity.PaymentErrorType? = null
    ) {
        Handler().postDelayed({
            val dialog = OrderFailedDialog.newInstanceWithMessageAndTitle(message, title, code, type)
            showDialog(dialog)
        }, 100)
    }

    /**
     * The retry callback does nothing here; subclasses override it to act on a retry.
     */
    override fun onPaymentRetry(type: PaymentsActivity.PaymentErrorType?) {}

    /**
     * Same 100 ms posting as showOrderFailedDialog, but the dialog is built by the cancel-only
     * factory.
     */
    protected fun showOrderFailedDialogWithCancelOnly(
            message: String?,
            title: String?,
            type: PaymentsActivity.PaymentErrorType?
    ) {
        Handler().postDelayed({
            val dialog = OrderFailedDialog.showOrderFailedDialogWithCancelOnly(message, title, type)
            showDialog(dialog)
        }, 100)
    }

    /**
     * The empty-screen heading, image and message all use cart resources, for when the fetched
     * cart is empty.
     */
    override fun getEmptyScreenHeading(): Int {
        return R.string.empty_cart_heading
    }

    override fun getEmptyScreenImageResource(): Int {
        return R.drawable.welcome_cart
    }

    override fun getEmptyScreenMessage(): Int {
        return R.string.empty_cart_message
    }
}
