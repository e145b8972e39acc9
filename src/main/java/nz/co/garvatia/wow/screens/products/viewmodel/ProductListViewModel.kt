/*
 * Drives a product listing screen that shows paged results for a vendor, a search query or a
 * category. initialize stores the starting state and calls fetchProducts. Once per category, when
 * hero filters are configured, fetchProducts first decides in a coroutine whether hero filters
 * apply. It then builds the request URL from the query, facet refinements, sort, deep-link data,
 * visitor id and paging offset, and hands it to setProductsUrl. On success, setProductsUrl either
 * follows a category redirect by refetching, or appends the page to the accumulated list and
 * updates the sort, hero filter and network state LiveData. Changing the sort, facets or hero
 * filter position resets paging through reloadProductList.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.viewmodel.SingleLiveEvent
import com.drateza.middleware.networking.BackendEndpoints
import com.groupby.tracker.AutoSearchBeacon
import com.groupby.tracker.model.Experiments
import com.drateza.analytics.Analytics
import com.drateza.analytics.groupBy.toGbTrackerMetadata
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.network.Status
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.middleware.VersionInfo
import com.drateza.middleware.extensions.getGroupByMetaData
import com.drateza.middleware.extensions.isValidUUID
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.category.FacetModel
import com.drateza.middleware.models.response.category.Redirect
import com.drateza.middleware.models.response.category.SortOption
import com.drateza.middleware.models.response.containers.ProductsDataContainer
import com.drateza.middleware.networking.ApiUrlBuilder
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.rx.SchedulerProvider
import com.weldevex.engine.DYPageContext
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.extensions.getCategoryLevelMap
import nz.co.garvatia.wow.extensions.toGbTrackerAutoSearchEvent
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsListName
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.repository.ProductListRepository
import nz.co.garvatia.wow.repository.WeldeVexRepository
import nz.co.garvatia.wow.screens.products.subcategory.BrowseSubCategory
import nz.co.garvatia.wow.screens.products.subcategory.asBrowseCategoryItem
import nz.co.garvatia.wow.shared.BaseViewModel
import org.json.JSONArray
import timber.log.Timber

/**
 * Holds the paging offset, facet queries and sort options as mutable state shared across fetches.
 * Page results are observed on the UI scheduler or written in viewModelScope, so they use
 * setValue, while subcategory results arrive on the io scheduler and use postValue.
 */
@HiltViewModel
class ProductListViewModel @Inject constructor(
    private val productListRepository: ProductListRepository,
    private val weldeVexManager: WeldeVexManager,
    private val configManager: ConfigManager,
    private val analyticsHub: AnalyticsHub,
    private val analytics: Analytics,
    private val sharedPreferences: SharedPreferences,
    private val browseRepository: BrowseRepository,
    private val storeManager: StoreManager,
    private val userManager: UserManager,
    appSession: AppSession,
    schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider) {

    companion object {
        /**
         * Key under which the chosen hero filter position string is persisted, so the choice is
         * restored the next time this ViewModel reads it.
         */
        private const val PREF_KEY_HERO_FILTER = "hero_filter"
        /**
         * Fallback page size when the GroupBy config gives none; it is both the request size and
         * the step by which lastLoadedPageItemIndex advances per page.
         */
        private const val DEFAULT_PAGE_SIZE = 20
        /**
         * Read through a getter on every access, so each request uses the current backend base
         * URL.
         */
        private val APIM_BASE_URL: String get() = BackendEndpoints.apiBaseUrl
    }

    /**
     * drop(1) skips the first value the logged-in flow emits, so collectors only react to later
     * changes.
     */
    val loggedInStateChanged = appSession.isLoggedInFlow().drop(1)

    /**
     * Cleared once the offset reaches the response total; an unforced fetchProducts does nothing
     * while this is false, and reloadProductList sets it back to true.
     */
    private var hasMoreProducts: Boolean = true

    var categoryId: String? = null
        /**
         * Changing the category resets the hero filter exclusion check, so the next fetchProducts
         * runs it again for the new id, for example after a search redirect.
         */
        private set(value) {
            field = value
            hasCheckedIsHeroFiltersExcluded = false
        }
    var searchQuery: String? = null
        private set

    var vendorNameQuery: String? = null
        private set

    /**
     * Facet refinements as "name:value" strings; hero filters, redirects and
     * setFilterFacetsUrlQueries all edit this list, and it is sent with every page request.
     */
    private var filterFacetsUrlQueries = arrayListOf<String>()

    /**
     * Sort options from the last response, or a single selected option from a redirect; the option
     * with isSelected true is sent on the next request.
     */
    private var sortOptions: List<SortOption>? = null

    /**
     * Resolved lazily: the in-memory value first, then the saved preference, then the config entry
     * positioned "L", so a first-time user defaults to the left filter. Setting it persists the
     * value, cancels pending page loads, reloads from the first page and logs the toggle.
     */
    var selectedHeroFilterPosition: String? = null
        get() {
            if (field == null) {
                var position = sharedPreferences.getString(PREF_KEY_HERO_FILTER, null)

                if (position == null) {
                    val config = configManager.getHeroFilters()
                    // If no left-positioned config exists this stays null, and because the field
                    // then remains null the lookup runs again on the next read.
                    position = config?.firstOrNull { it.position == "L" }?.position
                }
                field = position // Sets the field so it won't need to be read from sharedPreferences next time
            }

            return field
        }
        set(value) {
            field = value
            sharedPreferences.edit {
                putString(PREF_KEY_HERO_FILTER, value)
                apply()
            }
            // Disposes any page still loading for the old position, so it cannot append to the
            // list that the reload below resets.
            productListDisposables.clear()
            reloadProductList()
            trackStockToggleSelection()
        }

    /**
     * False until the asynchronous subcategory check in fetchProducts finishes; the categoryId
     * setter resets it.
     */
    private var hasCheckedIsHeroFiltersExcluded = false

    /**
     * When true, hero filters are not added to the facet queries, and setHeroFilterState hides the
     * toggle.
     */
    private var isHeroFiltersExcluded = false

    /**
     * Offset of the next page to request; it advances by plpPageSize after each successful page,
     * so with the default size it goes 0, 20, 40.
     */
    var lastLoadedPageItemIndex: Int = 0
        private set

    /**
     * Last URL passed to setProductsUrl, used to skip a repeated request for the same page unless
     * forced.
     */
    private var lastLoadedProductsUrl: String? = null

    /**
     * Computed once on first access, so later changes to searchQuery or categoryId, such as a
     * redirect, do not alter it. A deep link wins, then the search text, then the lowercased
     * vendor, then the category id or an empty string.
     */
    val analyticsName by lazy {
        when {
            initialStateValues?.isDeepLinkCategory == true -> AnalyticsListName.DEEP_LINK.label
            searchQuery != null -> "${AnalyticsListName.SEARCH_RESULT.label} - $searchQuery"
            vendorNameQuery != null -> vendorNameQuery!!.lowercase(Locale.ROOT)
            else -> categoryId ?: ""
        }
    }

    /**
     * Also lazy and fixed after first use. For a category, it maps analyticsName through the
     * cached category tree and takes the first level name, falling back to analyticsName when the
     * cache or the map is empty.
     */
    val salesForceAnalyticsName by lazy {
        if (categoryId != null) {
            val homeCategoriesResponse = browseRepository.getCachedAllCategories()
            if (homeCategoriesResponse != null) {
                val categoryLevelMap =
                    analyticsName.getCategoryLevelMap(allCategories = homeCategoriesResponse)
                categoryLevelMap.values.firstOrNull() ?: analyticsName
            } else {
                analyticsName
            }
        } else analyticsName
    }

    /**
     * Exposes the mutable backing LiveData itself, so code outside this class can also set the
     * title.
     */
    val titleLiveData: MutableLiveData<String> get() = titleLiveDataInternal
    private val titleLiveDataInternal = MutableLiveData<String>()

    /**
     * UI model for the left/right hero filter toggle. The counts are the result counts for each
     * position, or the other filter's count when the indicator is shown.
     */
    data class HeroFilterState(
        val show: Boolean,
        val heroFilters: List<VersionInfo.HeroFilterDefinition>,
        val showOtherFilterResultAvailableIndicator: Boolean,
        val leftCount: Int? = null,
        val rightCount: Int? = null
    )

    /**
     * Starts hidden with the configured filters; setHeroFilterState replaces it after each loaded
     * page.
     */
    private val _heroFilterState = MutableLiveData(
        HeroFilterState(
            show = false,
            heroFilters = configManager.getHeroFilters().orEmpty(),
            showOtherFilterResultAvailableIndicator = false
        )
    )
    val heroFilterState: LiveData<HeroFilterState> = _heroFilterState

    val networkStateLiveData: LiveData<NetworkState> get() = networkStateLiveDataInternal
    private val networkStateLiveDataInternal = MutableLiveData<NetworkState>()

    /**
     * products accumulates every page loaded since the last reload, while lastPageProducts holds
     * only the newest page.
     */
    data class ProductListItems(
        val totalProducts: Int,
        val products: List<ProductItem>,
        val lastPageProducts: List<ProductItem>,
        val lastFilterFacets: List<FacetModel>?,
        val isFirstPage: Boolean
    )

    val productListItemsLiveData: LiveData<ProductListItems> get() = productListItemsLiveDataInternal
    private val productListItemsLiveDataInternal = MutableLiveData<ProductListItems>()

    val subCategoriesLiveData: LiveData<Pair<String, List<BrowseSubCategory>>> get() = subCategoriesLiveDataInternal
    private val subCategoriesLiveDataInternal = MutableLiveData<Pair<String, List<BrowseSubCategory>>>()

    val showSortOptionsLiveData: LiveData<List<SortOption>> get() = showSortOptionsLiveDataInternal
    /**
     * Fed only by sortButtonClicked, with the options from the latest response.
     */
    private val showSortOptionsLiveDataInternal = SingleLiveEvent<List<SortOption>>()

    val selectedSortOptionLiveData: LiveData<SortOption?> get() = selectedSortOptionLiveDataInternal
    private val selectedSortOptionLiveDataInternal = MutableLiveData<SortOption?>()

    val correctedSearchQueryLiveData: LiveData<String?> get() = correctedSearchQueryLiveDataInternal
    private val correctedSearchQueryLiveDataInternal = MutableLiveData<String?>()

    private val productListDisposables = CompositeDisposable()

    /**
     * Read from config on each access, so the request size and the offset step always agree;
     * defaults to 20.
     */
    val plpPageSize: Int
        get() = configManager.groupByConfig?.pageSize ?: DEFAULT_PAGE_SIZE

    var productWasSelected = false

    /**
     * Original navigation arguments, kept so every fetch can consult the deep link, title and
     * subcategory flags.
     */
    private var initialStateValues: StateValues? = null

    private var listTitle: String? = null

    /**
     * Maps the position to a toggle index: "R" gives 1, while "L", null or any other value gives
     * 0.
     */
    val selectedHeroFilterPositionIndex: Int
        get() {
            return when (selectedHeroFilterPosition) {
                "R" -> 1
                else -> 0
            }
        }

    val branches get() = storeManager.storeLocationsContainer?.stores

    /**
     * Null until initialize runs; otherwise the original state with the current query, category
     * and title, which may differ after a search redirect.
     */
    val stateValues get() = initialStateValues?.copy(
        searchQuery = searchQuery,
        categoryId = categoryId,
        listTitle = listTitle
    )

    data class StateValues(
        val searchQuery: String?,
        val categoryId: String?,
        val category: Category?,
        val vendorNameQuery: String?,
        val listTitle: String?,
        val showTitle: Boolean,
        val redirect: Redirect?,
        val isDeepLinkCategory: Boolean,
        val deepLinkCategoryFilters: ArrayList<String>?,
        val deepLinkCategorySort: String?,
        val showSubCategoryContainer: Boolean,
        val subCategoryContainerTitle: String?,
        val fromHomePage: Boolean,
        val fromSearch: Boolean,
        val groupByOrigin: String?,
    )

    /**
     * Entry point: copies the navigation state into the working fields, sets the title, optionally
     * loads the subcategory strip, then requests the first page.
     */
    fun initialize(stateValues: StateValues) {
        initialStateValues = stateValues

        listTitle = stateValues.listTitle
        searchQuery = stateValues.searchQuery
        categoryId = stateValues.categoryId
        vendorNameQuery = stateValues.vendorNameQuery
        // groupByOrigin is declared further down; it is read only when building the GroupBy
        // auto-search event.
        groupByOrigin = stateValues.groupByOrigin
        updateScreenTitle()

        if (stateValues.showSubCategoryContainer && stateValues.category != null) {
            // Needs both the flag and a non-null category; the widget id comes from config.
            fetchSubCategories(stateValues.category, configManager.getVisualCategoryRecommendationId())
        }

        fetchProducts()
    }

    /**
     * Requests recommendation widget items for the category and maps them to subcategory tiles,
     * dropping items that do not map. Failures are only logged.
     */
    fun fetchSubCategories(category: Category, dyWidgetId: String) {
        // The page context is a category page keyed by the single category id.
        val pageContext = DYPageContext("en_NZ", DYPageContext.CATEGORY, JSONArray().put(category.categoryId))
        WeldeVexRepository(weldeVexManager).fetchRecommendations(dyWidgetId, pageContext)
            .subscribeOn(schedulerProvider.io())
            .subscribe({ widgetItems ->
                subCategoriesLiveDataInternal.postValue(
                    initialStateValues?.subCategoryContainerTitle.orEmpty() to widgetItems.dyProducts.mapNotNull { it.asBrowseCategoryItem() }
                )
            }) { throwable -> Timber.e(throwable) }
            .also { disposables.add(it) }
    }

    /**
     * productListDisposables is a separate container from the base one, so it is cleared here as
     * well.
     */
    override fun onCleared() {
        super.onCleared()
        productListDisposables.clear()
    }

    /**
     * Loads the next page. Without force, it does nothing while a load is running or no more pages
     * remain; retry, reloads and redirects pass force = true to get past that guard. If hero
     * filters are configured and exclusion has not been checked for the current category, it runs
     * the check in a coroutine first, which then calls this method again with force.
     */
    fun fetchProducts(force: Boolean = false) {
        if (!force) {
            if (networkStateLiveDataInternal.value?.status == Status.LOADING || !hasMoreProducts) {
                return
            }
        }

        // Runs at most once per categoryId value, because the setter resets the flag.
        if (!hasCheckedIsHeroFiltersExcluded) {
            configManager.getHeroFilters()?.let { heroFilters ->
                if (heroFilters.isNotEmpty()) {
                    viewModelScope.launch {
                        // Shows loading during the check; setProductsUrl later skips setting it
                        // again.
                        if (networkStateLiveDataInternal.value != NetworkState.LOADING) {
                            networkStateLiveDataInternal.value = NetworkState.LOADING
                        }
                        var isCategoryIdASubCategory = false
                        // Vendor listings always exclude hero filters, so no lookup is needed.
                        if (vendorNameQuery != null) {
                            isHeroFiltersExcluded = true
                            hasCheckedIsHeroFiltersExcluded = true
                            fetchProducts(force = true)
                        } else {
                            // With a null categoryId, as in a search, the lookup is skipped and
                            // hero filters stay included.
                            categoryId?.let { id ->
                                try {
                                    // Suspends on the repository; the id is excluded when it sits
                                    // under any of the configured base categories.
                                    isCategoryIdASubCategory =
                                        browseRepository.isCategoryIdASubCategoryOf(
                                            id,
                                            configManager.getHeroFilterExclusionBaseCategoryIdList().orEmpty()
                                        )
                                } catch (e: Exception) {
                                    // The error state is published here, yet the flag is still
                                    // marked checked and the fetch below still runs with hero
                                    // filters included.
                                    networkStateLiveDataInternal.value = NetworkState.error(e)
                                }
                            }
                            isHeroFiltersExcluded = isCategoryIdASubCategory
                            hasCheckedIsHeroFiltersExcluded = true
                            fetchProducts(force = true)
                        }
                    }

                    // Ends this call; the coroutine issues the real fetch once the check
                    // completes.
                    return
                }
            }
        }
        val vendor = vendorNameQuery
        val query = searchQuery
        val category = categoryId
        var requestUrl = ""

        // Priority is vendor, then search, then category; if all three are blank, requestUrl stays
        // empty and nothing is fetched.
        when {
            !vendor.isNullOrBlank() -> {
                requestUrl = ApiUrlBuilder.getVendorNameQueryUrl(
                    APIM_BASE_URL,
                    vendor
                )
            }
            !query.isNullOrBlank() -> {
                requestUrl = ApiUrlBuilder.getSearchResultsUrl(
                    APIM_BASE_URL,
                    query
                )
            }
            !category.isNullOrBlank() -> {
                requestUrl = ApiUrlBuilder.getCategoryProductsUrl(
                    APIM_BASE_URL,
                    category
                )
            }
        }

        if (requestUrl.isNotBlank()) {
            // Puts the chosen hero filter into filterFacetsUrlQueries before the refinement data
            // is built from that list.
            if (isHeroFiltersExcluded.not()) {
                applyCurrentSelectedProductHeroFilters()
            }

            val selectedSortOption = getSelectedSortOption()
            // Refinement data is appended when any facet, a selected sort or any hero filter
            // config exists.
            if (filterFacetsUrlQueries.isNotEmpty() ||
                selectedSortOption != null || configManager.getHeroFilters()?.isNotEmpty() == true
            ) {
                requestUrl = ApiUrlBuilder.getUrlWithRefinementData(
                    requestUrl,
                    filterFacetsUrlQueries,
                    selectedSortOption?.id
                )
            }

            // Deep-link filters and sort are appended on every page, on top of the user's
            // refinements.
            if (initialStateValues?.isDeepLinkCategory == true) {
                val deepLinkCategoryFilters =
                    initialStateValues?.deepLinkCategoryFilters ?: emptyList()
                val deepLinkCategorySort = initialStateValues?.deepLinkCategorySort
                requestUrl = ApiUrlBuilder.getUrlWithRefinementData(requestUrl, deepLinkCategoryFilters, deepLinkCategorySort)
            }

            // Passes the GroupBy visitor id together with the GroupBy enabled flag.
            val urlWithVisitorId = ApiUrlBuilder.getVisitorIdUrl(
                requestUrl, analytics.gbTracker().gbTrackerVisitorId, configManager.isGroupByEnabled()
            )

            // The paging step comes last, so consecutive pages differ only in
            // lastLoadedPageItemIndex; for example, the third page is size 20 at offset 40.
            setProductsUrl(
                ApiUrlBuilder.getPaginatedUrl(urlWithVisitorId, plpPageSize, lastLoadedPageItemIndex),
                force,
                getFilteredValidSelectedBranchIdList()
            )
        }
    }

    /**
     * Rewrites filterFacetsUrlQueries so it holds the chosen hero filter rather than the other
     * one. Each config becomes "name:value" only when both parts are non-null. With no saved
     * position the left filter is used. Otherwise the config matching the position is added, and
     * the facet entry of the first other config is removed.
     */
    private fun applyCurrentSelectedProductHeroFilters() {
        configManager.getHeroFilters()?.let { heroFilters ->
            val position = selectedHeroFilterPosition
            val leftFilterConfig: List<String>? =
                if (position.isNullOrEmpty() && heroFilters.isNotEmpty()) {
                    heroFilters.firstOrNull { it.position == "L" }
                        ?.let { config ->
                            config.filterName?.let { name ->
                                config.filterValue?.let { value ->
                                    listOf("$name:$value")
                                }
                            }
                        }
                } else {
                    null
                }

            val selectedFilterConfig =
                heroFilters.firstOrNull { it.position == position }?.let { config ->
                    config.filterName?.let { name ->
                        config.filterValue?.let { value ->
                            listOf("$name:$value")
                        }
                    }
                }
            // With a null position this picks the first config, which may be the left one, so its
            // entry is removed before the left fallback is added again below.
            val unselectedFilterConfig =
                heroFilters.firstOrNull { it.position != position }?.let { config ->
                    config.filterName?.let { name ->
                        config.filterValue?.let { value ->
                            listOf("$name:$value")
                        }
                    }
                }

            unselectedFilterConfig?.forEach { filter ->
                val key = getFilterKey(filter)
                // Matches on a substring of the facet name, and only the first matching entry is
                // removed.
                filterFacetsUrlQueries.firstOrNull { it.contains(key) }?.let {
                    filterFacetsUrlQueries.remove(it)
                }
            }

            // The selected hero filter wins over the default left one
            (selectedFilterConfig ?: leftFilterConfig)?.forEach { filter ->
                val key = getFilterKey(filter)
                // Removes every entry for the same facet name before adding, so running this on
                // each page never duplicates it. For example, with "a:x" present and "a:y"
                // selected, the list ends with only "a:y".
                filterFacetsUrlQueries.filter { it.contains(key) }
                    .let { filterFacetsUrlQueries.removeAll(it) }
                filterFacetsUrlQueries.add(filter)
            }
        }
    }

    /**
     * Recomputes the toggle state from the page's facets. Each side's count comes from the facet
     * whose id is the first config's filterName, matched by that side's filterValue, and defaults
     * to 0. When the indicator is shown, the unselected side shows otherFilterResultCount instead.
     * The toggle hides if filters are excluded or if a side with considerCount has a zero count.
     */
    private fun setHeroFilterState(
        facets: List<FacetModel>?,
        showOtherFilterResultAvailableIndicator: Boolean,
        otherFilterResultCount: Int?
    ) {
        val heroFilterConfigList = configManager.getHeroFilters() ?: emptyList()

        // Both positions are counted from this one facet, the one named by the first config.
        val facetId = heroFilterConfigList.getOrNull(0)?.filterName
        val facetModel = facets?.firstOrNull { it.id == facetId }

        val heroFilterConfigLeft = heroFilterConfigList.firstOrNull { it.position == "L" }
        val heroFilterConfigRight = heroFilterConfigList.firstOrNull { it.position == "R" }

        // For example, position "R" with an empty first page and otherFilterResultCount 5 gives
        // leftCount 5.
        val leftCount = if (selectedHeroFilterPosition == "R" && showOtherFilterResultAvailableIndicator) {
            otherFilterResultCount
        } else {
            facetModel?.values?.firstOrNull { it.id == heroFilterConfigLeft?.filterValue }?.count ?: 0
        }

        val rightCount = if (selectedHeroFilterPosition == "L" && showOtherFilterResultAvailableIndicator) {
            otherFilterResultCount
        } else {
            facetModel?.values?.firstOrNull { it.id == heroFilterConfigRight?.filterValue }?.count ?: 0
        }

        val considerCountLHS = heroFilterConfigLeft?.considerCount == true
        val considerCountRHS = heroFilterConfigRight?.considerCount == true

        // considerCount lets a single side hide the whole toggle when its count is 0.
        val shouldHide = isHeroFiltersExcluded ||
                (considerCountLHS && leftCount == 0) ||
                (considerCountRHS && rightCount == 0)

        _heroFilterState.value = HeroFilterState(
            show = !shouldHide && heroFilterConfigList.isNotEmpty(),
            heroFilters = heroFilterConfigList,
            showOtherFilterResultAvailableIndicator = showOtherFilterResultAvailableIndicator,
            leftCount,
            rightCount
        )
    }

    /**
     * Takes the user's selected store ids, or an empty list, and filters them through the store
     * manager before they are sent with the request.
     */
    private fun getFilteredValidSelectedBranchIdList(): List<String> {
        val selectedBranchIdList = userManager.selectedStoreIds ?: arrayListOf()
        return storeManager.filterInvalidSelectedStoreIds(selectedBranchIdList)
    }
    /**
     * Subscribes to the repository for one page URL; a URL equal to the last one is ignored unless
     * forced. Results are observed on the UI scheduler, so every LiveData update in the success
     * branch uses setValue.
     */
    fun setProductsUrl(newUrl: String, force: Boolean, branchIds: List<String>?) {
        if (lastLoadedProductsUrl == newUrl && force.not()) return
        lastLoadedProductsUrl = newUrl

        // Avoids emitting loading again when the hero filter check has already set it.
        if (networkStateLiveDataInternal.value != NetworkState.LOADING) {
            networkStateLiveDataInternal.value = NetworkState.LOADING
        }
        productListRepository.fetchProducts(newUrl, branchIds)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ productsDataContainer: ProductsDataContainer ->
                if (!searchQuery.isNullOrEmpty()) {
                    // Shows the backend's corrected query, or the original query when none is
                    // returned.
                    correctedSearchQueryLiveDataInternal.value =
                        fetchCorrectedSearchQuery(productsDataContainer)
                }

                val redirectCategoryId = productsDataContainer.redirect?.redirectedCategory?.categoryId
                // A redirect replaces the search with a category: the query is cleared, the
                // category changes (which resets the hero filter check), the title changes,
                // redirect filters and sort are applied, and a forced fetch follows.
                if (redirectCategoryId.isNullOrBlank().not()) {
                    if (searchQuery.isNullOrEmpty()) {
                        updateScreenTitle()
                    }
                    searchQuery = null
                    categoryId = redirectCategoryId
                    listTitle = productsDataContainer.redirect?.redirectedCategory?.name
                    setRedirectFiltersAndSortingOption(productsDataContainer.redirect)
                    fetchProducts(force = true)
                } else {
                    val products: List<ProductItem> = productsDataContainer.products ?: emptyList()
                    // When the response has an attribution token, it is copied onto every item of
                    // the page.
                    if (productsDataContainer.searchAttributionToken != null) {
                        for (item in products) {
                            item.searchAttributionToken = productsDataContainer.searchAttributionToken
                        }
                    }
                    val allProducts = ArrayList<ProductItem>()
                    // Appends to the earlier pages; reloadProductList nulls this LiveData, so a
                    // reload starts from an empty list.
                    productListItemsLiveDataInternal.value?.products?.let {
                        allProducts.addAll(it)
                    }
                    allProducts.addAll(products)

                    // Logged only for an empty first page with no facets applied.
                    if (products.isEmpty() && lastLoadedPageItemIndex == 0 && filterFacetsUrlQueries.isEmpty()) {
                        searchQuery?.let {
                            analytics.googleTracker().trackGAEvent("Search", "No Results", it, 0)
                        }
                    }

                    // Fires only on a non-empty first page; the search term is the corrected query
                    // set above, lowercased.
                    if (products.isNotEmpty() && lastLoadedPageItemIndex == 0) {
                        if (searchQuery != null) {
                            analytics.firebaseTracker().trackEvent(
                                "view_search_results",
                                Bundle().apply {
                                    putString("eventCategory", "keyword search")
                                    putString(
                                        "search_term",
                                        correctedSearchQueryLiveData.value?.lowercase()
                                    )
                                }
                            )
                        }
                    }

                    // Update sort options, if provided
                    sortOptions = productsDataContainer.sortOptions
                    // Updated only when a selected option exists; otherwise the LiveData keeps its
                    // previous selection.
                    sortOptions?.firstOrNull { it.isSelected }?.let {
                        selectedSortOptionLiveDataInternal.value = it
                    }

                    // True only when the first page is empty but the other hero filter has
                    // results, for example otherFilterResultCount 3.
                    val showOtherFilterResultAvailableIndicator =
                        products.isEmpty() && lastLoadedPageItemIndex == 0 && (
                            productsDataContainer.otherFilterResultCount ?: 0
                            ) > 0
                    setHeroFilterState(
                        facets = productsDataContainer.facets,
                        showOtherFilterResultAvailableIndicator = showOtherFilterResultAvailableIndicator,
                        otherFilterResultCount = productsDataContainer.otherFilterResultCount
                    )

                    val groupByEnabled = configManager.isGroupByEnabled()
                    handleGroupBySearchEvents(groupByEnabled, productsDataContainer)
                    // Captured before the offset advances below.
                    val isFirstPage = lastLoadedPageItemIndex == 0
                    lastLoadedPageItemIndex += plpPageSize
                    // For example, a total of 45 with page size 20 gives offsets 20, 40 and 60;
                    // after the third page, 60 < 45 is false, so paging stops.
                    hasMoreProducts = lastLoadedPageItemIndex < (productsDataContainer.total ?: 0)

                    productListItemsLiveDataInternal.value = ProductListItems(
                        totalProducts = productsDataContainer.total ?: 0,
                        products = allProducts,
                        lastPageProducts = products,
                        lastFilterFacets = productsDataContainer.facets,
                        isFirstPage = isFirstPage
                    )

                    // NO_DATA means no products across all loaded pages, not just this one.
                    networkStateLiveDataInternal.value = if (allProducts.isEmpty()) {
                        NetworkState.NO_DATA
                    } else {
                        NetworkState.LOADED
                    }

                    // Try to automatically load more if no items were found on the current page but there are
                    // more to be fetched from the API.
                    if (products.isEmpty() && hasMoreProducts) {
                        // Unforced, so it stops when hasMoreProducts is false; the loading guard
                        // passes because the state was just set to LOADED or NO_DATA.
                        fetchProducts()
                    }
                }
            }) { throwable: Throwable? ->
                Timber.e(throwable)
                trackFirebaseError(throwable)
                // The offset and hasMoreProducts stay unchanged on error, so retry requests the
                // same page again.
                networkStateLiveDataInternal.value = NetworkState.error(throwable)
            }.also {
                // Tracked in both containers: the base one for teardown, and the list one so a
                // hero filter change can cancel only page loads.
                disposables.add(it)
                productListDisposables.add(it)
            }
    }

    /**
     * Sends a GroupBy auto-search beacon only when GroupBy is enabled and the response carries a
     * non-empty search id.
     */
    fun handleGroupBySearchEvents(isGroupByEnabled: Boolean, productsData: ProductsDataContainer) {
        if(isGroupByEnabled.not()) return
        val searchId = productsData.searchId
        if (searchId.isNullOrEmpty().not()) {
            trackGroupByAutoSearchEvent(productsData)
        }
    }

    /**
     * Set from the initial state in initialize and passed into the beacon event.
     */
    private var groupByOrigin: String? = null

    /**
     * Builds the beacon from the response, the GroupBy metadata and the configured experiment id
     * and variant. Search ids that are not valid UUIDs are dropped without sending anything.
     */
    fun trackGroupByAutoSearchEvent(productsData: ProductsDataContainer){
        if(isValidUUID(productsData.searchId).not()) return
        val groupByMetaData = getGroupByMetaData("13.6.1")
        val warehouseClusterGbTrackerEvent = productsData.toGbTrackerAutoSearchEvent(groupByOrigin)
        val autoSearchEvent = AutoSearchBeacon()
        autoSearchEvent.event = warehouseClusterGbTrackerEvent
        autoSearchEvent.metadata = groupByMetaData.toGbTrackerMetadata()
        // Config is read twice; if no experiment is configured, both Experiments fields are null.
        autoSearchEvent.experiments = listOf(Experiments(configManager.getGroupByExperiment()?.experimentId,configManager.getGroupByExperiment()?.experimentVariant))
        analytics.gbTracker().autoSearchEvent(autoSearchEvent)
    }

    /**
     * Turns each redirect filter with a non-empty name and non-empty values into "name:v1|v2" and
     * appends it to the facet queries; for example, name "brand" with values a and b becomes
     * "brand:a|b".
     */
    private fun setRedirectFiltersAndSortingOption(redirect: Redirect?) {
        if (redirect == null) return
        redirect.filters?.forEach { filter ->
            if (filter.name != null && filter.name.isNullOrEmpty().not() && filter.values != null && filter.values!!.isNullOrEmpty().not()) {
                val filterValues = StringBuilder()
                filter.values?.forEachIndexed { index, value ->
                    filterValues.append(value)
                    // The separator goes only between values, never after the last one.
                    if (index != filter.values!!.size - 1) filterValues.append("|")
                }
                val redirectFilter = "${filter.name}:$filterValues"
                filterFacetsUrlQueries.add(redirectFilter)

                // The redirect sort replaces the options with a single selected option, so the
                // refetch sends it.
                redirect.sort?.let {
                    sortOptions = listOf(SortOption(it).apply { isSelected = true })
                }
            }
        }
    }

    /**
     * Returns the option marked selected, or null when there are no options or none is selected.
     */
    private fun getSelectedSortOption(): SortOption? {
        return sortOptions
            ?.firstOrNull { it.isSelected }
    }

    /**
     * Forced, so it gets past the loading and more-pages guards and repeats the last page request.
     */
    fun retry() {
        fetchProducts(force = true)
    }

    /**
     * Resets paging and clears the shown list, then fetches the first page with force; facets and
     * sort are kept.
     */
    fun reloadProductList() {
        lastLoadedPageItemIndex = 0
        hasMoreProducts = true
        // Nulling the list ensures the next successful page does not append to old products.
        productListItemsLiveDataInternal.value = null
        fetchProducts(force = true)
    }

    /**
     * A title is shown only when the initial state asks for one: the search query, else the list
     * title, else "Products"; otherwise the title is blank.
     */
    private fun updateScreenTitle() {
        val title = if (initialStateValues?.showTitle == true) {
            when {
                searchQuery.isNullOrEmpty().not() -> searchQuery
                listTitle.isNullOrEmpty().not() -> listTitle
                else -> "Products"
            }
        } else ""
        titleLiveDataInternal.value = title
    }

    /**
     * Called when the user presses the sort button.
     */
    fun sortButtonClicked() {
        // Does nothing until a response has supplied sort options.
        sortOptions?.let { sortOptions ->
            showSortOptionsLiveDataInternal.value = sortOptions
        }
    }

    /**
     * Called from the UI based on user interaction allowing the ViewModel to process the
     * user sort option choice and apply the correct sort option to the next product listing fetch.
     */
    fun sortOptionSelected(selectedSortOption: SortOption) {
        // Marks only the options whose id matches as selected, changing the option objects in
        // place.
        sortOptions?.forEach {
            it.isSelected = it.id == selectedSortOption.id
        }

        // Analytics fire only when the option has a name; the reload below happens either way.
        selectedSortOption.name?.let { sortOptionName ->
            weldeVexManager.trackSortOptionSelected(sortOptionName)
            analytics.firebaseTracker().trackEvent("click_filter", Bundle().apply {
                putString("eventLabel", "sort")
                putString("eventCategory", "filters")
                putString("filterType", "sort")
                putString("filterValue", sortOptionName.lowercase(Locale.getDefault()))
            })

            analytics.adobeTracker().trackEvent("commerce.filterClick", mapOf(
                "_garvatia" to mapOf(
                    "filterClick" to mapOf(
                        "filterType" to "sort",
                        "filterValue" to selectedSortOption.id?.lowercase(Locale.ROOT).toString(),
                        "pageTitle" to analyticsName,
                        "value" to 1
                    )
                )
            ), null)

            // Uses the lowercased query, or the category id when there is no query.
            categoryIdOrSearchQuery?.let {
                analytics.googleTracker().trackGAEvent("PLP Sort By", it, sortOptionName)
            }
        }

        // Setting the selected sort option to the liveData in order to get current sort values.
        selectedSortOptionLiveDataInternal.value =
            sortOptions?.firstOrNull { it.isSelected }

        reloadProductList()
    }

    /**
     * Stores a copy, so later edits here do not touch the caller's list, then reloads from the
     * first page. Hero filter entries are added again on the next fetch unless excluded.
     */
    fun setFilterFacetsUrlQueries(filterFacetsUrlQueries: List<String>) {
        this.filterFacetsUrlQueries = ArrayList(filterFacetsUrlQueries)

        reloadProductList()
    }

    /**
     * Returns the facet name before the first colon, for example "brand" from "brand:a|b"; a
     * string without a colon is returned whole.
     */
    private fun getFilterKey(filter: String): String {
        val splitFilter = filter.split(":")
        return splitFilter.getOrNull(0) ?: ""
    }

    /**
     * Logs load failures using the parsed error description when present, and the throwable
     * message otherwise; the event and screen differ for search and category loads.
     */
    private fun trackFirebaseError(throwable: Throwable?) {
        val errorData = throwable?.getErrorData()
        val description = errorData?.errorDescription ?: throwable?.message

        val searchQuery = searchQuery
        if (!searchQuery.isNullOrBlank()) {
            analyticsHub.logFirebaseError(
                FirebaseAppErrorBuilder()
                    .event("action_search_query")
                    .code(errorData?.code)
                    .description(description)
                    .screen("Search")
                    .addDataExtra("search_query", searchQuery)
                    .build()
            )
        } else {
            analyticsHub.logFirebaseError(
                FirebaseAppErrorBuilder()
                    .event("load_product_list")
                    .code(errorData?.code)
                    .description(description)
                    .screen("Product List")
                    .addDataExtra("category_id", categoryId)
                    .build()
            )
        }
    }

    /**
     * Runs after a hero filter change and logs only when both a position and a category or query
     * exist.
     */
    private fun trackStockToggleSelection() {
        selectedHeroFilterPosition?.let { heroFilterPosition ->
            categoryIdOrSearchQuery?.let { categoryIdOrSearchQuery ->
                analytics.googleTracker().trackGAEvent("PLP Toggle", heroFilterPosition, categoryIdOrSearchQuery)
            }
        }
    }

    /**
     * The query lowercased with the device locale when a search is active, else the raw category
     * id, which may be null.
     */
    val categoryIdOrSearchQuery: String? get() {
        return when {
            searchQuery.isNullOrEmpty().not() -> {
                searchQuery!!.lowercase(Locale.getDefault())
            }
            else -> {
                categoryId
            }
        }
    }

    /**
     * Sends the screen view to each tracker. The category type is "Search Results" for searches,
     * "Category" for categories, and null otherwise. The detail is the query, or the category name
     * followed by " in " and the parent name when a parent is known.
     */
    fun logScreenViewAnalytics(analyticsName: String) {
        val categoryId = categoryId
        val categoryTypeAnalytics = if (searchQuery != null) "Search Results"
        else if (categoryId != null) "Category" else null

        val category = initialStateValues?.category
        val analyticsHierarchy = if (searchQuery != null) searchQuery else category?.name?.let { categoryName ->
            val parentCategoryName = category.parentCategoryName
            val parentHierarchy = if (parentCategoryName != null) " in $parentCategoryName" else ""
            categoryName + parentHierarchy
        }

        analytics.googleTracker().trackScreen(analyticsName)

        // Same mapping as salesForceAnalyticsName, but it uses the passed name and is recomputed
        // on every call.
        val linkClickAnalyticsName = if (categoryId != null) {
            val homeCategoriesResponse = browseRepository.getCachedAllCategories()
            if (homeCategoriesResponse != null) {
                val categoryLevelMap =
                    analyticsName.getCategoryLevelMap(allCategories = homeCategoriesResponse)
                categoryLevelMap.values.firstOrNull() ?: analyticsName
            } else {
                analyticsName
            }
        } else analyticsName
        analytics.salesforceTracker().trackPageView(
            linkClickAnalyticsName,
            category = categoryTypeAnalytics,
            subcategory = categoryId,
            detail = analyticsHierarchy
        )

        // Category page views use the category name, falling back to the list title or an empty
        // string.
        categoryId?.let { id ->
            val name = (category?.name ?: listTitle).orEmpty()
            weldeVexManager.trackCategoryPageView(name, id)
        }

        analytics.adobeTracker().trackEvent("commerce.productListViews", mapOf(
            "productListViews" to mapOf(
                "_garvatia" to mapOf(
                    "listingPageCategory" to analyticsName
                ),
                "value" to 1
            )
        ), null)
    }

    /**
     * Falls back to the current searchQuery when the response has no non-empty corrected query.
     */
    fun fetchCorrectedSearchQuery(productsDataContainer: ProductsDataContainer): String? {
        return if (productsDataContainer.correctedQuery.isNullOrEmpty())
            searchQuery else productsDataContainer.correctedQuery
    }
}
