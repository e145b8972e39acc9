/*
 * Shows a paged grid of products for a category, a search query or a vendor name, with a sort
 * popup, a filter drawer and a two-position hero filter. Launch extras built by the companion
 * factories, or the saved-state bundle, become StateValues that initialize ProductListViewModel.
 * That view model loads pages and exposes LiveData, which subscribeUI renders into the adapter,
 * toolbar and buttons. ProductListFilterViewModel drives the drawer fragments; the activity passes
 * its facet queries back to the list view model and feeds it totals and facets from each page.
 * onCreate must initialize the view model before wireControls and subscribeUI, because both read
 * its query and state.
 */
package nz.co.garvatia.wow.screens.products

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.addisonelliott.segmentedbutton.SegmentedButton
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup
import com.google.android.material.navigation.NavigationView
import com.michael.easydialog.EasyDialog
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.network.Status
import com.drateza.coreui.screens.admin.AdminConfig
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.category.Redirect
import com.drateza.middleware.models.response.category.SortOption
import com.synovo.common.extensions.lower
import com.synovo.productlisting.filter.ProductFilterChildrenFragment
import com.synovo.productlisting.filter.ProductFilterParentFragment
import com.synovo.productlisting.filter.ProductListFilterViewModel
import com.synovo.productlisting.filter.SortSelectionAdapter

import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.abs
import kotlin.math.min

import kotlinx.coroutines.launch

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.screens.products.viewmodel.ProductListViewModel
import nz.co.garvatia.wow.screens.search.SearchSuggestionHistory
import nz.co.garvatia.wow.screens.search.adapters.ProductViewHolder
import nz.co.garvatia.wow.shared.WHBaseActivity
import nz.co.garvatia.wow.utils.DeviceUtils
import nz.co.garvatia.wow.utils.Utils

/**
 * Hilt injects this activity; the annotation's argument names WHBaseActivity as its base, which
 * provides drawer, analytics, trackers and the empty, error and loading helpers used throughout.
 */
@AndroidEntryPoint(WHBaseActivity::class)
class ProductListActivity : Hilt_ProductListActivity() {

    val productListViewModel by viewModels<ProductListViewModel>()
    /**
     * The filter view model is activity-scoped, like the list view model, so both survive
     * configuration changes; onCreate still re-initializes the list view model from the bundle
     * each time.
     */
    private val productListFilterViewModel by viewModels<ProductListFilterViewModel>()

    private lateinit var productsRecyclerView: RecyclerView
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var productListAdapter: VisualSubcategoryProductListAdapter
    private lateinit var topToolbar: View
    private lateinit var backToTopToast: View
    /**
     * Records whether topToolbar sits at its shown position, so showTopToolbar and hideTopToolbar
     * animate only on a real change; it starts false, so the first showTopToolbar call slides the
     * toolbar in.
     */
    private var isTopToolbarVisible = false
    private lateinit var searchView: SearchView
    override val autoLogScreenViewAnalytics = false
    private lateinit var sortButton: View
    private lateinit var sortButtonLabel: TextView
    private lateinit var sortButtonIcon: ImageView
    private lateinit var filterNavView: NavigationView
    private lateinit var filterButtonIcon: ImageView
    private lateinit var filterButtonLabel: TextView
    private lateinit var heroFilterButtonLeft: SegmentedButton
    private lateinit var heroFilterButtonRight: SegmentedButton
    /**
     * Holds the most recent sort popup so the sort adapter's callbacks can dismiss it; it stays
     * null until showSortOptions first runs.
     */
    private var sortDialog: EasyDialog? = null
    /**
     * Built lazily by showHeroOtherResultIndicatorTooltip and then reused, so at most one hero
     * tooltip exists at a time.
     */
    private var heroFilterIndicatorBalloonTooltip: Balloon? = null
    private lateinit var heroFilterButtonGroup: SegmentedButtonGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)

        // A saved bundle wins over the launch extras, so a recreated screen restores from the keys
        // written in onSaveInstanceState; both use the key names that getStateValuesFromBundle
        // reads. When neither exists, initialize is not called here.
        val bundleToUse = savedInstanceState ?: intent.extras
        bundleToUse?.let {
            productListViewModel.initialize(getStateValuesFromBundle(it))

            // analyticsName reads from the view model, so this tracker call must follow
            // initialize.
            productListTracker.setProductListName(analyticsName)
            productListFilterViewModel.setCgIdOrSearchTerm(productListViewModel.categoryIdOrSearchQuery)
        }

        // subscribeUI's observers write to productListAdapter, sortButtonLabel and the other views
        // assigned in wireControls, so the calls must run in this order.
        wireControls()
        setupFilterDrawer()
        subscribeUI()
    }

    /**
     * Puts the parent facet list into the drawer frame without a back-stack entry, so a pop never
     * removes it; only the child page pushed by showFilterDrawerChildOptions is popped by
     * closeFilterDrawerChildOptions.
     */
    private fun setupFilterDrawer() {
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.filter_content_frame,
                ProductFilterParentFragment.newInstance(analyticsName),
                ProductFilterParentFragment::class.java.name,
            )
            // commitAllowingStateLoss lets the transaction run even after state has been saved, at
            // the cost of the change being lost if the activity is then restored.
            commitAllowingStateLoss()
        }
    }

    private fun showFilterDrawerChildOptions() {
        supportFragmentManager.beginTransaction().apply {
            // The four animations are enter, exit, pop-enter and pop-exit: the child page slides
            // in from the right while the parent leaves left, and a pop reverses that.
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right,
            )
            replace(
                R.id.filter_content_frame,
                ProductFilterChildrenFragment.newInstance(),
                ProductFilterChildrenFragment::class.java.name,
            )
            // The back-stack entry lets popBackStack, and the system back button, return the
            // drawer to the parent facet list.
            addToBackStack(ProductFilterChildrenFragment::class.java.name)
            commitAllowingStateLoss()
        }
    }

    private fun wireControls() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The search bar appears only for search results; searchView is assigned only in this
        // branch, and category or vendor lists never assign it.
        if (!productListViewModel.searchQuery.isNullOrEmpty()) {
            searchView = findViewById<SearchView>(R.id.search_view).apply {
                // Int.MAX_VALUE lifts SearchView's default width cap so it can fill the toolbar.
                maxWidth = Int.MAX_VALUE
                setQuery(productListViewModel.searchQuery, false)
                // search_close_btn and search_src_text are internal views of the appcompat
                // SearchView; the nullable lookups skip them if they are absent.
                findViewById<View?>(R.id.search_close_btn)?.let { closeButton ->
                    closeButton.setPadding(0, closeButton.paddingTop, 0, closeButton.paddingBottom)
                    closeButton.setOnClickListener {
                        // Clearing does not edit the text here; it returns RESULT_OK with
                        // clear_search_view set to true and finishes this screen.
                        val intent = Intent()
                        intent.putExtra("clear_search_view", true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
                findViewById<SearchView.SearchAutoComplete?>(R.id.search_src_text)?.run {
                    isCursorVisible = false
                    isSingleLine = true
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    // Caps the displayed query at 50 characters.
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))

                    if (!productListViewModel.searchQuery.isNullOrEmpty()) {
                        // Moving the cursor to 0 keeps the start of a long query visible, with the
                        // end ellipsized by the setting above.
                        setSelection(0)
                    }

                    // The query is read-only here; touching it goes back to the search screen
                    keyListener = null
                    // A tap or any focus change on the text field runs onBackPressed, which also
                    // logs a bounce when no product was opened.
                    setOnClickListener { onBackPressed() }
                    setOnFocusChangeListener { _, _ ->
                        onBackPressed()
                    }
                }
                clearFocus()
            }

            findViewById<FrameLayout>(R.id.search_container).show()
        }

        // While the filter drawer is open it is reported as a "Filter" screen; on close the list's
        // screen name is reported again, and any open child facet page is committed and popped
        // first.
        drawer?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // track when opening filter drawer
                analytics.googleTracker().trackScreen("Filter")
                analytics.salesforceTracker().trackPageView("Filter")
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                closeFilterDrawerChildOptions()

                // track when drawer closed
                analytics.googleTracker().trackScreen(analyticsName)
                analytics.salesforceTracker().trackPageView(analyticsName)
            }
        })

        // The column count comes from Utils when the application is WarehouseApp and falls back to
        // 2 otherwise; the same spanCount goes to the adapter and the layout manager so that both
        // agree on row width.
        val spanCount = with(application as? WarehouseApp) {
            if (this != null) {
                Utils.getColumnsCountForProductGrid(this)
            } else {
                2
            }
        }

        // The adapter's constructor arguments are positional, so their order must match its
        // declaration; this activity is passed in two positions, along with the wishlist ids,
        // branches and price mapper.
        productListAdapter = VisualSubcategoryProductListAdapter(
            this,
            true,
            false,
            null,
            false,
            analyticsName,
            configManager.isReviewsListingEnabled,
            productListViewModel.stateValues?.category,
            this,
            wishlistViewModel.wishlistProductIds,
            productListViewModel.branches,
            spanCount,
            AdminConfig.debugModeEnabled,
            priceMapper,
            true,
        )

        gridLayoutManager = GridLayoutManager(this, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // View type 0 takes one column and every other type takes the whole row; with
                // spanCount 2, product cells pair up while other rows fill the width.
                override fun getSpanSize(position: Int): Int {
                    return when (productListAdapter.getItemViewType(position)) {
                        0 -> 1
                        1 -> spanCount
                        2 -> spanCount
                        else -> spanCount
                    }
                }
            }
        }
        productsRecyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = gridLayoutManager
            adapter = productListAdapter
            // Tells RecyclerView that adapter changes do not change its own size, so it can skip
            // re-measuring itself on updates.
            setHasFixedSize(true)
            addItemDecoration(ProductGridItemDecorator())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Kept per listener instance, so only the first drag after setup logs impressions;
                // later impressions are logged when scrolling goes idle.
                private var isFirstDrag = true
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // One second after scrolling stops, the toolbar slides back and the
                        // back-to-top toast fades out; visible products are logged at once.
                        Handler().postDelayed({
                            showTopToolbar()
                            toggleToastVisibility(false)
                        }, 1000)

                        trackVisibleProducts()
                    }

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isFirstDrag) {
                        isFirstDrag = false

                        trackVisibleProducts()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // The step size without its direction; the 20-pixel threshold below ignores
                    // small jitters.
                    val currentScroll = abs(dy)
                    val last = gridLayoutManager.findLastCompletelyVisibleItemPosition()
                    val value = productListViewModel.productListItemsLiveData.value
                    val products = value?.totalProducts ?: 0
                    val numItems = gridLayoutManager.itemCount

                    // Load the next page when the end of the list is near
                    if ((gridLayoutManager.findLastVisibleItemPosition() + 10) >= (numItems)) {
                        productListViewModel.fetchProducts()
                    }

                    // Leave out the sub-category header and the footer loader rows
                    var adjustedLast = last
                    if (!productListAdapter.subCategories.isNullOrEmpty()) {
                        adjustedLast -= 1
                    }
                    if (productListAdapter.showFooterLoader) {
                        adjustedLast -= 1
                    }

                    // Scrolling down hides the toolbar and toast; scrolling up shows the toolbar
                    // and offers the toast only past adjusted position 8 when there are more
                    // products than one page, e.g. adjustedLast 10, 120 products and a page size
                    // of 40.
                    if (dy > 0 && currentScroll > 20) {
                        hideTopToolbar()
                        toggleToastVisibility(false)
                    } else if (dy < 0 && currentScroll > 20) {
                        showTopToolbar()
                        toggleToastVisibility(adjustedLast > 8 && (products > productListViewModel.plpPageSize))
                    }
                }
            })
        }
        topToolbar = findViewById(R.id.top_toolbar)
        // The back-to-top toast doubles as a button that runs scrollToTop.
        backToTopToast = findViewById<View>(R.id.title_toast).apply {
            setOnClickListener {
                scrollToTop()
            }
        }

        sortButton = findViewById<View>(R.id.sort_button).apply {
            setOnClickListener {
                // The tap only notifies the view model; the popup opens when
                // showSortOptionsLiveData emits, as observed in subscribeUI.
                productListViewModel.sortButtonClicked()
            }
        }

        sortButtonLabel = findViewById(R.id.sort_button_label)
        sortButtonIcon = findViewById(R.id.sort_button_icon)

        findViewById<View>(R.id.filter_button).apply {
            setOnClickListener {
                // filterNavView is assigned a few lines below; that works because the click can
                // only arrive after wireControls has finished.
                drawer?.openDrawer(filterNavView)
            }
        }

        filterNavView = findViewById(R.id.filter_nav_view)

        filterButtonIcon = findViewById(R.id.filter_button_icon)
        filterButtonLabel = findViewById(R.id.filter_button_label)

        // The retry button on the full-screen error asks the list view model to retry.
        errorResolveButtonOnClickListener(errorResolveButton) {
            productListViewModel.retry()
        }

        heroFilterButtonLeft = findViewById(R.id.sb_stock_filter_one)
        heroFilterButtonRight = findViewById(R.id.sb_stock_filter_two)
        heroFilterButtonGroup = findViewById<SegmentedButtonGroup>(R.id.sbg_all_online_filters).also {
            // Position 0 maps to "L" and any other to "R"; a position matching the stored index
            // does nothing, so the programmatic setPosition in updateHeroFilterState does not
            // reset stock filters again.
            it.setOnPositionChangedListener { position ->
                if (position != productListViewModel.selectedHeroFilterPositionIndex) {
                    productListFilterViewModel.resetStockFilters()
                    productListViewModel.selectedHeroFilterPosition = if (position == 0) "L" else "R"
                }
            }
        }

        // A second drawer listener dismisses the hero tooltip so it does not float above the open
        // drawer.
        drawer?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                heroFilterIndicatorBalloonTooltip?.dismiss()
            }
        })
    }

    /**
     * Commits and leaves the child facet page: its pending facetModel goes to filterFacetChanged
     * before the pop. With an empty back stack, or when the tagged fragment is not a child page,
     * nothing happens.
     */
    private fun closeFilterDrawerChildOptions() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val childFragment = supportFragmentManager
                .findFragmentByTag(ProductFilterChildrenFragment::class.java.name)

            if (childFragment is ProductFilterChildrenFragment) {
                childFragment.facetModel?.let {
                    productListFilterViewModel.filterFacetChanged(it, analyticsName)
                }

                supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Both menus are inflated into the same Menu, and returning true shows it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.common_menu, menu)
        menuInflater.inflate(R.menu.product_list, menu)

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // On search results the toolbar search action is hidden, since wireControls already shows
        // the search bar.
        if (!productListViewModel.stateValues?.searchQuery.isNullOrEmpty()) {
            menu.findItem(R.id.action_search)?.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Leaving through the toolbar search action counts as a bounce when no product was opened.
        if (item.itemId == R.id.action_search) {
            trackProductListingBounced()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Visible products are logged as impressions first, then the tracker's collected
        // impressions are handed to trackProductImpressionBundle.
        trackVisibleProducts()

        productListTracker.trackProductImpressionBundle()
    }

    private fun trackVisibleProducts() {
        // Returns early if called before wireControls has created the layout manager.
        if (!::gridLayoutManager.isInitialized) return
        val firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()

        for (i in firstVisibleItem..lastVisibleItemPosition) {
            val holder = productsRecyclerView.findViewHolderForAdapterPosition(i)
            if (holder is ProductViewHolder) {
                // Product rows carry their ItemGist as the view tag; rows without one, or with
                // another tag type, are skipped.
                val itemGist = holder.itemView.tag as? ItemGist
                itemGist?.let {
                    val responseItemModel = productListViewModel.productListItemsLiveData.value
                    val products = responseItemModel?.products
                    // The position is 1-based across all loaded products, so the third product
                    // gives 3. A product not in the list gives 0 (indexOf's -1 plus 1), and no
                    // loaded list gives -1.
                    val positionInList = if (responseItemModel != null && products != null) {
                        products.indexOf(itemGist) + 1
                    } else {
                        -1
                    }

                    // No impression is sent when toProduct returns null.
                    ItemGist.toProduct(itemGist)?.let { product ->
                        productListTracker.trackProductImpression(product, positionInList)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes each StateValues field under the keys getStateValuesFromBundle reads, so a
        // recreation round-trips through onCreate. When stateValues is null, none of these keys
        // are written, and the restored bundle yields nulls and defaults.
        productListViewModel.stateValues?.let { stateValues ->
            outState.putString("SEARCH_QUERY", stateValues.searchQuery)
            outState.putString("CATEGORY_ID", stateValues.categoryId)
            outState.putString("LIST_TITLE", stateValues.listTitle)
            outState.putParcelable("EXTRA_REDIRECT", stateValues.redirect)
            outState.putBoolean("IS_DEEP_LINK", stateValues.isDeepLinkCategory)
            outState.putStringArrayList(
                "CATEGORY_FILTERS",
                stateValues.deepLinkCategoryFilters,
            )
            outState.putString("CATEGORY_SORT", stateValues.deepLinkCategorySort)
            outState.putBoolean("SHOW_SUBCATEGORY_CONTAINER", stateValues.showSubCategoryContainer)
            outState.putString(
                "SUBCATEGORY_CONTAINER_TITLE",
                stateValues.subCategoryContainerTitle,
            )
            outState.putBoolean("FROM_HOMEPAGE", stateValues.fromHomePage)
            outState.putString("VENDOR_NAME", stateValues.vendorNameQuery)
            outState.putParcelable("CATEGORY", stateValues.category)
            outState.putBoolean("SHOW_TITLE", stateValues.showTitle)
            outState.putBoolean("FROM_SEARCH", stateValues.fromSearch)
            // The lowercase "origin" key matches the one the companion factories write.
            outState.putString("origin", stateValues.groupByOrigin)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        hideKeyboard()

        // Logs a screen view on every resume; the whenResumed block in subscribeUI logs once more
        // on the first resume, with the same view model name.
        productListViewModel.logScreenViewAnalytics(analyticsName)

        trackFirebaseScreenView()
    }

    private fun trackFirebaseScreenView() {
        val searchQuery = productListViewModel.searchQuery

        // A null or empty query marks a category landing page; otherwise the page is a search
        // results page. The screen name is the lowercased title, or an empty string before any
        // title arrives.
        val pageType = if (searchQuery.isNullOrEmpty()) {
            "category landing page"
        } else {
            "search results page"
        }

        analytics.firebaseTracker().trackFirebaseScreen(
            productListViewModel.titleLiveData.value?.lower() ?: "",
            this,
            bundleOf("pageType" to pageType),
        )
    }

    override fun finish() {
        super.finish()
        // Replaces the default close transition: no enter animation for the screen underneath
        // while this one slides out to the right, on every finish path, including the search close
        // button.
        overridePendingTransition(0, R.anim.activity_exit_to_right)
    }

    override fun openProductDetails(
        productDetailParams: ProductDetailParams,
        isFromSearchBrowse: Boolean,
    ) {
        // Set before any tracking, so a later back press or toolbar search is no longer counted as
        // a bounce.
        productListViewModel.productWasSelected = true

        val categoryIdOrSearchQuery = productListViewModel.categoryIdOrSearchQuery
        val productId = productDetailParams.itemGist?.productId
        val productIndex = productDetailParams.itemGist?.let {
            productListAdapter.getIndexOfProduct(it)
        }

        // Scroll depth and "PLP Viewed Product" are logged only with a non-empty category or
        // query, a product id, and an index that is not -1; the product screen opens either way.
        if (
            categoryIdOrSearchQuery?.isNotEmpty() == true &&
            !productId.isNullOrEmpty() &&
            (productIndex == null || productIndex != -1)
        ) {
            trackProductListingScrollDepth(productIndex)

            analytics.googleTracker()
                .trackGAEvent("PLP Viewed Product", categoryIdOrSearchQuery, productId)
        }
        super.openProductDetails(productDetailParams, isFromSearchBrowse)
    }

    override fun onBackPressed() {
        // Default back handling runs first, then the bounce check.
        super.onBackPressed()

        trackProductListingBounced()
    }

    private fun trackProductListingBounced() {
        // A bounce is counted only when no product was opened: scroll depth is logged, then "PLP
        // Bounced" with a label such as "120 total results". The event is skipped when no page has
        // loaded or the key is null.
        if (!productListViewModel.productWasSelected) {
            trackProductListingScrollDepth()

            productListViewModel.productListItemsLiveData.value?.let { responseItemModel ->
                val totalProducts = responseItemModel.totalProducts
                val categoryIdOrSearchQuery = productListViewModel.categoryIdOrSearchQuery

                categoryIdOrSearchQuery?.let {
                    analytics.googleTracker()
                        .trackGAEvent("PLP Bounced", it, "$totalProducts total results")
                }
            }
        }
    }

    private fun trackProductListingScrollDepth(selectedProductIndex: Int? = null) {
        val productListValue = productListViewModel.productListItemsLiveData.value
        val totalProducts = productListValue?.totalProducts ?: 0
        val categoryIdOrSearchQuery = productListViewModel.categoryIdOrSearchQuery

        if (totalProducts != 0 && !categoryIdOrSearchQuery.isNullOrEmpty()) {
            // Without a selected index, depth is the last visible position capped at the total:
            // 120 products with position 17 gives "None 17 of 120", and no laid-out rows (-1)
            // gives "None of 120". Index 5 gives "Product 5 of 120". Nothing is logged when the
            // total is 0.
            val scrollDepth = if (selectedProductIndex == null) {
                val lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()
                val numberOfProductsViewed = min(totalProducts, lastVisibleItemPosition)

                if (numberOfProductsViewed != -1) {
                    "None $numberOfProductsViewed of $totalProducts"
                } else {
                    "None of $totalProducts"
                }
            } else {
                "Product $selectedProductIndex of $totalProducts"
            }

            analytics.googleTracker()
                .trackGAEvent("PLP Scroll Depth", categoryIdOrSearchQuery, scrollDepth)
        }
    }

    private fun subscribeUI() {
        productListViewModel.titleLiveData.observe(this) { listTitle ->
            title = listTitle
        }
        // A null state throws at the !!.
        productListViewModel.heroFilterState.observe(this) { heroFilterState ->
            updateHeroFilterState(heroFilterState!!)
        }
        productListViewModel.productListItemsLiveData.observe(this) {
            it?.let { responseItemModel ->
                if (responseItemModel.isFirstPage) { // first page
                    productListAdapter.setProducts(responseItemModel.lastPageProducts)
                    showTopToolbar()
                } else { // subsequent pages
                    productListAdapter.addProducts(responseItemModel.lastPageProducts)
                }
            }

            productListFilterViewModel.setTotalProducts(it?.totalProducts ?: 0)
            productListFilterViewModel.setNewFilterFacets(it?.lastFilterFacets ?: emptyList())
        }
        productListViewModel.networkStateLiveData.observe(this) { networkState ->
            val firstPageNoPopup =
                productListViewModel.lastLoadedPageItemIndex == 0
            when (networkState.status) {
                Status.LOADING, Status.REFRESHING -> {
                    dismissHeroOtherResultIndicators()
                    if (firstPageNoPopup) {
                        showScreenLoading()
                        productListAdapter.hideFooterLoader()
                    } else {
                        productListAdapter.showFooterLoader()
                    }
                }
                Status.FAILED -> {
                    if (firstPageNoPopup) {
                        showFullScreenError(networkState.throwable)
                    } else {
                        showSnackBarError(networkState.throwable)
                    }
                }
                Status.SUCCESS -> {
                    productListAdapter.hideFooterLoader()
                    showScreenContent()
                }
                Status.NO_DATA -> {
                    productListAdapter.hideFooterLoader()
                    showEmptyScreen()
                }
            }

            // The drawer's loading flag is true for both LOADING and REFRESHING.
            productListFilterViewModel.setIsLoading(
                networkState.status == Status.LOADING || networkState.status == Status.REFRESHING,
            )
        }
        // The pair is passed to the adapter as its two parts; null emissions are ignored.
        productListViewModel.subCategoriesLiveData.observe(this) { subCategoriesPair ->
            subCategoriesPair?.let {
                productListAdapter.showSubCategoryData(true)
                productListAdapter.setSubCategoryData(
                    it.first,
                    it.second,
                )
            }
        }
        // Each non-null emission builds and shows a new sort popup.
        productListViewModel.showSortOptionsLiveData.observe(this) { sortOptions ->
            sortOptions?.let {
                showSortOptions(sortOptions)
            }
        }
        // No selection shows a grey generic "sort by" label; a selection shows its name in red.
        // The same colour tints the icon.
        productListViewModel.selectedSortOptionLiveData.observe(this) { selectedSortOption ->
            if (selectedSortOption == null) {
                ResourcesCompat.getColor(
                    resources,
                    R.color.lick_grey_dark,
                    null,
                ).let { color ->
                    sortButtonLabel.text = getString(R.string.sort_by_2)
                    sortButtonLabel.setTextColor(color)
                    sortButtonIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            } else {
                ResourcesCompat.getColor(
                    resources,
                    R.color.lick_red,
                    null,
                ).let { color ->
                    sortButtonLabel.text = selectedSortOption.name
                    sortButtonLabel.setTextColor(color)
                    sortButtonIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }
        // Facet URL queries chosen in the drawer flow to the list view model; a null emission
        // throws at the !!.
        productListFilterViewModel.filterFacetsUrlQueriesLiveData.observe(this) { filterQueries ->
            productListViewModel.setFilterFacetsUrlQueries(filterQueries!!)
        }
        // The filter button turns red while a custom filter is applied and grey otherwise.
        productListFilterViewModel.hasCustomFilterLiveData.observe(this) { hasChanged ->
            ResourcesCompat.getColor(
                resources,
                if (hasChanged) {
                    R.color.lick_red
                } else {
                    R.color.lick_grey_dark
                },
                null,
            ).let { color ->
                filterButtonLabel.setTextColor(color)
                filterButtonIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
        // Selecting a parent facet pushes the child page; a null selection commits and pops it.
        productListFilterViewModel.selectedParentFilterFacetLiveData.observe(this) { filterModel ->
            if (filterModel == null) {
                closeFilterDrawerChildOptions()
            } else {
                showFilterDrawerChildOptions()
            }
        }
        productListFilterViewModel.filterEditingDoneLiveData.observe(this) {
            // When filter editing is done, every drawer on the screen closes.
            drawer?.closeDrawers()
        }
        lifecycleScope.launch {
            // whenResumed runs this single call once, when the activity first reaches the resumed
            // state.
            lifecycle.whenResumed {
                productListViewModel.logScreenViewAnalytics(productListViewModel.analyticsName)
            }
        }
        lifecycleScope.launch {
            // Each value from loggedInStateChanged goes to a collector bound to this activity;
            // collection lasts until lifecycleScope is cancelled on destroy.
            productListViewModel.loggedInStateChanged.collect(ProductListActivityLoggedInStateCollector(this@ProductListActivity))
        }
        productListViewModel.correctedSearchQueryLiveData.observe(this) { r ->
            r?.let {
                title = it
                with(userManager) {
                    saveRecentSearch(
                        SearchSuggestionHistory(
                            historyPhrase = it,
                        ),
                    )
                }
                searchView.setQuery(it, false)
            }
        }
    }

    /**
     * Hides the group and returns when show is false, leaving padding and margins from any earlier
     * call. Otherwise it sets captions, marks the unselected button when the other filter has
     * results, and shifts the list, empty and error views down to make room.
     */
    private fun updateHeroFilterState(heroFilterState: ProductListViewModel.HeroFilterState) {
        with(heroFilterState) {
            val selectedPosition = productListViewModel.selectedHeroFilterPosition
            if (!show) {
                heroFilterButtonGroup.hide()
                return
            }

            val leftFilter = heroFilters.firstOrNull { it.position == "L" }
            val rightFilter = heroFilters.firstOrNull { it.position == "R" }

            // A missing "L" or "R" filter yields an empty caption; with displayCount, the count is
            // appended, e.g. a caption plus " (24)".
            var leftCaption: String = leftFilter?.caption ?: ""
            var rightCaption: String = rightFilter?.caption ?: ""

            if (leftFilter?.displayCount == true) {
                leftCaption = "$leftCaption (${heroFilterState.leftCount})"
            }
            if (rightFilter?.displayCount == true) {
                rightCaption = "$rightCaption (${heroFilterState.rightCount})"
            }

            heroFilterButtonLeft.text = leftCaption
            // With "R" selected, the marker and tooltip go on the left button, and vice versa
            // below; as the tooltip is a single instance, only one can show.
            if (selectedPosition == "R" && showOtherFilterResultAvailableIndicator) {
                heroFilterButtonLeft.setDrawable(
                    ContextCompat.getDrawable(
                        heroFilterButtonLeft.context,
                        R.drawable.indicator_corner,
                        ),
                )
                showHeroOtherResultIndicatorTooltip(heroFilterButtonLeft)
            } else {
                heroFilterButtonLeft.setDrawable(null)
            }
            heroFilterButtonRight.text = rightCaption
            if (selectedPosition == "L" && showOtherFilterResultAvailableIndicator) {
                heroFilterButtonRight.setDrawable(
                    ContextCompat.getDrawable(
                        heroFilterButtonRight.context,
                        R.drawable.indicator_corner,
                        ),
                )
                showHeroOtherResultIndicatorTooltip(heroFilterButtonRight)
            } else {
                heroFilterButtonRight.setDrawable(null)
            }

            // Top padding of 92dp keeps the first row below the button group.
            productsRecyclerView.setPadding(
                0,
                DeviceUtils.dpToPx(92f).toInt(),
                0,
                0,
            )

            val selectedPositionIndex = productListViewModel.selectedHeroFilterPositionIndex
            // Only a real change is applied, without animation, and the listener's guard ignores
            // it, so stock filters are not reset.
            if (heroFilterButtonGroup.position != selectedPositionIndex) {
                heroFilterButtonGroup.setPosition(selectedPositionIndex, false)
            }
            heroFilterButtonGroup.show()

            emptyScreenContainer?.let {
                // The casts require the empty container to sit in a CoordinatorLayout and the
                // error container in a RelativeLayout; any other parent throws ClassCastException.
                val mLayoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
                mLayoutParams.topMargin = DeviceUtils.dpToPx(140f).toInt()
                it.layoutParams = mLayoutParams
            }

            errorContainer?.let {
                val mLayoutParams = it.layoutParams as RelativeLayout.LayoutParams
                mLayoutParams.topMargin = DeviceUtils.dpToPx(100f).toInt()
                it.layoutParams = mLayoutParams
            }
        }
    }

    private fun scrollToTop() {
        // Long jumps are shortened: from position 100 it smooth-scrolls toward 70, then after 200
        // ms jumps to 0. At position 30 or less it smooth-scrolls the whole way.
        val lastVisibleProduct = gridLayoutManager.findLastVisibleItemPosition()
        if (lastVisibleProduct > 30) {
            productsRecyclerView.smoothScrollToPosition(lastVisibleProduct - 30)
            Handler().postDelayed({
                productsRecyclerView.scrollToPosition(0)
            }, 200)
        } else {
            productsRecyclerView.smoothScrollToPosition(0)
        }
    }

    private fun showSortOptions(sortOptions: List<SortOption>) {
        // The container is passed only for layout params; the view stays detached until EasyDialog
        // takes it.
        val dialogView = LayoutInflater.from(this).inflate(
            R.layout.layout_sort_option,
            findViewById<ViewGroup>(R.id.container),
            false,
        )

        with(dialogView.findViewById<RecyclerView>(R.id.rv_sorting)) {
            layoutManager = LinearLayoutManager(this@ProductListActivity)
            adapter = SortSelectionAdapter(
                sortOptions,
                object : SortSelectionAdapter.SortOptionSelectionListener {
                    // A non-null choice goes to the view model; either callback dismisses the
                    // popup.
                    override fun onSortOptionSelected(sortOption: SortOption?) {
                        sortOption?.let {
                            productListViewModel.sortOptionSelected(it)
                        }
                        sortDialog?.dismiss()
                    }

                    override fun closeAndDoNothing() {
                        sortDialog?.dismiss()
                    }
                },
            )
        }

        // The popup is anchored to the sort button, closes on an outside touch, keeps 24-unit side
        // margins and dims everything around it.
        sortDialog = EasyDialog(this)
            .setLayout(dialogView)
            .setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.white_bg,
                    null,
                ),
            )
            .setLocationByAttachedView(sortButton)
            .setGravity(1)
            .setTouchOutsideDismiss(true)
            .setMatchParent(false)
            .setMarginLeftAndRight(24, 24)
            .setOutsideColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.black_transparent_80,
                    null,
                ),
            )
            .show()
    }

    private fun showHeroOtherResultIndicatorTooltip(anchorView: View) {
        // Any showing tooltip is dismissed before the shared instance is re-shown under the new
        // anchor.
        heroFilterIndicatorBalloonTooltip?.dismiss()
        if (heroFilterIndicatorBalloonTooltip == null) {
            val dialogView = LayoutInflater.from(this).inflate(
                R.layout.layout_result_other_indicator_message,
                findViewById<ViewGroup>(R.id.container),
                false,
            )
            // Touches pass through to the anchor, a tap on the balloon dismisses it, touches
            // outside do not, and this activity is its lifecycle owner.
            heroFilterIndicatorBalloonTooltip = Balloon.Builder(this)
                .setHeight(BalloonSizeSpec.WRAP)
                .setLayout(dialogView)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowSize(10)
                .setArrowPosition(0.5f)
                .setPadding(16)
                .setCornerRadius(14f)
                .setBackgroundColorResource(R.color.lick_red)
                .setBalloonAnimation(BalloonAnimation.ELASTIC)
                .setShouldPassTouchEventToAnchor(true)
                .setDismissWhenClicked(true)
                .setDismissWhenTouchOutside(false)
                .setLifecycleOwner(this)
                .build()
        }
        heroFilterIndicatorBalloonTooltip?.showAlignBottom(anchorView, 0, 0)
    }

    /**
     * Removes the tooltip and both corner markers until updateHeroFilterState shows them again.
     */
    private fun dismissHeroOtherResultIndicators() {
        heroFilterIndicatorBalloonTooltip?.dismiss()
        heroFilterButtonLeft.setDrawable(null)
        heroFilterButtonRight.setDrawable(null)
    }

    private fun toggleToastVisibility(visible: Boolean) {
        if (visible) {
            // Fades in only when not already visible.
            if (backToTopToast.visibility != View.VISIBLE) {
                backToTopToast.visibility = View.VISIBLE
                val fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in).apply {
                    duration = 300
                }
                backToTopToast.startAnimation(fadeInAnim)
            }
        } else {
            // The view becomes GONE only when the 300 ms fade ends, so calls during a fade start a
            // new fade-out.
            if (backToTopToast.visibility != View.GONE) {
                val fadeOutAnim =
                    AnimationUtils.loadAnimation(this, R.anim.fade_out).apply {
                        duration = 300
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}

                            override fun onAnimationRepeat(animation: Animation) {}

                            override fun onAnimationEnd(animation: Animation) {
                                backToTopToast.visibility = View.GONE
                            }
                        })
                    }
                backToTopToast.startAnimation(fadeOutAnim)
            }
        }
    }

    private fun showTopToolbar() {
        if (!isTopToolbarVisible) {
            isTopToolbarVisible = true
            // animate() starts on its own; showing returns translationY to 0, and hiding moves the
            // toolbar 380 px up.
            topToolbar.animate()?.translationY(0F)?.setInterpolator(AccelerateInterpolator())
        }
    }

    private fun hideTopToolbar() {
        if (isTopToolbarVisible) {
            isTopToolbarVisible = false
            topToolbar.animate()?.translationY(-380F)?.setInterpolator(AccelerateInterpolator())
        }
    }

    private fun getStateValuesFromBundle(bundle: Bundle): ProductListViewModel.StateValues {
        with(bundle) {
            // A system search intent's SearchManager.QUERY wins over SEARCH_QUERY.
            val searchQuery = if (containsKey(SearchManager.QUERY)) {
                getString(SearchManager.QUERY)
            } else {
                getString("SEARCH_QUERY")
            }

            val redirect = getParcelable<Redirect?>(
                "EXTRA_REDIRECT",
            )

            // The redirected category's id wins over CATEGORY_ID.
            val categoryId = redirect?.redirectedCategory?.categoryId
                ?: getString("CATEGORY_ID")

            val vendorName = getString("VENDOR_NAME")

            val listTitle = getString("LIST_TITLE")

            // Missing keys get defaults: SHOW_TITLE true, and the deep-link, container and source
            // flags false.
            val showTitle = getBoolean("SHOW_TITLE", true)

            val category = getParcelable<Category?>("CATEGORY")

            val isDeepLinkCategory =
                containsKey("IS_DEEP_LINK") && getBoolean("IS_DEEP_LINK")

            val deepLinkCategoryFilters = getStringArrayList("CATEGORY_FILTERS")

            val deepLinkCategorySort: String? = getString("CATEGORY_SORT")

            val showSubCategoryContainer = getBoolean("SHOW_SUBCATEGORY_CONTAINER")

            val subCategoryContainerTitle: String? = getString("SUBCATEGORY_CONTAINER_TITLE", "")

            val fromHomePage = getBoolean("FROM_HOMEPAGE", false)

            val fromSearch = getBoolean("FROM_SEARCH", false)

            val origin: String? = getString("origin")

            return ProductListViewModel.StateValues(
                searchQuery = searchQuery,
                categoryId = categoryId,
                category = category,
                vendorNameQuery = vendorName,
                listTitle = listTitle,
                showTitle = showTitle,
                redirect = redirect,
                isDeepLinkCategory = isDeepLinkCategory,
                deepLinkCategoryFilters = deepLinkCategoryFilters,
                deepLinkCategorySort = deepLinkCategorySort,
                showSubCategoryContainer = showSubCategoryContainer,
                subCategoryContainerTitle = subCategoryContainerTitle,
                fromHomePage = fromHomePage,
                fromSearch = fromSearch,
                groupByOrigin = origin,
            )
        }
    }

    /**
     * Both analytics names come from the view model and reflect its state once initialize has run.
     */
    override val analyticsName: String
        get() = productListViewModel.analyticsName

    override val salesForceAnalyticsName: String?
        get() = productListViewModel.salesForceAnalyticsName

    /**
     * The empty-screen text and image and the root container id are supplied to the base class.
     */
    override fun getEmptyScreenHeading(): Int = R.string.no_products_found

    override fun getEmptyScreenImageResource(): Int = R.drawable.sad_apple

    override fun getEmptyScreenMessage(): Int = R.string.try_different_search

    override fun getRootContainerId(): Int = R.id.container

    /**
     * Every factory targets this activity with the keys getStateValuesFromBundle reads; origin is
     * "suggestion" when fromSearch is set, "navigation" otherwise, and "search" for query
     * launches.
     */
    companion object {
        fun startingIntentWith(
            redirect: Redirect,
            context: Context,
            showTitle: Boolean = true,
            fromSearch: Boolean = false,
        ): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra("EXTRA_REDIRECT", redirect)
            intent.putExtra("SHOW_TITLE", showTitle)
            intent.putExtra("FROM_SEARCH", fromSearch)
            if (fromSearch) {
                intent.putExtra("origin", "suggestion")
            } else {
                intent.putExtra("origin", "navigation")
            }
            // The title comes from the redirected category's name when present.
            redirect.redirectedCategory?.name?.let {
                intent.putExtra("LIST_TITLE", it)
            }
            return intent
        }

        fun startingIntentWith(
            category: Category?,
            context: Context,
            showTitle: Boolean = true,
            fromSearch: Boolean = false,
        ): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra("CATEGORY_ID", category?.categoryId)
            intent.putExtra("CATEGORY", category)
            category?.name?.let {
                intent.putExtra("LIST_TITLE", it)
            }
            intent.putExtra("SHOW_TITLE", showTitle)
            intent.putExtra("FROM_SEARCH", fromSearch)
            if (fromSearch) {
                intent.putExtra("origin", "suggestion")
            } else {
                intent.putExtra("origin", "navigation")
            }
            return intent
        }

        /**
         * The deep-link variant always shows the title, sets IS_DEEP_LINK, and passes the filters
         * and sort for the view model to apply.
         */
        fun startingIntentWith(
            category: Category?,
            context: Context,
            filters: ArrayList<String>,
            sort: String,
        ): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra("CATEGORY_ID", category?.categoryId)
            intent.putExtra("CATEGORY", category)
            intent.putExtra("CATEGORY_SORT", sort)
            intent.putExtra("IS_DEEP_LINK", true)
            intent.putExtra("IS_DEEP_LINK", true)
            intent.putStringArrayListExtra("CATEGORY_FILTERS", filters)
            category?.name?.let {
                intent.putExtra("LIST_TITLE", it)
            }
            intent.putExtra("SHOW_TITLE", true)
            intent.putExtra("origin", "navigation")
            return intent
        }

        fun startingIntentWith(
            categoryId: String?,
            context: Context,
            listTitle: String? = null,
            showTitle: Boolean = true,
            fromSearch: Boolean = false,
        ): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra("CATEGORY_ID", categoryId)
            listTitle?.let { intent.putExtra("LIST_TITLE", it) }
            intent.putExtra("SHOW_TITLE", showTitle)
            intent.putExtra("FROM_SEARCH", fromSearch)
            if (fromSearch) {
                intent.putExtra("origin", "suggestion")
            } else {
                intent.putExtra("origin", "navigation")
            }
            return intent
        }

        /**
         * Marks the launch as coming from search; unlike startingIntentForSearch below, it sets no
         * title.
         */
        fun startingIntentWith(searchQuery: String, context: Context): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra("SEARCH_QUERY", searchQuery)
            intent.putExtra("FROM_SEARCH", true)
            intent.putExtra("origin", "search")
            return intent
        }

        fun startingIntentForSearch(
            searchQuery: String,
            context: Context,
            listTitle: String?,
            showTitle: Boolean?,
        ): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra("SEARCH_QUERY", searchQuery)
            intent.putExtra("origin", "search")
            // A title or showTitle is written only when non-null, so absent values fall back to
            // the defaults in getStateValuesFromBundle.
            listTitle?.let { intent.putExtra("LIST_TITLE", it) }
            showTitle?.let { intent.putExtra("SHOW_TITLE", it) }
            return intent
        }

        fun startingIntentForVendor(context: Context, vendorName: String): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            // The vendor name serves as both the query and the list title.
            intent.putExtra("VENDOR_NAME", vendorName)
            intent.putExtra("LIST_TITLE", vendorName)
            intent.putExtra("SHOW_TITLE", true)
            intent.putExtra("origin", "navigation")
            return intent
        }
    }
}
