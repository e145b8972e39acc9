/*
 * Shows the signed-in user's wishlist as a home-screen tab and switches between five panels (login
 * wall, loading, empty, error, content) based on state from an activity-scoped view model.
 * onResume asks the view model to fetch. The LiveData observers set up in subscribeUI then push
 * product sections into the adapter and choose which panel to show. Product actions go from the
 * adapter's listener back to the view model, and a successful removal triggers a refetch. Product
 * impressions are collected from the visible cells on resume, on pause, when scrolling goes idle
 * and on the first drag after a reset, then flushed as a bundle.
 */
package nz.co.garvatia.wow.screens.wishlist

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.ProductListTracker
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.imageprocessing.loadImageDrawable
import com.drateza.coreui.products.ProductActionListener
import com.drateza.coreui.products.ProductAdapter
import com.drateza.coreui.products.ProductCellViewHolder
import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.wishlist.RemoveFromWishListState
import com.drateza.coreui.wishlist.WishListUiHelper
import com.drateza.coreui.wishlist.WishlistViewModel
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.networking.Status
import com.drateza.middleware.session.AppSession
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.IHomeScreenTab
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.analytics.getCustomizedBadgeLabel
import nz.co.garvatia.wow.databinding.FragmentWishlistBinding
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsWishlist
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.permissions.PermissionHandler
import nz.co.garvatia.wow.permissions.PermissionHandlerDelegate
import nz.co.garvatia.wow.screens.products.ProductGridItemDecorator
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.AppNavigator

@AndroidEntryPoint(Fragment::class)
class WishlistFragment : Hilt_WishlistFragment(), IHomeScreenTab {

    /**
     * Scoped to the host activity, so the wishlist state outlives this fragment's view and is
     * shared with other fragments of the same activity.
     */
    private val wishlistViewModel: WishlistViewModel by activityViewModels()

    @Inject
    lateinit var appSession: AppSession

    @Inject
    lateinit var appNavigator: AppNavigator

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var priceMapper: PriceMapper

    @Inject
    lateinit var productListTracker: ProductListTracker

    /**
     * May be null; the price-alert switch then treats notifications as disabled.
     */
    val permissionHandler: PermissionHandler? by PermissionHandlerDelegate()

    /**
     * Null until initUi runs; trackVisibleProducts does nothing while it is null.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Arms a single impression pass on the first drag after a reset; resetWishlistFlags sets it
     * back to true.
     */
    private var isProductListFirstDrag = true
    /**
     * Set when the user taps retry, so a failure of that retried fetch shows the error-report
     * dialog instead of the inline error panel. It is cleared on that failure, on a successful
     * load and whenever a new view is created.
     */
    private var performedRetry = false

    private lateinit var wishListUiHelper: WishListUiHelper

    /**
     * Base screen name; the panel methods append " Welcome", " Empty" or " Error" to it.
     */
    private val analyticsName = "Wishlist"
    private val pageType = "homepage"

    private lateinit var productAdapter: ProductAdapter

    private lateinit var viewBinding: FragmentWishlistBinding

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires. Any
     * result other than RESULT_OK, such as backing out of login, shows a snackbar. A successful
     * sign-in is handled by the login check in onResume.
     */
    private val postLoginOrRegisterResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != Activity.RESULT_OK) {
                showSnackBarMessage("Please sign in or register for wishlist access.")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the list name before any impression is recorded.
        productListTracker.setProductListName(analyticsName)
        // Uses the child fragment manager, so the removal confirmation and removing-state UI
        // belong to this fragment.
        wishListUiHelper = WishListUiHelper(requireContext(), childFragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewBinding = FragmentWishlistBinding.inflate(layoutInflater)

        // Wires the login wall's buttons, icon and texts, which are looked up by id from the root
        // view.
        setupLoginWallUi()

        viewBinding.btnEmptyStartExploring.setOnClickListener { startExploring() }
        viewBinding.btnRetry.setOnClickListener {
            performedRetry = true
            onRetrySelect()
        }

        // Each new view starts with the retry flag cleared, so a stale retry from an earlier view
        // cannot turn the next failure into the dialog.
        performedRetry = false
        // The observers refer to productAdapter, which is only created in initUi. This still works
        // because LiveData delivers nothing until viewLifecycleOwner is started, and that happens
        // after onViewCreated.
        subscribeUI()

        return viewBinding.root
    }

    private fun setupLoginWallUi() {
        val loginButton = viewBinding.root.findViewById<Button>(R.id.btn_login)
        loginButton.setOnClickListener { onSignInSelect() }
        val registerButton = viewBinding.root.findViewById<Button>(R.id.btn_register)
        registerButton.setOnClickListener { onRegisterSelect() }
        val img = viewBinding.root.findViewById<ImageView>(R.id.iv_login_icon)
        img.loadImageDrawable(R.drawable.wishlist_login)
        val loginTitleTextView = viewBinding.root.findViewById<TextView>(R.id.tv_login_title)
        loginTitleTextView.text = getString(R.string.login_wishlist_title)
        val topMessage = viewBinding.root.findViewById<TextView>(R.id.tv_login_message_top)
        topMessage.text = getString(R.string.login_wishlist_top_message)
        val bottomMessage = viewBinding.root.findViewById<TextView>(R.id.tv_login_message_bottom)
        bottomMessage.text = getString(R.string.login_wishlist_bottom_message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi(view)
    }

    /**
     * Records the cells that are on screen, then flushes the collected impressions while the tab
     * is leaving the foreground.
     */
    override fun onPause() {
        super.onPause()

        trackVisibleProducts()
        productListTracker.trackProductImpressionBundle()
    }

    /**
     * Logged in: if no wishlist is loaded yet, tracking and the app bar are reset first, then a
     * fetch is forced. Logged out: the login wall is shown and the subscriber property is set to
     * "No". The price-alert status is fetched in both cases.
     */
    override fun onResume() {
        super.onResume()
        if (appSession.isLoggedIn) {
            if (wishlistViewModel.wishlist.value.isNullOrEmpty()) {
                resetWishlistFlags()
            }
            fetchWishList(true)
        } else {
            showLoginWall()
            analytics.firebaseTracker().setUserProperty(
                "wishlist_subscriber",
                "No"
            )
        }

        wishlistViewModel.fetchWishlistPriceAlertNotificationStatus()

        trackVisibleProducts()
    }

    /**
     * Each show* method hides the other four panels before showing its own, so at most one panel
     * is visible.
     */
    private fun showLoginWall() {
        viewBinding.apply {
            groupError.hide()
            groupEmpty.hide()
            contentContainer.hide()
            groupLoading.hide()
            groupLogin.show()
        }
        trackScreen(analyticsName + " Welcome")
    }

    private fun showEmptyUi() {
        viewBinding.apply {
            groupLogin.hide()
            groupError.hide()
            contentContainer.hide()
            groupLoading.hide()
            groupEmpty.show()
        }
        trackScreen(analyticsName + " Empty")
    }

    /**
     * Example: a first failure shows the inline error panel. The user taps retry, which sets
     * performedRetry, and if that fetch also fails the dialog appears and the flag is cleared, so
     * a third failure shows the panel again.
     */
    private fun handleError(errorTitle: String?, errorDescription: String?) {
        when (performedRetry) {
            true -> {
                showErrorReportUi()
                performedRetry = false
            }
            false -> showErrorUi(errorTitle, errorDescription)
        }
    }

    /**
     * Hides the panels without showing groupError and records no screen view. The dialog cannot be
     * cancelled, so the user must choose Close or Email us.
     */
    private fun showErrorReportUi() {
        viewBinding.apply {
            groupLogin.hide()
            contentContainer.hide()
            groupEmpty.hide()
            groupLoading.hide()
        }
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(getString(R.string.error_occurred))
        builder.setMessage(getString(R.string.try_again_later))
        builder.setCancelable(false)

        builder.setNegativeButton(
            getString(R.string.close)
        ) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setPositiveButton(
            getString(R.string.email_us)
        ) { dialog, _ ->
            dialog.dismiss()
            val act = activity
            // Feedback can only be opened from an AbstractBaseActivity host; with any other host
            // the button just dismisses the dialog.
            if (act is AbstractBaseActivity) {
                val subject = getString(R.string.error_report_email_subject)
                act.openAppFeedback(subject)
            }
        }
        builder.show()
    }

    private fun showErrorUi(errorTitle: String?, errorDescription: String?) {
        viewBinding.apply {
            groupLogin.hide()
            contentContainer.hide()
            groupEmpty.hide()
            groupLoading.hide()
            tvErrorTitle.text = errorTitle
            tvErrorDescription.text = errorDescription
            groupError.show()
        }
        trackScreen(analyticsName + " Error")
    }

    private fun showContentUi() {
        viewBinding.apply {
            groupLogin.hide()
            groupEmpty.hide()
            groupError.hide()
            groupLoading.hide()
            contentContainer.show()
        }
        trackScreen(analyticsName)
        // A successful load clears the retry flag, so a later failure shows the inline panel
        // rather than the dialog.
        performedRetry = false
    }

    private fun showLoadingUi() {
        viewBinding.apply {
            groupLogin.hide()
            groupEmpty.hide()
            groupError.hide()
            contentContainer.hide()
            groupLoading.show()
        }
    }

    private fun subscribeUI() {
        // Any change to the set of wishlisted ids refetches without forcing an API request, for
        // example after an add from a product cell.
        wishlistViewModel.wishlistProductIds.observe(viewLifecycleOwner, {
            fetchWishList() // refresh products on any wishlist change
        })

        wishlistViewModel.wishlistSections.observe(viewLifecycleOwner, {
            productAdapter.submitList(it)
            trackVisibleProducts()
        })

        wishlistViewModel.wishlistState.observe(viewLifecycleOwner) {
            // States are ignored while logged out, so a late fetch result cannot replace the login
            // wall.
            if (!appSession.isLoggedIn) return@observe

            when (it.status) {
                Status.LOADING -> {
                    // On the first load, with an empty adapter, the full-screen loader is shown.
                    // Once products are listed, only the pull-to-refresh spinner appears and the
                    // content stays visible.
                    if (productAdapter.itemCount == 0) {
                        showLoadingUi()
                    } else {
                        viewBinding.swipeContainer.isRefreshing = true
                    }
                }
                Status.SUCCESS -> {
                    viewBinding.swipeContainer.isRefreshing = false
                    this.showContentUi()
                }
                Status.FAILED -> {
                    viewBinding.swipeContainer.isRefreshing = false
                    handleError(it.errorTitle, it.errorDescription)
                }
                Status.SUCCESS_NO_DATA -> {
                    viewBinding.swipeContainer.isRefreshing = false
                    showEmptyUi()
                }
            }
        }

        wishlistViewModel.removeFromWishlistState.observe(viewLifecycleOwner) {
            this.onRemoveFromWishListResult(it)
        }

        wishlistViewModel.wishlistPriceAlertToggleLiveData.observe(viewLifecycleOwner) { pair ->
            if (pair == null) return@observe

            // first is whether the price-alert feature is on; second is the user's saved alert
            // setting.
            val isWishlistPriceAlertsFeature: Boolean = pair.first
            val isWishlistPriceAlertsEnabled: Boolean = pair.second

            val isNotificationsEnabled = permissionHandler?.isNotificationChannelEnabled(
                R.string.wishlist_price_drop_notifications_channel_id
            ) ?: false

            // The switch shows as checked only when both the saved setting and the notification
            // channel are enabled; a saved setting of true with the channel off shows as
            // unchecked.
            val isPriceAlertSwitchEnabled = isWishlistPriceAlertsEnabled && isNotificationsEnabled

            viewBinding.wishlistPriceAlertToggleSwitch.apply {
                // The listener is removed before setting isChecked so that this programmatic
                // update does not send analytics or start a permission request.
                setOnCheckedChangeListener(null)
                isChecked = isPriceAlertSwitchEnabled

                setOnCheckedChangeListener { _, isChecked: Boolean ->
                    analytics.googleTracker().trackGAEvent(
                        AnalyticsWishlist.CATEGORY_WISHLIST.label,
                        if (isChecked) AnalyticsWishlist.ALERT_SUBSCRIPTIONS.label
                        else AnalyticsWishlist.ALERT_UNSUBSCRIBED.label,
                        AnalyticsWishlist.LABEL_FROM_WISHLIST.label
                    )
                    // Requires the host to be an AbstractBaseActivity; with any other host the
                    // cast throws.
                    val activity = this@WishlistFragment.activity as AbstractBaseActivity
                    if (isChecked) {
                        // The view model records "on" only inside the callback, after the
                        // permission flow finishes.
                        activity.requestWishlistNotificationsPermission(
                            onVendorNotificationsView = false
                        ) {
                            wishlistViewModel.wishlistNotificationSwitchToggled(checked = true)
                        }
                        // Runs immediately without waiting for the permission flow, re-reading the
                        // status so the switch is re-rendered from the view model.
                        wishlistViewModel.fetchWishlistPriceAlertNotificationStatus()
                    } else {
                        wishlistViewModel.wishlistNotificationSwitchToggled(checked = false)
                    }
                }
            }
            // The whole price-alert row is hidden when the feature flag is off, whatever the
            // switch state.
            viewBinding.wishlistPriceAlertToggleContainer.isVisible =
                isWishlistPriceAlertsFeature

            // Keeps the subscriber property in step with the switch state shown on screen.
            analytics.firebaseTracker().setUserProperty(
                "wishlist_subscriber",
                if (isPriceAlertSwitchEnabled) "Yes" else "No"
            )
        }
    }

    private fun showSnackBarMessage(snackBarMessage: String) {
        val snackBar = Snackbar.make(
            viewBinding.root,
            snackBarMessage,
            Snackbar.LENGTH_LONG
        )
        // Assumes the snackbar's view sits in a CoordinatorLayout; it is anchored to the top of
        // the bottom navigation so the bar does not cover it.
        val layoutParams: CoordinatorLayout.LayoutParams = snackBar.view.layoutParams
            as CoordinatorLayout.LayoutParams
        layoutParams.anchorId = R.id.bottom_navigation
        layoutParams.anchorGravity = Gravity.TOP
        layoutParams.gravity = Gravity.TOP

        snackBar.view.layoutParams = layoutParams
        snackBar.show()
    }

    private fun onRemoveFromWishListResult(removeFromWishListState: RemoveFromWishListState) {
        // Results that arrive while the fragment is not resumed are dropped, so the helper shows
        // no removing state then.
        if (!isResumed) return

        wishListUiHelper.setRemovingState(removeFromWishListState)

        // Only a successful removal refetches; a failed or pending one only updates the helper's
        // UI.
        if (removeFromWishListState.networkState == NetworkState.SUCCESS)
            fetchWishList()
    }

    private val productActionListener = object : ProductActionListener {
        override fun onProductSelect(context: Context, productSection: ProductSection) {
            val product = productSection.product
            appNavigator.openProductDetail(context, product)

            val customDimension = product.getCustomizedBadgeLabel(
                isNowCheaper = productSection.nowCheaper
            )
            // The badge label goes under key "2" only when it is non-null; otherwise the event is
            // sent with no extra dimensions.
            val customDimensions = customDimension?.let { mapOf("2" to it) }.orEmpty()
            analytics.googleTracker().trackGAEvent(
                AnalyticsWishlist.CATEGORY_WISHLIST.label,
                AnalyticsWishlist.ACTION_PRODUCT_VIEW.label,
                product.productId,
                extraCustomDimensions = customDimensions
            )
        }

        override fun onProductSetSelect(context: Context, productSection: ProductSection) {
            appNavigator.openProductSet(context, productSection.product)
        }

        override fun onAddToWishlist(product: Product) {
            wishlistViewModel.addToWishList(product)
        }

        override fun onRemoveFromWishlist(product: Product) {
            // Confirming removes the product; dismissing tells the view model the removal was
            // cancelled.
            wishListUiHelper.showRemovalConfirmation(product) { isConfirmed ->
                if (isConfirmed) {
                    wishlistViewModel.removeFromWishlist(product)
                } else {
                    wishlistViewModel.removeFromWishlistCancelled()
                }
            }
        }

        // Always true, so every product cell shows its wishlist control on this screen.
        override fun isWishlistEnabled(): Boolean = true
    }

    private fun initUi(view: View) {
        // The adapter is given the live set of wishlisted ids, so cells can show whether each
        // product is wishlisted.
        productAdapter = ProductAdapter(
            viewLifecycleOwner,
            priceMapper,
            wishlistViewModel.wishlistProductIds,
            productActionListener,
            false
        )
        linearLayoutManager = LinearLayoutManager(view.context)

        viewBinding.recyclerView.run {
            adapter = productAdapter
            setHasFixedSize(true)
            addItemDecoration(ProductGridItemDecorator())
            layoutManager = linearLayoutManager
            // Impressions are recorded whenever scrolling comes to rest, and once on the first
            // drag after each reset.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        trackVisibleProducts()
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isProductListFirstDrag) {
                        isProductListFirstDrag = false
                        trackVisibleProducts()
                    }
                }
            })
        }

        // Pull-to-refresh resets tracking and the app bar, then forces an API fetch.
        viewBinding.swipeContainer.setOnRefreshListener {
            resetWishlistFlags()
            fetchWishList(true)
        }
    }

    /**
     * Walks every adapter position from the first to the last visible one. Only bound product
     * cells with a section are counted; for example, positions 3..6 give at most four impressions.
     */
    private fun trackVisibleProducts() {
        linearLayoutManager?.let { llm ->
            val firstVisibleItemPosition = llm.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = llm.findLastVisibleItemPosition()
            for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
                val viewHolder = viewBinding.recyclerView.findViewHolderForAdapterPosition(position)
                if (viewHolder is ProductCellViewHolder) {
                    viewHolder.productSection?.let {
                        productListTracker.trackProductImpression(it.product, it.productIndex)
                    }
                }
            }
        }
    }

    private fun resetWishlistFlags() {
        // Expands the app bar with animation so the header is visible after a reset.
        viewBinding.appBarLayout.setExpanded(true, true)
        isProductListFirstDrag = true
        // Pending impressions are flushed before the history is cleared, so they are not lost and
        // the same products can be counted again afterwards.
        productListTracker.trackProductImpressionBundle()
        productListTracker.clearTrackingHistory()
    }

    /**
     * Defaults to no forced API request. onResume and pull-to-refresh pass true; the id observer
     * and a successful removal use the default.
     */
    private fun fetchWishList(forceApiRequest: Boolean = false) {
        wishlistViewModel.fetchWishlist(forceApiRequest)
    }

    /**
     * Always forces an API request. The retry button sets performedRetry before calling this.
     */
    fun onRetrySelect() {
        wishlistViewModel.fetchWishlist(true)
    }

    fun startExploring() {
        // Does nothing if the fragment is not attached to a context.
        appNavigator.performHomeScreenAction(context ?: return, HomeScreenAction.BROWSE)
    }

    fun onRegisterSelect() {
        appNavigator.showRegistration(
            context ?: return,
            SignUpEventTriggerParamValue.WISHLIST_VIEW,
            postLoginOrRegisterResult
        )
    }

    fun onSignInSelect() {
        appNavigator.showLogin(
            context ?: return,
            SignUpEventTriggerParamValue.WISHLIST_VIEW,
            postLoginOrRegisterResult
        )
    }

    /**
     * Sends the same screen name to the Google, Salesforce and Firebase trackers; Firebase also
     * receives pageType.
     */
    fun trackScreen(screenName: String) {
        analytics.googleTracker().trackScreen(screenName)

        analytics.salesforceTracker().trackPageView(screenName)
        analytics.firebaseTracker().trackFirebaseScreen(
            screenName,
            this,
            Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    /**
     * Both tab hooks do nothing; this tab reloads itself in onResume.
     */
    override fun reloadData() {}

    override fun reset() {}
}
