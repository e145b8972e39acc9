/*
 * Runs a product search screen. Each text change in the SearchView goes to an Rx subject, and
 * after a 500 ms pause the text becomes a suggestion query on SearchViewModel. The suggestions
 * that come back fill a RecyclerView. When the box is empty, the list shows saved searches,
 * browsing history from BrowsingHistoryViewModel and a clear-history row instead. Submitting text
 * or picking a row opens product details, a category, or a product list. Submitted text can first
 * pass a store-match check that may show a store dialog. The shared state is previousPredicate,
 * which skips repeat queries, and two flags that stop the margin animation from restarting while
 * it runs.
 */
package nz.co.garvatia.wow.screens.search

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.models.response.containers.ProductsDataContainer
import com.drateza.middleware.networking.Status
import com.synovo.common.extensions.lower
import com.synovo.common.utils.DeviceUtil
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.searchSuggestedCategories
import nz.co.garvatia.wow.extensions.searchSuggestedPhrases
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.addresses.AddressSearchActivity
import nz.co.garvatia.wow.screens.browsehistory.BrowsingHistoryViewModel
import nz.co.garvatia.wow.screens.picker.ImageOptionDialogFragment
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.search.adapters.SearchSuggestionAdapter
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * Implements three callback interfaces: suggestion selection and push-up from the adapter, clicks
 * on recently viewed products, and the two choices offered by the store dialog.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class SearchActivity :
    Hilt_SearchActivity(),
    SearchSuggestionAdapter.ISearchSuggestionSelectionListener,
    UserManager.RecentlyViewedProduct.IRecentlyViewedProductClickListener,
    SearchStoreDialogFragment.SearchStoreDialogListener {

    private lateinit var searchView: SearchView
    /**
     * Receives every non-null text change. It is created in onCreate before the query listener is
     * attached and is read with a safe call.
     */
    private var searchBoxSubject: PublishSubject<String>? = null
    private lateinit var progressBar: View
    /**
     * Holds the last trimmed text sent for suggestions and is compared ignoring case, so "Milk "
     * after "milk" does not refetch. setResult also passes it to the adapter as the term to filter
     * or highlight by.
     */
    private var previousPredicate: String? = null
    private var searchSuggestionAdapter: SearchSuggestionAdapter? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the debounce subscription; onDestroy clears it, which stops further suggestion
     * fetches.
     */
    private val disposables = CompositeDisposable()
    private lateinit var scanView: ImageView
    /**
     * Set by the animation listener from the query at the start of each run.
     * handleSearchViewExpandedState reads the expand flag so that each keystroke does not restart
     * a running expand.
     */
    private var searchViewAnimatingExpand = false
    private var searchViewAnimatingCollapse = false
    /**
     * Only saved in onSaveInstanceState and restored in onCreate; nothing else in this class reads
     * it.
     */
    private var currentImagePath: String? = null

    private val searchViewModel: SearchViewModel by viewModels()
    private val browsingHistoryViewModel: BrowsingHistoryViewModel by viewModels()

    private val analyticsScreenName = "search the warehouse"

    private val pageType = "search"

    /**
     * Right margin of the search box while it is empty, leaving room for the scan icon. For
     * example, at a density of 2 this is 100 px.
     */
    private val searchViewMargin = DeviceUtil.dpToPx(50.0f)

    /**
     * Right margin while text is present. At a density of 2 this is 20 px, so the difference below
     * is 80 px.
     */
    private val searchViewMarginExpanded = DeviceUtil.dpToPx(10.0f)

    private val searchViewMarginDifference = searchViewMargin - searchViewMarginExpanded

    /**
     * Stores the path under the same key that onCreate reads back after the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("currentImagePath", currentImagePath)
        super.onSaveInstanceState(outState)
    }

    /**
     * Called on the UI thread for each debounced text value. The previousPredicate check only
     * skips a value when both it and the new trimmed text are non-null. Blank text also ends up in
     * previousPredicate as "", so a second clear in a row returns early.
     */
    private fun doFetchSuggestion(predicate: String?) {

        val previousPredicateTrimmed = predicate?.trim()

        if (previousPredicate != null && previousPredicateTrimmed != null && previousPredicate.equals(previousPredicateTrimmed, ignoreCase = true)) {
            return
        }

        previousPredicate = previousPredicateTrimmed

        // Filters the rows already shown by the raw text right away, before the new suggestions
        // arrive.
        filterCurrentSuggestion(predicate)

        // For blank text the view model query is cleared and the list falls back to history.
        // Otherwise the untrimmed text is sent, and the spinner shows only if the list is empty.
        if (previousPredicateTrimmed.isNullOrBlank()) {
            searchViewModel.setSuggestionsQuery(null)
            showRecentSearchesAndRecentlyViewedProducts()
            hideProgressBar()
        } else {
            searchViewModel.setSuggestionsQuery(predicate)
            showProgressIfEmptySuggestions()
        }
    }

    /**
     * Submit path. It reads the box itself rather than the submitted string, writes back the
     * trimmed text, records the term with both trackers, and then runs a search with the store
     * match turned on.
     */
    private fun performSearch() {
        val query = searchView.query.toString().trim()

        if (query.isBlank()) {
            return
        }
        val queryText = query
        setSearchText(queryText)
        analytics.googleTracker()
            .trackGAEvent("Search", "Search Term", queryText)
        val map = mapOf("clickedSearch" to 1, "searchTerm" to queryText)
        trackSearchEventAdobe(map)
        performSearch(queryText, true)
    }

    /**
     * Writes the text into the box first, even when it is blank, and then stops for blank text.
     * With storeSearchEnabled, the untrimmed text goes to the view model's store match, whose
     * answer arrives through getStoreSearchResultLiveData in subscribeUI. Without it, the trimmed
     * text opens the product list directly.
     */
    private fun performSearch(searchQuery: String?, storeSearchEnabled: Boolean = false) {
        searchView.setQuery(searchQuery, false)
        var query = searchQuery?.trim()
        if (query.isNullOrBlank()) {
            return
        }
        weldeVexManager.fireKeywordSearchEvent(query)
        if (storeSearchEnabled) {
            searchViewModel.performPreSearchQueryStoreMatch(searchQuery.orEmpty())
        } else {
            searchProducts(query)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)

        // Restores the image path that onSaveInstanceState stored.
        currentImagePath = savedInstanceState?.getString("currentImagePath")

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        recyclerView = findViewById(R.id.recycler_view)

        recyclerView.addItemDecoration(AddressSearchActivity.SimpleDividerItemDecoration(this))
        progressBar = findViewById(R.id.progress_bar)
        searchView = findViewById(R.id.search_view)

        // Limit the size of the search phrase
        val editText =
            searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        // The SearchView's internal text field may be absent, so the 50-character cap is applied
        // only when it is found. This replaces any filters the field already had.
        if (editText != null) {
            val filterArray = arrayOfNulls<InputFilter>(1)
            filterArray[0] = InputFilter.LengthFilter(50)
            editText.filters = filterArray
        }

        scanView = findViewById(R.id.iv_scan)
        scanView.setOnClickListener {
            openBarcodeScanner()
            analytics.googleTracker().trackGAEvent(
                "Toolbar",
                "Scan Icon Clicked",
                "Search"
            )
        }

        // The subject must exist before typing starts, because onQueryTextChange forwards into it.
        searchBoxSubject = PublishSubject.create()

        // Debounce emits only the last value after 500 ms of quiet: typing "mil" and then "milk"
        // within that time fetches only "milk". The scheduler comes from schedulerProvider, so the
        // result is moved back with runOnUiThread before touching views.
        val disposable = searchBoxSubject!!
            .debounce(500, TimeUnit.MILLISECONDS, schedulerProvider.debounceScheduler())
            .subscribe {
                runOnUiThread {
                    doFetchSuggestion(it)
                }
            }
        disposables.add(disposable)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returns true to mark the submit as handled. performSearch takes the text from the
            // box, not from s.
            override fun onQueryTextSubmit(s: String?): Boolean {
                if (s != null) {
                    performSearch()
                    return true
                }

                return false
            }

            // The margin and icon update runs for every change, including null. Only non-null text
            // is debounced.
            override fun onQueryTextChange(s: String?): Boolean {
                handleSearchViewExpandedState(s)

                if (s != null) {
                    searchBoxSubject?.onNext(s)
                    return true
                }
                return false
            }
        })
        recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        searchSuggestionAdapter =
            SearchSuggestionAdapter(this, this)
        recyclerView.adapter = searchSuggestionAdapter
        // A launch with the isCameraSearch extra opens the image picker dialog straight away.
        if (intent.getBooleanExtra("isCameraSearch", false)) {
            showImagePickerOption()
        }

        // Observers are attached after the adapter exists, because setResult and the history rows
        // write into it.
        subscribeUI(searchViewModel)

        searchView.requestFocus()
    }

    /**
     * For non-empty text, this returns early if an expand is already running or the margin is
     * already at the expanded value. Empty or null text always restarts the animation. For
     * example, clearing the box fades the icon back in and widens the margin from 10 dp to 50 dp.
     */
    private fun handleSearchViewExpandedState(query: String?) {
        if (query != null && query.isNotEmpty()) {
            if (searchViewAnimatingExpand) {
                return
            }
            val currentMarginRight =
                (searchView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            if (currentMarginRight == searchViewMarginExpanded.toInt()) {
                return
            }
        }

        // An alpha of 0 hides the scan icon while text is present; 1 shows it again.
        val animTo = if (!query.isNullOrEmpty()) 0f else 1f

        val anim = ObjectAnimator
            .ofFloat(scanView, "alpha", animTo)
        anim.duration = 250L
        anim.start()

        // Cancelling first stops a running pass from overlapping the new one. The direction is
        // read from the current query inside applyTransformation.
        animation.cancel()
        searchView.startAnimation(animation)

        // The scan icon only accepts clicks while the box is empty.
        scanView.isEnabled = query.isNullOrEmpty()
    }

    override val analyticsName = "Product search"

    /**
     * Sets the right margin to start + delta × interpolatedTime, reading the query on each frame.
     * With 100 px and 20 px margins and non-empty text, time 0.5 gives 100 − 80 × 0.5 = 60 px;
     * empty text runs 20 → 100. It changes nothing unless the params are ConstraintLayout params.
     * searchView is touched only while the animation runs, after onCreate has bound it.
     */
    private val animation: Animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val layoutParams = searchView.layoutParams as? ConstraintLayout.LayoutParams
            if (layoutParams != null) {
                val query = searchView.query

                val startMargin =
                    if (!query.isNullOrEmpty()) searchViewMargin else searchViewMarginExpanded
                val deltaMargin =
                    if (!query.isNullOrEmpty()) -searchViewMarginDifference else searchViewMarginDifference

                layoutParams.rightMargin =
                    (startMargin + deltaMargin * interpolatedTime).toInt()
                searchView.layoutParams = layoutParams
            }
        }
    }.apply {
        duration = 250L
        setAnimationListener(object : Animation.AnimationListener {
            // The flags reflect the text as it was when the run began, not as it is now.
            override fun onAnimationStart(animation: Animation) {
                val query = searchView.query
                searchViewAnimatingCollapse = query.isNullOrEmpty()
                searchViewAnimatingExpand = !searchViewAnimatingCollapse
            }

            // Both flags reset so the next text change can start a new run.
            override fun onAnimationEnd(animation: Animation?) {
                searchViewAnimatingCollapse = false
                searchViewAnimatingExpand = false
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * The store-match pair decides the route. When first is true, a dialog opens with second.
     * Otherwise second goes straight to the product list.
     */
    private fun subscribeUI(viewModel: SearchViewModel) {
        viewModel.getResultsLiveData().observe(this) {
            setResult(it)
        }
        viewModel.getStoreSearchResultLiveData().observe(this) {
            if (it.first) {
                SearchStoreDialogFragment.newInstance(it.second)
                    .show(supportFragmentManager, "SearchStoreDialog")
            } else {
                searchProducts(it.second)
            }
        }

        // Both a successful and a failed history load redraw the empty-query list, so it appears
        // either way.
        browsingHistoryViewModel.networkState.observe(this) {
            if (it.status == Status.SUCCESS || it.status == Status.FAILED) {
                showRecentSearchesAndRecentlyViewedProducts()
            }
        }

        browsingHistoryViewModel.browseHistory.observe(this) {
            showRecentSearchesAndRecentlyViewedProducts()
        }
    }

    /**
     * Refetches browsing history on every resume. Through the observers, this redraws the history
     * list when the box is empty.
     */
    override fun onResume() {
        super.onResume()
        searchView.requestFocus()
        browsingHistoryViewModel.getBrowsingHistory(refresh = true)
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName.lower(),
            this,
            bundleOf(
                "pageType" to pageType
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Does nothing while text is present, so a late history load cannot overwrite suggestions.
     * Rows go in this order: saved searches, one row holding every recently viewed product, then a
     * clear row only if something precedes it. For example, 3 saved searches and 2 viewed products
     * give 5 rows. With nothing saved, an empty list is set.
     */
    private fun showRecentSearchesAndRecentlyViewedProducts() {
        val query = searchView.query
        if (query.isNullOrEmpty()) {
            val searchSuggestions = ArrayList<SearchSuggestion>()
            searchSuggestions.addAll(userManager.searchSuggestionHistory)

            val browsingHistoryData = browsingHistoryViewModel.browseHistory.value
            val rvpList = ArrayList<UserManager.RecentlyViewedProduct>()
            browsingHistoryData?.let {
                for (product in browsingHistoryData) {
                    // A missing image URL is replaced by "".
                    rvpList.add(
                        UserManager.RecentlyViewedProduct(
                            product.productId,
                            product.productImageUrl ?: "",
                            product.productName,
                            product.colourAttribute,
                            product.sizeAttribute
                        )
                    )
                }
            }

            if (rvpList.isNotEmpty()) {
                searchSuggestions.add(SearchSuggestionReal(recentlyViewedProducts = rvpList))
            }

            if (searchSuggestions.size > 0) {
                searchSuggestions.add(SearchSuggestionReal(isClearHistory = true))
            }
            searchSuggestionAdapter?.setSearchSuggestions(searchSuggestions)
        }
    }

    private fun showImagePickerOption() {
        ImageOptionDialogFragment.newInstance(1)
            .show(supportFragmentManager, ImageOptionDialogFragment::class.java.simpleName)
    }

    /**
     * The spinner shows only when nothing is listed, so existing rows stay visible during a
     * refetch.
     */
    private fun showProgressIfEmptySuggestions() {
        if (searchSuggestionAdapter == null || searchSuggestionAdapter?.isEmptySuggestions() == true) {
            showProgressBar()
        }
    }

    /**
     * The spinner hides even when the result is null. The list is built as a phrase header and
     * phrases, a category header and categories, and then the summary. For example, phrases [a, b]
     * and no categories give [header, a, b, summary].
     */
    private fun setResult(searchResults: ProductsDataContainer?) {
        hideProgressBar()
        if (searchResults == null) {
            return
        }

        val suggestions = ArrayList<SearchSuggestion>()
        val searchSuggestedPhrases = searchResults.searchSuggestedPhrases
        if (searchSuggestedPhrases != null) {
            suggestions.add(
                SearchSuggestionReal(
                    suggestionsHeader = getString(
                        R.string.search_suggestions_title
                    )
                )
            )
            suggestions.addAll(searchSuggestedPhrases)
        }

        val searchSuggestedCategories = searchResults.searchSuggestedCategories
        if (searchSuggestedCategories != null) {
            suggestions.add(
                SearchSuggestionReal(
                    categoriesHeader = getString(R.string.search_categories_title)
                )
            )
            suggestions.addAll(searchSuggestedCategories)
        }

        // With no suggestions, the current rows are only filtered and the summary updated.
        // Otherwise the whole list is replaced and previousPredicate is passed along.
        if (suggestions.size == 0) {
            previousPredicate?.let {
                searchSuggestionAdapter?.filterCurrentSuggestion(it)
            }
            searchSuggestionAdapter?.setSearchSummary(
                SearchSuggestionReal(searchSummary = searchResults)
            )
        } else {
            suggestions.add(SearchSuggestionReal(searchSummary = searchResults))
            searchSuggestionAdapter?.setSearchSuggestions(suggestions, previousPredicate)
        }
        showRecyclerView()
    }

    /**
     * Null or empty ids are ignored. The detail screen slides in from the right.
     */
    private fun showProductDetails(productId: String?) {
        if (TextUtils.isEmpty(productId)) {
            return
        }
        val intent = Intent(this, ProductDetailsActivity::class.java)
        intent.putExtra("PRODUCT_ID", productId)
        this.startActivity(intent)

        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.hold)
    }

    private fun showProductDetails(p: ProductItem?) {
        if (p == null) {
            return
        }
        showProductDetails(p.productId)
    }

    /**
     * Puts the phrase plus a trailing space into the box without submitting, so typing can
     * continue. The same spaced string is tracked.
     */
    private fun performSearchTermPushup(pushupString: String?) {
        pushupString?.let {
            val searchQuery = it.trim()
            setSearchText(searchQuery + " ")
            analytics.googleTracker().trackGAEvent(
                "Search",
                "Suggested Phrase Push Up",
                searchQuery + " "
            )
        }
    }

    private fun setSearchText(searchQuery: String?) {
        searchView.setQuery(searchQuery, false)
    }

    private fun filterCurrentSuggestion(searchQuery: String?) {
        searchQuery?.let {
            searchSuggestionAdapter?.filterCurrentSuggestion(it)
        }
    }

    private fun showRecyclerView() {
        recyclerView.visibility = View.VISIBLE
    }

    private fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    /**
     * Clears both stores. The browseHistory observer then redraws the empty-query list.
     */
    private fun clearSearchHistory() {
        userManager.removeSearchHistory()
        browsingHistoryViewModel.clearBrowsingHistory()
    }

    /**
     * Every picked row is saved as a recent search before branching. searchTerm records the typed
     * text before any branch rewrites the box. Real rows are checked as product, category, phrase,
     * clear history, then summary. When selectTerm stays null, as for clear history or a product
     * without a name, no event is sent.
     */
    override fun onSearchSuggestionSelected(searchSuggestion: SearchSuggestion) {
        var selectTerm: String? = null
        userManager.saveRecentSearch(searchSuggestion)

        val searchTerm = searchView.query.toString().trim()

        var eventNameString = "view_search_results"

        if (searchSuggestion is SearchSuggestionReal) {
            val product = searchSuggestion.product
            val category = searchSuggestion.category
            val phrase = searchSuggestion.suggestedPhrase
            if (product != null) {
                eventNameString = "click_suggested_search"

                showProductDetails(product)
                analytics.googleTracker().trackGAEvent(
                    "Search",
                    "Suggested Product Clicked",
                    product.productId
                )
                product.productName?.let {
                    selectTerm = it
                    weldeVexManager.fireKeywordSearchEvent(it)
                }
            } else if (category != null) {
                eventNameString = "view_search_results"
                searchView.setQuery(category.name, false)
                appNavigator.showCategoryProducts(this, category, true)

                analytics.googleTracker().trackGAEvent(
                    "search",
                    "suggested category clicked",
                    category.GALabel
                )
                category.name?.let {
                    selectTerm = it
                    weldeVexManager.fireKeywordSearchEvent(it)
                }
            } else if (phrase != null) {
                eventNameString = "view_search_results"
                performSearch(phrase)
                analytics.googleTracker().trackGAEvent(
                    "search",
                    "suggested phrase clicked",
                    phrase
                )
                selectTerm = phrase
            } else if (searchSuggestion.isClearHistory) {
                eventNameString = "click_suggested_search"
                clearSearchHistory()
                analytics.googleTracker().trackGAEvent(
                    "Search",
                    "Clear History Clicked",
                    "Button"
                )
            } else if (searchSuggestion.searchSummary != null) {
                eventNameString = "click_suggested_search"
                // The redirect keyword is used only when the result has a total of null or 0. For
                // example, a total of 0 with the redirect "boots" searches "boots", while a total
                // of 12 searches the result's own searchTerm. With no redirect, the searchTerm is
                // used, or "" if it is null.
                val searchResult = searchSuggestion.searchSummary!!
                val redirect = searchResult.redirect
                selectTerm =
                    if (redirect != null && redirect.redirectedKeyword != null) redirect.redirectedKeyword else ""
                selectTerm = if ((searchResult.total != null && searchResult.total != 0) || selectTerm.isNullOrEmpty()) {
                    searchResult.searchTerm ?: ""
                } else {
                    selectTerm
                }
                performSearch(selectTerm, true)
                analytics.googleTracker()
                    .trackGAEvent("Search", "Search Term", selectTerm)
            }

            if (selectTerm != null) {
                analytics.firebaseTracker().trackEvent(
                    event = eventNameString,
                    data = bundleOf(
                        "eventCategory" to "suggested search",
                        "eventLabel" to selectTerm!!.lowercase(Locale.getDefault()),
                        "search_term" to searchTerm
                    )
                )

                // A summary row whose term equals the typed text counts as a plain search click.
                // Anything else is recorded as a suggested value together with what was typed.
                if (searchSuggestion.searchSummary != null && selectTerm == searchTerm) {
                    trackSearchEventAdobe(mapOf("clickedSearch" to 1, "searchTerm" to searchTerm))
                } else {
                    trackSearchEventAdobe(
                        mapOf(
                            "clickedSuggestedValue" to 1,
                            "searchTerm" to searchTerm,
                            "suggestedTerm" to selectTerm!!
                        )
                    )
                }
            }
        } else if (searchSuggestion is SearchSuggestionHistory) {
            val category = searchSuggestion.historyCategory
            val phrase = searchSuggestion.historyPhrase

            if (phrase != null) {
                performSearch(phrase, true)
                analytics.googleTracker().trackGAEvent(
                    "Search",
                    "Recent Search Term",
                    phrase
                )
                selectTerm = phrase
            } else if (category != null) {

                searchView.setQuery(category.name, false)
                appNavigator.showCategoryProducts(this, category, true)

                analytics.googleTracker().trackGAEvent(
                    "Search",
                    "Recent Search Term",
                    category.GALabel
                )
                category.name?.let {
                    selectTerm = it
                    weldeVexManager.fireKeywordSearchEvent(it)
                }
            }

            if (selectTerm != null) {
                analytics.firebaseTracker().trackEvent(
                    event = "view_search_results",
                    data = bundleOf(
                        "search_term" to selectTerm!!.lowercase(Locale.getDefault()),
                        "eventCategory" to "recent search"
                    )
                )
                trackSearchEventAdobe(mapOf("clickedRecentSearch" to 1, "suggestedTerm" to selectTerm!!))
            }
        }
    }

    /**
     * Nests the given map under commerce, then _garvatia, then internalSiteSearch, with the
     * internalSiteSearch event type, before sending it to the adobeTracker.
     */
    private fun trackSearchEventAdobe(searchMap: Map<String, Any>) {
        analytics.adobeTracker().trackEvent(
            mapOf(
                "eventType" to "commerce.internalSiteSearch",
                "commerce" to mapOf(
                    "_garvatia" to mapOf(
                        "internalSiteSearch" to searchMap
                    )
                )
            )
        )
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /**
     * suggestedWord supplies the text. A null value leaves the box unchanged.
     */
    override fun onSearchSuggestionPushUp(searchSuggestion: SearchSuggestion) {
        performSearchTermPushup(searchSuggestion.suggestedWord())
    }

    override fun onRecentlyViewedProductClicked(rvp: UserManager.RecentlyViewedProduct) {
        rvp?.let {
            showProductDetails(it.productId)
            analytics.googleTracker().trackGAEvent(
                "Search",
                "Recently Viewed Product",
                it.productId
            )
        }
    }

    /**
     * Store dialog callback. It passes the view model's last store-match branch to the map.
     */
    override fun openStoreFinder() {
        analytics.googleTracker().trackGAEvent(
            "Search",
            "Store Finder",
            searchViewModel.getStoreMatchSearchQuery() ?: ""
        )
        appNavigator.openStoresMap(this, searchViewModel.getMatchingSearchQueryBranch())
    }

    /**
     * Store dialog callback. It opens the list with the view model's stored query, or "" if none
     * is kept.
     */
    override fun searchProductsFromStoreDialogOption() {
        searchProducts(searchViewModel.getStoreMatchSearchQuery() ?: "")
    }

    private fun searchProducts(searchQuery: String) {
        // Request code 1 is passed, but onActivityResult does not check it.
        startActivityForResult(ProductListActivity.startingIntentWith(searchQuery, this), 1)
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.hold)
    }

    /**
     * A RESULT_OK reply carrying clear_search_view empties the box. The text listener then treats
     * this as empty input, so the icon reappears and history is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra(
                "clear_search_view", false
            )
        ) {
            searchView.setQuery("", false)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
