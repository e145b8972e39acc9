/*
 * Shows the signed-in user's past orders as a paged list backed by OrderHistoryViewModel. onCreate
 * builds the adapter, then observes two LiveData streams: network state drives the loading,
 * content, empty and error views, and the order list is pushed into the adapter. Controls and the
 * event bus are set up before initUI starts the first fetch, and scrolling near the end of the
 * list fetches further pages while the view model allows it. The adapter calls back through
 * IOrderHistoryActions to open tracking links, product details, the phone dialer or a map route to
 * a store.
 */
package nz.co.garvatia.wow.screens.orders

import nz.co.garvatia.wow.shared.WHBaseActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.network.Status
import com.drateza.middleware.models.domain.OrderItem
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.utils.getErrorData
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsListName
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.orders.adapters.OrderHistoryAdapter
import nz.co.garvatia.wow.screens.products.ProductDetailParams
import timber.log.Timber

@AndroidEntryPoint(WHBaseActivity::class)
class OrderHistoryActivity : Hilt_OrderHistoryActivity(), IOrderHistoryActions {

    /**
     * Created in onCreate before wireControl attaches it to the RecyclerView and before any
     * observer can touch it; being lateinit, any earlier access throws.
     */
    private lateinit var orderHistoryAdapter: OrderHistoryAdapter
    private val viewModel: OrderHistoryViewModel by viewModels()

    override val activityTitle: String
        get() = "Order History"

    override val signUpTriggerValue: SignUpEventTriggerParamValue
        get() = SignUpEventTriggerParamValue.ORDER_HISTORY

    override fun getRootContainerId(): Int = R.id.swipeContainer

    override val analyticsName: String
        get() = "Order History"

    /**
     * Both values are sent to Firebase screen tracking on every onResume, with pageType placed in
     * the event bundle.
     */
    private val analyticsScreenName = "online orders"
    private val pageType = "account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_history)

        // Starts with an empty list, so isEmpty holds until the first page arrives through
        // ordersHistoryLiveData.
        orderHistoryAdapter = OrderHistoryAdapter(
            ArrayList(),
            this,
            analytics,
            configManager.isEnfinityCompatibleBarcode
        )

        // While the adapter is still empty, LOADING shows the full-screen loader; once rows exist,
        // it shows only a footer loader for the next page, so the list stays visible.
        viewModel.networkStateLiveData.observe(this) {
            when (it?.status) {
                Status.LOADING -> if (orderHistoryAdapter.isEmpty) {
                    showScreenLoading()
                } else {
                    orderHistoryAdapter.showFooterLoader()
                }
                Status.SUCCESS -> {
                    showScreenContent()
                    orderHistoryAdapter.hideFooterLoader()
                }
                Status.NO_DATA -> showEmptyListMessage()
                Status.FAILED -> {
                    // The error handler runs only when a throwable is attached; a FAILED state
                    // without one just hides the footer.
                    it.throwable?.let(::showAppropriateError)
                    orderHistoryAdapter.hideFooterLoader()
                }
                else -> Unit
            }

            // Runs on every emission, including a null state, so the pull-to-refresh spinner stops
            // whatever the outcome.
            swipeRefreshLayout?.isRefreshing = false
        }

        viewModel.ordersHistoryLiveData.observe(this) {
            // Each emission replaces the adapter's items with the view model's current list.
            orderHistoryAdapter.setItems(it)
        }

        // Listeners and the RecyclerView must be wired before initUI, because initUI can start a
        // fetch whose results need the attached adapter.
        wireControl()
        setupActionBar()
        subscribeToEventBus()
        initUI()
    }

    private fun initUI() {
        // A logged-out user gets the login screen and no request is made; a later LoggedInEvent
        // calls this again.
        if (appSession.isLoggedIn) {
            showScreenLoading()
            fetchList()
        } else {
            showLoginForOrderHistory()
        }
    }

    private fun subscribeToEventBus() {
        // Adding the subscription to compositeSubscription ties its lifetime to the base
        // activity's subscription handling; logout sends the user to login, and login reruns
        // initUI.
        compositeSubscription.add(
            RxEventBus.getInstance()
                .eventBus
                .subscribe {
                    when (it) {
                        is RxEvents.LogoutEvent -> showLoginScreen()
                        is RxEvents.LoggedInEvent -> initUI()
                    }
                })
    }

    /**
     * Pull-to-refresh passes true; the initial load and the error retry use the default false.
     */
    private fun fetchList(forceRefresh: Boolean = false) {
        viewModel.fetchOrderHistory(forceRefresh)
    }

    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName,
            this,
            Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    private fun showAppropriateError(throwable: Throwable) {
        // Only the error code is used: 500 shows the temporarily-unavailable screen. Any other
        // error goes to the current error action, and if that action throws, a snack bar is shown
        // instead.
        val (_, errorCode) = throwable.getErrorData()
        if (errorCode != null && errorCode == 500) {
            showTempUnavailable()
        } else {
            try {
                currentErrorAction.accept(throwable)
            } catch (e: Exception) {
                showSnackBarError(throwable)
            }
        }
    }

    private fun showLoginForOrderHistory() {
        showLoginScreen()
    }

    private fun wireControl() {
        findViewById<View>(R.id.btn_login).setOnClickListener {
            appNavigator.showLogin(this, SignUpEventTriggerParamValue.ORDER_HISTORY)
        }

        findViewById<View>(R.id.btn_register).setOnClickListener {
            appNavigator.showRegistration(this, SignUpEventTriggerParamValue.ORDER_HISTORY)
        }

        swipeRefreshLayout?.setOnRefreshListener {
            // Pending network calls are dropped first, and errors switch to snack bars because the
            // list is already on screen during a refresh.
            networkCallSubscription.clear()
            currentErrorAction = snackBarErrorAction
            fetchList(true)
        }

        errorResolveButtonOnClickListener(errorResolveButton) {
            // A retry from the full-screen error goes back to full-screen error reporting, since
            // no content is visible.
            showScreenLoading()
            currentErrorAction = fullScreenErrorAction
            fetchList()
        }

        findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            adapter = orderHistoryAdapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Example: with 20 items and the last visible position at 16, 20 - 16 = 4 ≤ 4,
                    // so the next page is requested. If the layout manager is not linear, pos
                    // falls back to 0 and only lists of four or fewer items trigger.
                    if (viewModel.canLoadMore) {
                        val pos: Int =
                            (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                                ?: 0
                        val itemCount = orderHistoryAdapter.itemCount
                        if (itemCount - pos <= 4) {
                            Timber.d("Loading more Order History items")
                            viewModel.fetchOrderHistory()
                        }
                    }
                }
            })
        }
    }

    private fun showEmptyListMessage() {
        showEmptyScreen()
    }

    override fun finish() {
        super.finish()
        // Replaces the default exit animation with a slide to the bottom; 0 means no enter
        // animation for the activity below.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    override fun onTrackOrderClicked(orderItem: OrderItem) {
        // Only the first tracking URL is used; a null list, an empty list or an empty string does
        // nothing.
        val trackingNumberFirstElement = orderItem.trackingNumberUrls?.firstOrNull()

        if (trackingNumberFirstElement?.isNotEmpty() == true) {
            // The analytics event needs both an order and an orderId. Its label reads like "123 -
            // 456 _ <url>", with a value of 0.
            orderItem.order?.let { order ->
                order.orderId?.let { orderId ->
                    analytics.googleTracker().trackGAEvent(
                        "Order History", "Track Parcel",
                        "$orderId - ${orderItem.productId} _ $trackingNumberFirstElement",
                        0L
                    )
                }
            }

            val intent = Intent("android.intent.action.VIEW", Uri.parse(trackingNumberFirstElement))
            intent.data = Uri.parse(trackingNumberFirstElement)
            // Phone links ask the user to confirm before calling customer support
            if (trackingNumberFirstElement.startsWith("tel")) {
                showAlertDialog(
                    "Call Customer support",
                    "Please tap OK to call our customer support to track your parcel",
                    "Cancel",
                    "OK"
                ) { _, _ ->
                    startActivity(intent)
                }
            } else {
                startActivity(intent)
            }
        }
    }

    override fun showProductDetails(orderItem: OrderItem) {
        // An item without a productId opens nothing.
        orderItem.productId?.let {
            openProductDetails(
                ProductDetailParams(
                    productId = it,
                    analyticsListName = AnalyticsListName.ORDER_HISTORY.label
                )
            )
        }
    }

    override fun callToStoreClicked(location: StoreLocation) {
        // Needs a phone with a non-null number. ACTION_DIAL only opens the dialer prefilled with
        // the formatted number and does not place the call. A failure, such as no app handling the
        // intent, is logged rather than thrown.
        if (location.phone != null && location.phone?.number != null) {
            val phoneNumber = location.phone?.phoneNumberFormatted
            try {
                val intent = Intent("android.intent.action.DIAL")
                intent.data = Uri.parse("tel:$phoneNumber")
                startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e, "Error while calling store.")
            }

        }
    }

    override fun navigateToStoreClicked(location: StoreLocation) {
        // A maps URL with the store's latitude and longitude as the destination; whichever app
        // handles ACTION_VIEW for it opens the route, and failures are only logged.
        val gmmIntentUri =
            Uri.parse("http://maps.google.com/maps?daddr=${location.latitude},${location.longitude}")
        try {
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            startActivity(mapIntent)
        } catch (e: Exception) {
            Timber.e(e, "Error while navigating to store.")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.order_history, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The listener goes on the help item's action view, because a custom action view does not
        // reach onOptionsItemSelected. It is set again each time the menu is prepared.
        menu.findItem(R.id.action_help)?.actionView?.setOnClickListener {
            appNavigator.openHelp(this@OrderHistoryActivity)
            analytics.googleTracker().trackGAEvent("Toolbar", "Help Text Clicked", "Help")
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button acts as back, is tracked, and is consumed by returning true.
            android.R.id.home -> {
                onBackPressed()
                analytics.googleTracker().trackGAEvent("Toolbar", "Back Clicked", "Back")
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
