/*
 * Shows the products of one deal promotion in a two-column grid that pulls more pages as the user
 * scrolls near the end. The deal data and group-by settings arrive as fragment arguments and are
 * handed to BrowseDealViewModel in onCreate. onViewCreated wires scroll, refresh, sort and filter
 * controls, then subscribes to the view models' LiveData before the first product fetch. Network
 * states switch among loading, content, empty and error layouts. Product impressions go to
 * TwgDealsLib's listener on scroll, refresh and pause, and a sign-up result reloads the list from
 * the first page.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.overlay.BalloonOverlayEmpty
import com.drateza.analytics.Analytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.wishlist.AddToWishListState
import com.drateza.coreui.wishlist.RemoveFromWishListState
import com.drateza.coreui.wishlist.WishListUiHelper
import com.drateza.coreui.wishlist.WishlistViewModel
import com.drateza.middleware.AppConfig
import com.drateza.middleware.VersionInfo
import com.drateza.middleware.models.response.category.SortOption
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.networking.Status
import com.synovo.productlisting.R
import com.synovo.productlisting.databinding.FragmentBrowseTheDealBinding
import com.synovo.productlisting.deals.TwgDealsLib
import com.synovo.productlisting.deals.WishListActionListener
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealDataSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData
import com.synovo.productlisting.filter.ProductListFilterViewModel
import com.synovo.productlisting.filter.SortSelectionAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Hilt injects priceMapper and analytics before onCreate runs, so both can be used from onCreate
 * onward.
 */
@AndroidEntryPoint(Fragment::class)
class BrowseDealFragment : Hilt_BrowseDealFragment() {

    @Inject
    lateinit var priceMapper: PriceMapper

    @Inject
    lateinit var analytics: Analytics

    /**
     * Built in onCreateView and used by the grid's span lookup in onViewCreated, so onCreateView
     * has to run first.
     */
    private lateinit var browseDealAdapter: BrowseDealAdapter
    /**
     * Stays unassigned until onViewCreated; trackVisibleProducts checks isInitialized before using
     * it.
     */
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Scoped to the activity, so filter state and the drawer-open request are shared with the host
     * rather than owned by this fragment.
     */
    private val filterViewModel: ProductListFilterViewModel by activityViewModels()
    private val wishListViewModel: WishlistViewModel by viewModels()

    internal val browseDealViewModel: BrowseDealViewModel by viewModels()
    /**
     * Starts false, so the first hideTopToolbar call does nothing until showTopToolbar has run at
     * least once.
     */
    private var isTopToolbarVisible = false
    private var loadingMoreSnackBar: Snackbar? = null
    private lateinit var viewBinding: FragmentBrowseTheDealBinding
    private var sortBalloon: Balloon? = null
    /**
     * Holds the delayed toolbar and toast callbacks posted when scrolling stops; onDestroyView
     * clears it.
     */
    private val scrollIdleHandler = Handler(Looper.getMainLooper())
    private val analyticsScreenName = "explore the deal"
    private val pageType = "explore the deal"

    /**
     * Read each time it is accessed, so it follows the current promotion data; only the
     * MarketClub-exclusive flag chooses between the two strings.
     */
    private val title: String
        get() {
            return if (browseDealViewModel.browseDealPromotionData.marketClubExclusive) {
                getString(R.string.explore_the_marketclub_deal).lowercase()
            } else {
                getString(R.string.explore_the_deal).lowercase()
            }
        }

    private val wishListActionListener = object : WishListActionListener {
        override fun addToWishList(product: Product) = wishListViewModel.addToWishList(product)
        override fun removeFromWishList(product: Product) = wishListViewModel.removeFromWishlist(product)
    }

    /**
     * Registered as a field initializer, which happens before the fragment is created. Any result,
     * whatever its result code, forces a reload of the first page.
     */
    private val loginResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        browseDealViewModel.getBrowseTheDealProducts(true)
    }
    private lateinit var wishListUiHelper: WishListUiHelper

    companion object {
        /**
         * The bundle keys written here are the ones onCreate reads back, so both places must
         * change together.
         */
        fun newInstance(
            dealPromotionData: BrowseDealPromotionData,
            groupBy: VersionInfo.GroupBy?,
            groupByExperiment: AppConfig.GroupByExperiment?,
            versionName: String
        ): BrowseDealFragment {
            return BrowseDealFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("deal_promotion_data", dealPromotionData)
                    putParcelable("key_group_by_config", groupBy)
                    putParcelable("key_group_by_experiment_config", groupByExperiment)
                    putString("build_version_name", versionName)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are checked first; the saved-state bundle is used only when the argument is
        // missing.
        val dealPromotionData = arguments?.getParcelable<BrowseDealPromotionData>("deal_promotion_data")
            ?: savedInstanceState?.getParcelable<BrowseDealPromotionData>("deal_promotion_data")
        val versionInfoGroupBy: VersionInfo.GroupBy? = arguments?.getParcelable("key_group_by_config")
        val versionInfoExperiment: AppConfig.GroupByExperiment? = arguments?.getParcelable("key_group_by_experiment_config")
        browseDealViewModel.setGroupByConfigDetails(versionInfoGroupBy, versionInfoExperiment)

        // A missing version name becomes an empty string rather than null.
        val buildVersionName = arguments?.getString("build_version_name") ?: ""
        browseDealViewModel.setBuildVersionName(versionName = buildVersionName)

        // When no promotion data is found the host activity is asked to finish, but this method
        // still goes on to fetchStores.
        if (dealPromotionData != null) {
            browseDealViewModel.browseDealPromotionData = dealPromotionData
        } else {
            activity?.finish()
        }
        browseDealViewModel.fetchStores()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentBrowseTheDealBinding.inflate(inflater)

        // The adapter receives the wishlist product IDs and the stores from the view models, and
        // it calls back into this fragment for wishlist changes and sign-up.
        browseDealAdapter = BrowseDealAdapter(
            lifecycleOwner = viewLifecycleOwner,
            wishListProducts = wishListViewModel.wishlistProductIds,
            browseDealActionSelectListener = TwgDealsLib.instance().browseDealActionSelectListener,
            wishListActionListener = wishListActionListener,
            onSignUpClick = ::navigateToSignUpScreen,
            stores = browseDealViewModel.stores,
            priceMapper = priceMapper
        )

        wishListUiHelper = WishListUiHelper(
            requireContext(),
            childFragmentManager
        )

        viewBinding.apply {
            // Retry uses a normal fetch, not a forced refresh.
            btnRetry.setOnClickListener { fetchBrowseDealProducts() }
        }

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.apply {
            rvDealProducts.apply {
                // Two columns; each item's span comes from the adapter, so one item can take one
                // or both columns.
                gridLayoutManager = GridLayoutManager(context, 2).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int) = browseDealAdapter.getSpanSizeForItem(position)
                    }
                }
                layoutManager = gridLayoutManager
                adapter = browseDealAdapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Every stop in scrolling schedules one more delayed callback. After 1000
                        // ms it shows the toolbar and hides the title toast. Only onDestroyView
                        // removes pending callbacks.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            scrollIdleHandler.postDelayed({
                                showTopToolbar()
                                toggleToastVisibility(false)
                            }, 1000)
                            trackVisibleProducts()
                            // Load the next page when close to the end of the list
                            if (gridLayoutManager.itemCount - gridLayoutManager.findLastVisibleItemPosition() < 10) {
                                // Example: with 40 items and the last visible at position 32, 40 −
                                // 32 = 8 < 10, so a page is requested. Each later idle state near
                                // the end asks again, without forcing a refresh.
                                browseDealViewModel.getBrowseTheDealProducts()
                            }
                        }

                        if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                            trackVisibleProducts()
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // This local shadows the dx parameter and holds the vertical distance. For
                        // dy = −25 it is 25, which is over 20, so the upward branch runs. Moves of
                        // 20 px or less change nothing.
                        val dx = abs(dy)
                        // Removes the header row and the loading row so the count is of products.
                        // Example: position 10 with both rows showing gives 8, which is not above
                        // 8, so the toast stays hidden.
                        val lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition()
                            .minus(if (browseDealAdapter.isShowingHeader) 1 else 0)
                            .minus(if (browseDealAdapter.isLoadingMore) 1 else 0)
                        val totalProducts = browseDealViewModel.totalProducts ?: 0

                        if (dy > 0 && dx > 20) {
                            hideTopToolbar()
                            toggleToastVisibility(false)
                        } else if (dy < 0 && dx > 20) {
                            showTopToolbar()
                            // The toast appears only after more than eight products have been
                            // passed and only when the total is larger than one page.
                            val showTitleToast = lastVisibleItem > 8 && totalProducts > browseDealViewModel.plpPageSize
                            toggleToastVisibility(showTitleToast)
                        }

                    }
                })
            }

            // Pending impressions are sent, then the history is cleared, before the forced reload,
            // so products shown again after refresh are counted again.
            swipeRefreshContainer.setOnRefreshListener {
                TwgDealsLib.instance().browseDealActionSelectListener.trackProductImpressions(swipeRefreshContainer.context)
                TwgDealsLib.instance().browseDealActionSelectListener.clearProductImpressionsHistory(swipeRefreshContainer.context)
                fetchBrowseDealProducts(true)
            }

            titleToast.setOnClickListener {
                scrollToTop()
            }

            sortButton.setOnClickListener {
                browseDealViewModel.sortButtonClicked()
            }

            filterButton.setOnClickListener {
                filterViewModel.openDrawerClicked()
            }
        }

        browseDealViewModel.productList.observe(viewLifecycleOwner, ::handleProductList)
        browseDealViewModel.networkState.observe(viewLifecycleOwner, ::handleNetworkState)
        // Sets the product total before the facets, so the filter view model has the count from
        // this load when the new facets arrive.
        browseDealViewModel.lastFilterFacets.observe(viewLifecycleOwner) { filterFacets ->
            filterViewModel.setTotalProducts(browseDealViewModel.totalProducts ?: 0)
            filterViewModel.setNewFilterFacets(filterFacets)
        }

        wishListViewModel.addToWishlistState.observe(viewLifecycleOwner) { onAddToWishListResult(it) }
        wishListViewModel.removeFromWishlistState.observe(viewLifecycleOwner) { onRemoveFromWishListResult(it) }
        browseDealViewModel.showSortOptions.observe(viewLifecycleOwner, ::showSortOptions)
        // With no sort chosen the button shows the default label in grey; with a sort chosen it
        // shows that option's name in red.
        browseDealViewModel.selectedSortOption.observe(viewLifecycleOwner) { selectedSort ->
            if (selectedSort == null) {
                val colorResId = ResourcesCompat.getColor(resources, R.color.lick_grey_dark, null)
                viewBinding.sortButtonLabel.text = getString(R.string.sort_by)
                viewBinding.sortButtonLabel.setTextColor(colorResId)
                viewBinding.sortButtonIcon.setColorFilter(colorResId, PorterDuff.Mode.SRC_IN)
            } else {
                val colorResId = ResourcesCompat.getColor(resources, R.color.lick_red, null)
                viewBinding.sortButtonLabel.text = selectedSort.name
                viewBinding.sortButtonLabel.setTextColor(colorResId)
                viewBinding.sortButtonIcon.setColorFilter(colorResId, PorterDuff.Mode.SRC_IN)
            }
        }

        // Filter choices flow from the shared filter view model into the deal view model, which
        // builds the product query from them.
        filterViewModel.filterFacetsUrlQueriesLiveData.observe(viewLifecycleOwner) { filterFacetsUrlQueries ->
            browseDealViewModel.setFilterFacetsUrlQueries(filterFacetsUrlQueries)
        }

        // The filter button turns red while a custom filter is applied and goes back to grey when
        // it is removed.
        filterViewModel.hasCustomFilterLiveData.observe(viewLifecycleOwner) { hasCustomerFilter ->
            if (hasCustomerFilter) {
                val colorResId = ResourcesCompat.getColor(resources, R.color.lick_red, null)
                viewBinding.filterButtonLabel.setTextColor(colorResId)
                viewBinding.filterButtonIcon.setColorFilter(colorResId, PorterDuff.Mode.SRC_IN)
            } else {
                val colorResId = ResourcesCompat.getColor(resources, R.color.lick_grey_dark, null)
                viewBinding.filterButtonLabel.setTextColor(colorResId)
                viewBinding.filterButtonIcon.setColorFilter(colorResId, PorterDuff.Mode.SRC_IN)
            }
        }

        // whenResumed runs this block once, the first time the lifecycle reaches RESUMED. From then
        // on every change of the login state reloads the products from the first page.
        lifecycleScope.launch { lifecycle.whenResumed { collectLoggedInState(this@BrowseDealFragment) } }
        // The first load runs when the view is created, without forcing a refresh.
        fetchBrowseDealProducts()
    }

    private fun onRemoveFromWishListResult(removeFromWishListState: RemoveFromWishListState) {
        wishListUiHelper.setRemovingState(removeFromWishListState)
    }

    private fun onAddToWishListResult(addToWishListState: AddToWishListState) {
        wishListUiHelper.setAddingState(addToWishListState)
    }

    /**
     * Sends one impression per product ViewHolder from the first to the last visible adapter
     * position. The adapter position is passed, so the header row counts too. Rows without a
     * Product tag, or rows that are not ProductViewHolder, are skipped.
     */
    private fun trackVisibleProducts() {
        // onPause calls this as well, so it returns early until onViewCreated has set up the
        // layout manager.
        if (!this::gridLayoutManager.isInitialized) return
        val startPosition = gridLayoutManager.findFirstVisibleItemPosition()
        val endPosition = gridLayoutManager.findLastVisibleItemPosition()

        (startPosition..endPosition).forEach { position ->
            val holder = viewBinding.rvDealProducts.findViewHolderForAdapterPosition(position)
            if (holder is ProductViewHolder) {
                val product = (holder.itemView.tag) as? Product
                if (product != null) {
                    context?.let { context ->
                        TwgDealsLib.instance().browseDealActionSelectListener.trackProductImpression(
                            context,
                            product,
                            position
                        )
                    }
                }
            }
        }
    }

    /**
     * By default this is not forced; pull-to-refresh passes true.
     */
    private fun fetchBrowseDealProducts(forceLoad: Boolean = false) = browseDealViewModel.getBrowseTheDealProducts(forceRefresh = forceLoad)

    override fun onDestroyView() {
        // Pending scroll-idle callbacks would touch viewBinding after the view is gone, so they
        // are removed before the view is torn down.
        scrollIdleHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The visible rows are recorded first, then everything collected so far is sent to the
        // listener.
        trackVisibleProducts()
        context?.let {
            TwgDealsLib.instance().browseDealActionSelectListener.trackProductImpressions(it)
        }
    }

    private fun handleNetworkState(networkState: NetworkState) {
        // The adapter's loading row is on for any LOADING state, including a request for the next
        // page.
        browseDealAdapter.showLoadingMore(networkState.status == Status.LOADING)
        when (networkState.status) {
            Status.LOADING -> {
                // The full-screen loader replaces the list only when no products have loaded yet
                // or during pull-to-refresh. Paging loads show just the adapter's loading row.
                if (browseDealViewModel.productList.value.isNullOrEmpty() || viewBinding.swipeRefreshContainer.isRefreshing) showLoadingUi()
            }
            Status.SUCCESS -> showContentUi()
            Status.SUCCESS_NO_DATA -> showEmptyUi()
            // With nothing loaded the error screen shows the server's title and description.
            // Otherwise the list stays and a short snackbar appears, replacing any snackbar
            // already showing.
            Status.FAILED -> {
                if (browseDealViewModel.productList.value.isNullOrEmpty()) {
                    showErrorUi(errorTitle = networkState.errorTitle, errorMessage = networkState.errorDescription)
                } else {
                    loadingMoreSnackBar?.dismiss()
                    loadingMoreSnackBar = Snackbar.make(
                        viewBinding.swipeRefreshContainer,
                        "Unable to load more products.",
                        Snackbar.LENGTH_SHORT
                    )
                    loadingMoreSnackBar?.show()
                }
            }
        }
        // Lets the filter view model know whether a request is in flight.
        filterViewModel.setIsLoading(networkState.status == Status.LOADING)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume with the fixed screen name and page type.
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName,
            this,
            Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    /**
     * Animates back to its resting position; the flag keeps this from restarting the animation
     * while the toolbar is already shown.
     */
    private fun showTopToolbar() {
        if (!isTopToolbarVisible) {
            isTopToolbarVisible = true
            viewBinding.topToolbar.animate()?.translationY(0f)?.setInterpolator(AccelerateInterpolator())
        }
    }

    /**
     * Slides the toolbar up by a fixed 380 px.
     */
    private fun hideTopToolbar() {
        if (isTopToolbarVisible) {
            isTopToolbarVisible = false
            viewBinding.topToolbar.animate()?.translationY(-380f)?.setInterpolator(AccelerateInterpolator())
        }
    }

    /**
     * Far down the list, a short smooth scroll starts the motion and the jump to the top follows
     * 200 ms later. Example: last visible 100 → smooth scroll toward 70, then jump to 0. At 30 or
     * less it scrolls smoothly the whole way.
     */
    private fun scrollToTop() {
        val visibleProductPosition = gridLayoutManager.findLastVisibleItemPosition()
        if (visibleProductPosition > 30) {
            viewBinding.rvDealProducts.smoothScrollToPosition(visibleProductPosition - 30)
            Handler(Looper.getMainLooper()).postDelayed({
                viewBinding.rvDealProducts.scrollToPosition(0)
            }, 200)
        } else {
            viewBinding.rvDealProducts.smoothScrollToPosition(0)
        }
    }

    /**
     * Fade-in sets the view to VISIBLE before it starts. Fade-out sets it to GONE only when the
     * animation ends. The visibility checks keep a call that matches the current state from
     * starting another animation.
     */
    private fun toggleToastVisibility(show: Boolean) {
        viewBinding.titleToast.apply {
            if (show) {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                    val fadeInAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in).apply {
                        duration = 300 // Set the animation duration in milliseconds
                    }
                    startAnimation(fadeInAnimation)
                }
            } else {
                if (visibility != View.GONE) {
                    val fadeOutId = R.anim.fade_out
                    val fadeOutAnimation = AnimationUtils.loadAnimation(requireContext(), fadeOutId).apply {
                        duration = 300 // Set the animation duration in milliseconds
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}

                            override fun onAnimationEnd(animation: Animation) {
                                viewBinding.titleToast.visibility = View.GONE
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        })
                    }
                    startAnimation(fadeOutAnimation)
                }
            }
        }
    }

    /**
     * Any open balloon is dismissed first, so only one sort popup exists at a time. Picking an
     * option or closing the list dismisses it. The balloon is tied to this fragment's lifecycle
     * and anchored below the sort button.
     */
    private fun showSortOptions(sortOptions: List<SortOption>) {
        sortBalloon?.dismiss()
        val sortOptionView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_sort_option, viewBinding.root, false)
        sortOptionView.findViewById<RecyclerView>(R.id.rv_sorting).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = SortSelectionAdapter(
                sortOptions = sortOptions,
                sortOptionSelectionListener = object : SortSelectionAdapter.SortOptionSelectionListener {
                    override fun closeAndDoNothing() {
                        sortBalloon?.dismiss()
                    }

                    override fun onSortOptionSelected(sortOption: SortOption?) {
                        sortOption?.let {
                            // The screen title is passed in lowercase and depends on whether the
                            // deal is a MarketClub exclusive.
                            browseDealViewModel.sortOptionSelected(it, title = title)
                        }
                        sortBalloon?.dismiss()
                    }
                }
            )
        }

        sortBalloon = Balloon.Builder(requireContext())
            .setHeight(BalloonSizeSpec.WRAP)
            .setLayout(sortOptionView)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowSize(12)
            .setIsVisibleOverlay(true)
            .setOverlayColorResource(R.color.black_transparent_80)
            .setOverlayShape(BalloonOverlayEmpty)
            .setPadding(4)
            .setMarginHorizontal(8)
            .setCornerRadius(6f)
            .setBackgroundColorResource(R.color.white)
            .setBalloonAnimation(BalloonAnimation.FADE)
            .setShouldPassTouchEventToAnchor(false)
            .setDismissWhenClicked(true)
            .setDismissWhenTouchOutside(true)
            .setLifecycleOwner(this@BrowseDealFragment)
            .build().apply {
                showAlignBottom(viewBinding.sortButton)
            }
    }

    /**
     * The empty state hides the list and the loader, and it ends the pull-to-refresh spinner.
     */
    private fun showEmptyUi() {
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.groupEmpty.show()
    }

    /**
     * Null title or message values are set on the error TextViews as given.
     */
    private fun showErrorUi(errorTitle: String?, errorMessage: String?) {
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupEmpty.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.tvErrorTitle.text = errorTitle
        viewBinding.tvErrorDescription.text = errorMessage
        viewBinding.groupError.show()
    }

    private fun showContentUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.swipeRefreshContainer.show()
    }

    /**
     * Unlike the other states this leaves isRefreshing as it is, so the pull-to-refresh spinner
     * can keep going.
     */
    private fun showLoadingUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.show()
    }

    /**
     * Hands the sections to the adapter, which works out the row changes from the new list.
     */
    private fun handleProductList(productList: List<BrowseDealDataSection>) {
        browseDealAdapter.submitList(productList)
    }

    /**
     * Empties the grid before sign-up opens; the loginResult callback then reloads the first page.
     * With no context nothing happens and the list stays.
     */
    internal fun navigateToSignUpScreen() {
        context?.let { context ->
            browseDealAdapter.submitList(null)
            TwgDealsLib.instance().browseDealActionSelectListener.showSignUp(context, loginResult)
        } ?: return
    }
}
