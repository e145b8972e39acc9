/*
 * Shows one page of band sections in a two-column grid and switches between content, loading,
 * empty and error views as the load state changes. onCreate fixes the page identity from saved
 * state or arguments, onViewCreated builds the adapter, grid layout manager and scroll listener
 * and starts observing the view models, and onResume asks BandViewModel to load. LiveData from
 * BandViewModel then drives which view group is visible and what the adapter shows. The fragment
 * is the callback target for the adapter's tile, product, notification, loyalty and browse-history
 * actions, and routes them to AppNavigator and analytics. A wishlist add by a logged-out user
 * keeps the product in the activity-scoped WishlistViewModel, runs a login prompt and then a login
 * or registration activity, and completes or cancels the add from their results.
 */
package nz.co.garvatia.wow.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.drateza.analytics.Analytics
import com.drateza.coreui.BandScrollCallbacks
import com.drateza.coreui.BandScrollListener
import com.drateza.coreui.analytics.BandAnalytics
import com.drateza.coreui.analytics.ProductListTracker
import com.drateza.coreui.databinding.FragmentBandBinding
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.products.ProductActionListener
import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.screens.band.BandAdapter
import com.drateza.coreui.screens.band.BandItemDecorator
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandViewModel
import com.drateza.coreui.screens.band.LoyaltyCarouselViewModel
import com.drateza.coreui.screens.band.callbacks.LoyaltyCarouselActionListener
import com.drateza.coreui.screens.band.callbacks.NowForLessListener
import com.drateza.coreui.screens.band.callbacks.PushNotificationPromotionListener
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.coreui.screens.band.model.LoyaltyDealViewData
import com.drateza.coreui.screens.band.sections.LoyaltyCarouselSection
import com.drateza.coreui.wishlist.AddToWishListState
import com.drateza.coreui.wishlist.RemoveFromWishListState
import com.drateza.coreui.wishlist.WishListUiHelper
import com.drateza.coreui.wishlist.WishlistViewModel
import com.drateza.middleware.models.response.bands.Tile
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.networking.Status
import com.drateza.middleware.session.AppSession
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.MainViewModel
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.screens.wishlist.LoginPromptActivity
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.AppNavigator
import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class BandFragment :
    Hilt_BandFragment(),
    TilesListener,
    ProductActionListener,
    PushNotificationPromotionListener,
    LoyaltyCarouselActionListener,
    NowForLessListener {

    companion object {
        /**
         * The three keys written here must match the ones onCreate reads. Any empty value throws
         * IllegalArgumentException before a fragment is built, so newInstance("home", "", "Home")
         * fails.
         */
        fun newInstance(pageName: String, pageType: String, analyticsScreenName: String): BandFragment {
            if (pageName.isEmpty() || pageType.isEmpty() || analyticsScreenName.isEmpty()) {
                throw IllegalArgumentException("None of parameters in BandFragment newInstance can be empty!")
            }
            val bundle = Bundle()
            bundle.putString("page_name", pageName)
            bundle.putString("page_type", pageType)
            bundle.putString("analytics_screen_name", analyticsScreenName)
            val bandFragment = BandFragment()
            bandFragment.arguments = bundle
            return bandFragment
        }
    }

    /**
     * Passed to BandScrollListener as its threshold, together with the grid layout manager.
     */
    private val loadMoreScrollThreshold = 4

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var productListTracker: ProductListTracker

    @Inject
    lateinit var appSession: AppSession

    @Inject
    lateinit var appNavigator: AppNavigator

    @Inject
    lateinit var configManager: ConfigManager

    @Inject
    lateinit var priceMapper: PriceMapper

    /**
     * The band and loyalty view models belong to this fragment. The wishlist and main view models
     * are shared through the activity, so wishlist product ids, wishlist states and the look-ahead
     * date are shared with the host activity and its other fragments.
     */
    private val bandViewModel: BandViewModel by viewModels()
    private val loyaltyCarouselViewModel: LoyaltyCarouselViewModel by viewModels()
    private val wishListViewModel: WishlistViewModel by activityViewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * The binding, adapter, scroll listener and layout manager are set in onViewCreated, and
     * bandAnalytics in onCreate. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentBandBinding
    private lateinit var bandAdapter: BandAdapter
    private lateinit var bandAnalytics: BandAnalytics
    private lateinit var scrollListener: BandScrollListener
    private lateinit var bandsLayoutManager: GridLayoutManager
    private lateinit var pageName: String
    private lateinit var pageType: String
    private lateinit var analyticsScreenName: String
    private lateinit var wishListUiHelper: WishListUiHelper
    /**
     * Set to true only by the error screen's Retry button. handleError reads it to turn a second
     * failure into a report dialog. showContentUi, handleError and onViewCreated clear it.
     */
    private var performedRetry = false

    @Inject
    lateinit var weldeVexManager: WeldeVexManager

    /**
     * Passed as the first argument whenever the loyalty carousel is loaded.
     */
    private val loyaltyBandPageLayoutId = "homepage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments, and an empty string is the last fallback. With no saved
        // state and argument "home", pageName is "home". With neither, it is "".
        pageName = savedInstanceState?.getString("page_name")
            ?: arguments?.getString("page_name", "") ?: ""
        pageType = savedInstanceState?.getString("page_type")
            ?: arguments?.getString("page_type", "") ?: ""
        analyticsScreenName = savedInstanceState?.getString("analytics_screen_name")
            ?: arguments?.getString("analytics_screen_name", "") ?: ""

        // This must be set before any load. The first getBandSections call comes in onResume,
        // after onCreate.
        bandViewModel.pageName = pageName
        bandAnalytics = BandAnalytics(analytics, pageName, productListTracker)
        // requireContext is valid here because the fragment is attached by onCreate.
        wishListUiHelper = WishListUiHelper(requireContext(), childFragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View?  {
        viewBinding = FragmentBandBinding.inflate(inflater)
        return viewBinding.root
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click lambda calls requireContext when the user taps a deal, so it needs the
        // fragment to be attached at that moment.
        bandAdapter = BandAdapter(
            lifecycleOwner = viewLifecycleOwner,
            priceMapper = priceMapper,
            wishListProducts = wishListViewModel.wishlistProductIds,
            tilesListener = this,
            productActionListener = this,
            notificationPromotionListener = this,
            nowForLessListener = this,
            loyaltyCarouselViewModel = loyaltyCarouselViewModel,
            loyaltyCarouselActionListener = this,
            onDealClickedListener = { deal -> appNavigator.openBrowseDeal(requireContext(), deal) },
        )

        bandAnalytics.adapter = bandAdapter
        // Two columns. The lookup asks the adapter, for each position, how many of those columns
        // the item takes.
        bandsLayoutManager = GridLayoutManager(context, 2)
        bandsLayoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = bandAdapter.getSpanSize(position)
            }

        // onLoadMore only turns load-more off here. onBandSectionsStateChanged turns it back on
        // after SUCCESS or FAILED. The callbacks refer to scrollListener only after this
        // assignment, when scrolling begins.
        scrollListener =
            BandScrollListener(
                listener =
                    object : BandScrollCallbacks {
                        // as? gives null for any host other than MainActivity, so in that case
                        // nothing happens.
                        override fun onScrollReset() {
                            (activity as? MainActivity)?.expandAppBar()
                        }

                        override fun onLoadMore() {
                            scrollListener.disableLoadMore()
                        }

                        override fun trackProductImpressions() {
                            this@BandFragment.trackProductImpressions()
                        }

                        override fun trackPromotionImpressions() {
                            this@BandFragment.trackPromotionImpressions()
                        }
                    },
                threshold = loadMoreScrollThreshold,
                gridLayoutManager = bandsLayoutManager,
            )

        viewBinding.apply {
            rvBands.apply {
                layoutManager = bandsLayoutManager
                adapter = bandAdapter
                isNestedScrollingEnabled = true
                addItemDecoration(BandItemDecorator())
                addOnScrollListener(scrollListener)
            }
            // A pull-to-refresh always forces a reload and clears the scroll flag first.
            swipeRefresh.setOnRefreshListener {
                scrollListener.resetScrollFlag()
                getBandSections(forceReload = true)
            }
            // This button leaves performedRetry unchanged, so a failure after it shows the inline
            // error again. btnRetry sets the flag, so a failure after it opens the report dialog.
            btnEmptyRefresh.setOnClickListener { onRetrySelect() }
            btnRetry.setOnClickListener {
                performedRetry = true
                onRetrySelect()
            }
        }
        // The flag starts cleared each time a new view is built.
        performedRetry = false
        subscribeUi()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Whether the load is forced depends on
        // appSession.shouldReloadHomeScreen.
        getBandSections(forceReload = appSession.shouldReloadHomeScreen)
        trackScreen()
    }

    private fun trackScreen() {
        // The same screen name goes to three trackers. Firebase gets it lowercased, with pageType
        // as an extra parameter.
        analytics.googleTracker().apply { trackScreen(analyticsScreenName) }
        analytics.salesforceTracker().apply { trackPageView(analyticsScreenName) }
        analytics.firebaseTracker().apply {
            trackFirebaseScreen(
                screenName = analyticsScreenName.lower(),
                screenClass = this@BandFragment,
                params = bundleOf("pageType" to pageType),
            )
        }

        // Exact, case-sensitive match, so "home" does not trigger this page view.
        if (analyticsScreenName == "Home") {
            weldeVexManager.trackHomePageView("Home")
        }
    }

    /**
     * Public entry point for the host. It forces a reload, which also resets the scroll flag.
     */
    fun reloadUi() {
        getBandSections(forceReload = true)
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed when the view is destroyed
     * and added again, without duplicates, in the next onViewCreated.
     */
    private fun subscribeUi() {
        bandViewModel.apply {
            bandSections.observe(viewLifecycleOwner) { onBandSectionsLoaded(it) }
            bandSectionsState.observe(viewLifecycleOwner) { onBandSectionsStateChanged(it) }
            bandSectionsLoadMoreState.observe(viewLifecycleOwner) { onBandSectionsLoadMoreStateChanged(it) }
        }

        wishListViewModel.addToWishlistState.observe(viewLifecycleOwner) {
            onAddToWishListResult(addToWishListState = it)
        }
        wishListViewModel.removeFromWishlistState.observe(viewLifecycleOwner) {
            onRemoveFromWishListResult(removeFromWishListState = it)
        }

        // Every emission triggers a non-forced load. Because LiveData delivers its current value
        // to a new active observer, a rebuilt view also triggers a load if a date was already set.
        mainViewModel.lookAheadDateSet.observe(viewLifecycleOwner) {
            getBandSections()
        }
    }

    /**
     * Only forced loads reset the scroll flag. The look-ahead date is read from mainViewModel when
     * this is called, not when the observer was set up.
     */
    private fun getBandSections(forceReload: Boolean = false) {
        if (forceReload) {
            scrollListener.resetScrollFlag()
        }
        bandViewModel.getBandSections(forceReload = forceReload, lookAhead = mainViewModel.lookAheadDate)
    }

    /**
     * Promotion and product impressions are flushed each time the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        trackPromotionImpressions()
        trackProductImpressions()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can be called before onCreate has set bandAnalytics, so the check returns early in
        // that case.
        if (!::bandAnalytics.isInitialized) return
        // Impressions are flushed only when the fragment becomes hidden, not when it becomes
        // visible.
        if (!isVisibleToUser) {
            trackPromotionImpressions()
            trackProductImpressions()
        }
    }

    private fun onSnackBarMessageReceived(snackBarMessage: String) {
        // The snackbar is attached to the fragment's root view, then its layout params are changed
        // before it is shown.
        val snackbar = Snackbar.make(viewBinding.root, snackBarMessage, Snackbar.LENGTH_LONG)
        val params = snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
        // Top gravity plus an anchor on the bottom_navigation view places the snackbar just above
        // the bottom navigation instead of over it.
        params.anchorGravity = Gravity.TOP
        params.gravity = Gravity.TOP
        params.anchorId = R.id.bottom_navigation
        snackbar.view.layoutParams = params
        snackbar.show()
    }

    private fun onBandSectionsStateChanged(state: NetworkState) {
        when (state.status) {
            Status.LOADING -> {
                // Load progress dialog only if there is no data loaded yet i.e. on first call or refresh.
                if (bandViewModel.bandSections.value?.isEmpty() == true) {
                    showLoadingUi()
                }
            }

            Status.SUCCESS -> {
                // Load-more is turned back on and tracking is reset, so impressions for the new
                // content are counted from scratch.
                showContentUi()
                scrollListener.enableLoadMore()
                bandAnalytics.resetAllTracking()
            }

            Status.SUCCESS_NO_DATA -> {
                // Unlike LOADING, this shows the empty view when the value is null too. Content
                // that is already on screen is kept.
                if (bandViewModel.bandSections.value.isNullOrEmpty()) {
                    showEmptyUi()
                }
            }

            Status.FAILED -> {
                // Load-more is turned back on and the refresh spinner stopped, so the user can try
                // again by scrolling or pulling.
                handleError(state.errorTitle, state.errorDescription)
                scrollListener.enableLoadMore()
                viewBinding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Load-more states only go to the log. They never change the visible view group.
     */
    private fun onBandSectionsLoadMoreStateChanged(state: NetworkState) {
        when (state.status) {
            Status.LOADING -> Timber.d("Loading more content.")
            Status.SUCCESS -> Timber.d("Loading more content success.")
            Status.SUCCESS_NO_DATA -> Timber.d("Loading more content success with no data.")
            Status.FAILED -> Timber.d("Loading more content failed.")
        }
    }

    private fun onRetrySelect() {
        getBandSections(forceReload = true)
    }

    /**
     * The list is typed Any. Only BandSection items reach the adapter, and items of other types
     * are dropped here.
     */
    private fun onBandSectionsLoaded(bandSections: List<Any>) {
        bandAdapter.submitList(bandSections.filterIsInstance<BandSection>()) {
            (bandSections.filterIsInstance<LoyaltyCarouselSection>().firstOrNull())?.let {
                loyaltyCarouselViewModel.load(loyaltyBandPageLayoutId, it.caption)
            }
            // The list jumps back to the top only if the user has not scrolled, so a reload does
            // not move a user who is reading further down.
            if (!scrollListener.hasUserScrolled) viewBinding.rvBands.scrollToPosition(0)
        }
    }

    private fun trackProductImpressions() {
        // The layout manager and RecyclerView let the tracker find which items are on screen.
        bandAnalytics.trackProductImpressions(bandsLayoutManager = bandsLayoutManager, recyclerViewBands = viewBinding.rvBands)
    }

    private fun trackPromotionImpressions() {
        bandAnalytics.trackPromotionImpressions(
            bandsLayoutManager = bandsLayoutManager,
            recyclerViewBands = viewBinding.rvBands,
            bandAdapter = bandAdapter,
        )
    }

    /**
     * The tile is tracked even if the activity is gone, but navigation happens only while the
     * fragment is attached.
     */
    override fun onTileSelect(tile: Tile) {
        bandAnalytics.trackTileSelect(tile)
        activity?.let { appNavigator.onTileSelect(it, tile) }
    }

    /**
     * Only records analytics. The tile itself is not read.
     */
    override fun onTileConditionToggle(tile: Tile) {
        bandAnalytics.trackTileConditionSelect()
    }

    override fun onNowForLessSelect() {
        bandAnalytics.trackBrowseHistoryClick()
        activity?.let { appNavigator.openBrowseHistory(it) }
    }

    /**
     * The host must be an AbstractBaseActivity, because the cast is unchecked.
     */
    override fun onNotificationPromotionToggle(
        isChecked: Boolean,
        toggle: Checkable,
    ) {
        val baseActivity = activity as AbstractBaseActivity
        // Turning the toggle off unsubscribes straight away, without asking for permission.
        if (!isChecked) {
            baseActivity.subscribeToDealsPushNotification(enable = false)
            return
        }

        // The callback subscribes and checks the toggle. Right after the request, the toggle is
        // set to whatever pushNotificationEnabled reports at that moment, so it can show off until
        // the callback runs.
        baseActivity.requestDealsNotificationsPermission(showSettingsIfDenied = false) {
            baseActivity.subscribeToDealsPushNotification(enable = true)
            toggle.setChecked(true)
        }
        toggle.setChecked(baseActivity.pushNotificationEnabled())
    }

    override fun onOfferClick(data: LoyaltyDealViewData) {
        // Nothing happens once the fragment is detached, because context is then null.
        context?.let { context ->
            appNavigator.openLoyaltyDeal(context, data)
            val promotionId = data.promotionId
            // A non-blank promotion id sends five events, including the current screen as the
            // referrer. A null or blank id sends a single "Browse - <description>" event.
            if (!promotionId.isNullOrBlank()) {
                analytics.googleTracker().apply {
                    trackGAEvent("Home", "Explore Loyalty Offer", "$promotionId - ${data.description}")
                    trackGAEvent("Browse the Deal", "Deal description", data.description)
                    trackGAEvent("Browse the Deal", "Deal ID", promotionId)
                    trackGAEvent("Browse the Deal", "Deal Referrer", analyticsScreenName)
                    trackGAEvent("Browse the Deal", "Deal Category", data.progressText)
                }
            } else {
                analytics.googleTracker().trackGAEvent("Home", "Explore Loyalty Offer", "Browse - ${data.description}")
            }
        }
    }

    override fun onAllOffersClick() {
        context?.let {
            appNavigator.openLoyaltyDeals(it)
            // The all-offers screen opens before the event is sent, and both happen only while
            // attached.
            analytics.googleTracker().trackGAEvent("Home", "Explore All Loyalty Offers", "See all")
        }
    }

    override fun currentNotificationPromotionSubscriptionState(): Boolean {
        // Reads the current state from the host activity each time the adapter asks.
        return (activity as AbstractBaseActivity).pushNotificationEnabled()
    }

    /**
     * Wishlist actions are always offered on this screen.
     */
    override fun isWishlistEnabled(): Boolean = true

    override fun onProductSelect(
        context: Context,
        section: ProductSection,
    ) {
        bandAnalytics.trackProductSelect(section)
        appNavigator.openProductDetail(context, section.product)
    }

    /**
     * Tracked the same way as a single product, but opens a product set.
     */
    override fun onProductSetSelect(
        context: Context,
        section: ProductSection,
    ) {
        Toast.makeText(context, "onProductSetSelect", Toast.LENGTH_LONG).show()
        bandAnalytics.trackProductSelect(section)
        appNavigator.openProductSet(context, section.product)
    }

    override fun onAddToWishlist(product: Product) {
        val productListViewModel = this
        // A logged-in user adds directly. Otherwise the product is stored in the shared view
        // model, so it can be added or dropped once the login prompt's result arrives.
        if (productListViewModel.appSession.isLoggedIn()) {
            productListViewModel.wishListViewModel.addToWishList(product)
        } else {
            productListViewModel.wishListViewModel.setPostLoginWishListProduct(product)
            activity?.let {
                val intent = Intent(it, LoginPromptActivity::class.java)
                intent.putExtra(CustomParam.SIGNUP_TRIGGER.label, SignUpEventTriggerParamValue.ADD_TO_WISHLIST)
                // The prompt's result code comes back to showWishlistLoginPromptResult.
                showWishlistLoginPromptResult.launch(intent)
            }
        }
    }

    override fun onRemoveFromWishlist(product: Product) {
        // A cancelled confirmation is reported to the view model so it can drop the pending
        // removal.
        wishListUiHelper.showRemovalConfirmation(product) { confirmed ->
            if (confirmed) {
                wishListViewModel.removeFromWishlist(product)
            } else {
                wishListViewModel.removeFromWishlistCancelled()
            }
        }
    }

    private fun onRemoveFromWishListResult(removeFromWishListState: RemoveFromWishListState) {
        // The wishlist states come from an activity-scoped view model. This check lets only a
        // resumed fragment update its UI for them.
        if (!isResumed) return
        wishListUiHelper.setRemovingState(removeFromWishListState)
    }

    private fun onAddToWishListResult(addToWishListState: AddToWishListState) {
        if (!isResumed) return
        wishListUiHelper.setAddingState(addToWishListState)
    }

    // Result codes from LoginPromptActivity: 100 opens login, 101 opens registration.
    @Suppress("NestedBlockDepth")
    private val showWishlistLoginPromptResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // Both launchers are registered in property initializers, at construction time,
                // before the fragment is created, which registerForActivityResult requires.
                100 -> {
                    activity?.let { appNavigator.showLogin(it, SignUpEventTriggerParamValue.ADD_TO_WISHLIST, postLoginOrRegisterResult) }
                }

                101 -> {
                    activity?.let { appNavigator.showRegistration(it, SignUpEventTriggerParamValue.ADD_TO_WISHLIST, postLoginOrRegisterResult) }
                }

                else -> {
                    // Any other code, including a back press, cancels the stored product and tells
                    // the user why nothing was added.
                    wishListViewModel.addToWishListPostLoginCancelled()
                    onSnackBarMessageReceived("Log in or register to WishList product.")
                }
            }
        }

    /**
     * RESULT_OK forces a reload of the bands and then adds the product stored before login. Any
     * other result cancels the stored add.
     */
    @Suppress("NestedBlockDepth")
    private val postLoginOrRegisterResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                getBandSections(forceReload = true)
                wishListViewModel.addToWishListPostLogin()
            } else {
                wishListViewModel.addToWishListPostLoginCancelled()
            }
        }

    /**
     * Each show…Ui helper hides the other groups and stops the refresh spinner, so only one state
     * is visible at a time.
     */
    private fun showEmptyUi() {
        viewBinding.apply {
            groupError.hide()
            swipeRefresh.hide()
            groupLoading.hide()
            swipeRefresh.isRefreshing = false
            groupEmpty.show()
        }
    }

    /**
     * Example: the first failure shows the inline error. Retry sets the flag, and a second failure
     * opens the dialog and clears the flag, so a third failure goes back to the inline error.
     */
    private fun handleError(errorTitle: String?, errorMessage: String?) {
        if (performedRetry) {
            showErrorReportUi()
            performedRetry = false
        } else {
            showErrorUi(errorTitle, errorMessage)
        }
    }

    /**
     * groupError is left as it was, so an inline error from an earlier failure stays behind the
     * dialog.
     */
    private fun showErrorReportUi() {
        viewBinding.apply {
            swipeRefresh.hide()
            groupEmpty.hide()
            groupLoading.hide()
            swipeRefresh.isRefreshing = false
            MaterialAlertDialogBuilder(requireContext()).apply {
                setTitle(getString(R.string.error_occurred))
                setMessage(getString(R.string.try_again_later))
                // The dialog cannot be dismissed by tapping outside it. Close just dismisses it,
                // and "email us" opens app feedback with the report subject when the host is an
                // AbstractBaseActivity.
                setCancelable(false)
                setNegativeButton(getString(R.string.close), null)
                setPositiveButton(getString(R.string.email_us)) { dialog, _ ->
                    dialog.dismiss()
                    (activity as? AbstractBaseActivity)?.apply {
                        val subject = getString(R.string.error_report_email_subject)
                        openAppFeedback(subject)
                    }
                }
            }.show()
        }
    }

    private fun showErrorUi(errorTitle: String?, errorMessage: String?) {
        viewBinding.apply {
            swipeRefresh.hide()
            groupEmpty.hide()
            groupLoading.hide()
            swipeRefresh.isRefreshing = false
            // Null title or description values clear the text views.
            tvErrorTitle.text = errorTitle
            tvErrorDescription.text = errorMessage
            groupError.show()
        }
    }

    private fun showContentUi() {
        viewBinding.apply {
            groupEmpty.hide()
            groupError.hide()
            groupLoading.hide()
            swipeRefresh.isRefreshing = false
            // The list is visible through swipeRefresh, which contains it, so showing the refresh
            // layout is what shows the content.
            swipeRefresh.show()
        }
        // A successful load ends the retry sequence, so the next failure shows the inline error
        // again.
        performedRetry = false
    }

    private fun showLoadingUi() {
        viewBinding.apply {
            groupEmpty.hide()
            groupError.hide()
            swipeRefresh.hide()
            swipeRefresh.isRefreshing = false
            // The swipe layout is hidden, so the full-screen loading group replaces the list.
            groupLoading.show()
        }
    }
}
