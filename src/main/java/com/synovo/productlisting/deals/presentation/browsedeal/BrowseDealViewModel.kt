/*
 * Loads the products of one promotion page by page and exposes them as LiveData for a screen,
 * along with network state, facets, sort options and stores. Each fetch calls the repository on
 * the IO context. Back on the main context it merges the new page into the section list, then
 * publishes the network state, sort selection and facets, and may send a search beacon. Callers
 * must assign browseDealPromotionData first, and should set the GroupBy config before the first
 * fetch because it fixes the page size used for offsets. Changing the sort or filters resets
 * paging and reloads from the first page.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.groupby.tracker.AutoSearchBeacon
import com.groupby.tracker.model.Experiments
import com.drateza.analytics.Analytics
import com.drateza.analytics.groupBy.toGbTrackerMetadata
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.repositories.StoreRepository
import com.drateza.coreui.viewmodel.SingleLiveEvent
import com.drateza.middleware.AppConfig
import com.drateza.middleware.VersionInfo
import com.drateza.middleware.extensions.asAppException
import com.drateza.middleware.extensions.getGroupByMetaData
import com.drateza.middleware.extensions.isValidUUID
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.category.CategoryProductsResponse
import com.drateza.middleware.models.response.category.FacetModel
import com.drateza.middleware.models.response.category.SortOption
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.session.AppSession
import com.synovo.productlisting.deals.data.browsedeal.BrowseDealRepository
import com.synovo.productlisting.deals.extension.toGbTrackerAutoSearchEvent
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealContinuityHeaderSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealDataSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealHeaderSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealLoadingSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealMapper
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealProductSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealProductSetSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealSignUpSection
import com.synovo.productlisting.filter.applySelectedValues

import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber
import javax.inject.Inject

/**
 * The repositories do the network work, while this class keeps the paging state that its
 * coroutines update back on the main context.
 */
@HiltViewModel
class BrowseDealViewModel @Inject internal constructor(
    private val mapper: BrowseDealMapper,
    private val browseDealRepository: BrowseDealRepository,
    private val storeRepository: StoreRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val appSession: AppSession,
    private val analytics: Analytics
): ViewModel() {

    /**
     * Must be assigned before getBrowseTheDealProducts runs, because the fetch reads its promotion
     * id and store ids, and its header fields on the first page.
     */
    lateinit var browseDealPromotionData: BrowseDealPromotionData
    private val _productList = MutableLiveData<List<BrowseDealDataSection>>()
    val productList: LiveData<List<BrowseDealDataSection>> = _productList

    /**
     * Filter query strings are sent unchanged with every page request, and
     * setFilterFacetsUrlQueries replaces them as a whole.
     */
    private var filterFacetsUrlQueries = arrayListOf<String>()
    private val _lastFilterFacets = MutableLiveData<List<FacetModel>>()
    val lastFilterFacets: LiveData<List<FacetModel>> = _lastFilterFacets

    /**
     * Holds the sort options from the latest response; sortOptionSelected changes their isSelected
     * flags in place.
     */
    private var sortOptions: List<SortOption>? = null
    private val _selectedSortOption = MutableLiveData<SortOption?>()
    val selectedSortOption: LiveData<SortOption?> = _selectedSortOption
    private val _showSortOptions = SingleLiveEvent<List<SortOption>>()
    val showSortOptions: LiveData<List<SortOption>> = _showSortOptions

    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> = _networkState

    private val _stores = MutableLiveData<List<StoreLocation>>()
    val stores: LiveData<List<StoreLocation>> = _stores

    /**
     * The config supplies the page size and feature gate. The experiment id and variant default to
     * empty strings and go into every beacon.
     */
    private var groupByConfig: VersionInfo.GroupBy? = null
    private var groupByExperimentId: String = ""
    private var groupByExperimentVariant: String = ""
    private var buildVersionName: String = ""

    /**
     * Drops the first emission of the login flow, so collectors react only to later values.
     */
    val loggedInStateChanged = appSession.isLoggedInFlow().drop(1)
    /**
     * Stays null until a page arrives, which keeps canLoadMore true; a response without a total
     * stores 0.
     */
    var totalProducts: Int? = null
        private set
    /**
     * Compares the page index with the total divided by the page size as a double. With total 45
     * and size 20 the limit is 2.25, so pages 0, 1 and 2 load and page 3 is refused. With total 40
     * the limit is 2.0, so loading stops after two pages. A total of 0 stops all further loads.
     */
    private val canLoadMore get() = totalProducts?.let { currentPage < it / (plpPageSize * 1.0) } ?: true
    /**
     * Index of the next page to request. The offset is plpPageSize times this value, and it rises
     * by one after every completed response, even one without products.
     */
    private var currentPage = 0
    private var browseDealsJob : Job? = null
    /**
     * Falls back to 20 while no GroupBy config is set; changing it mid-paging would shift the
     * offsets of later pages.
     */
    val plpPageSize: Int
        get() {
        return groupByConfig?.pageSize ?: 20
    }
    private val isGroupByEnabled: Boolean
        get() {
        return groupByConfig?.featureGate ?: false
    }

    private var fetchStoresJob : Job? = null

    /**
     * Turns any failure of the fetch coroutine, including the repository call, into an error
     * network state with the mapped title and a fixed message. Cancellation from a forced refresh
     * never reaches here, because coroutine exception handlers ignore CancellationException.
     */
    private val browseDealExceptionHandler = CoroutineExceptionHandler { _, exception ->
        val appException = (exception as java.lang.Exception).asAppException()
        _networkState.value = NetworkState.error(
            appException.displayTitle,
            PRODUCT_LIST_ERROR_MESSAGE
        )
        logError(exception, "browse_deals")

    }

    /**
     * Store failures are only logged, so stores keeps its previous value.
     */
    private val fetchStoresExceptionHandler = CoroutineExceptionHandler { _, exception ->
        logError(exception, "fetch_stores")
    }

    /**
     * Appends the next page to productList, or starts over from page 0 when forceRefresh is true.
     */
    fun getBrowseTheDealProducts(forceRefresh: Boolean = false) {
        // A refresh cancels the running fetch and clears the list, page and total before the
        // guard, so the guard always lets it through.
        if (forceRefresh) {
            browseDealsJob?.cancel()
            _productList.value = arrayListOf()
            currentPage = 0
            totalProducts = null
        }

        // Without a refresh, a call is ignored once the last page has been reached or while a
        // fetch is in flight, so repeated scroll triggers do not request the same offset twice.
        if (!canLoadMore || (!forceRefresh && networkState.value == NetworkState.LOADING))
            return

        _networkState.value = NetworkState.LOADING
        // The job is kept so that a refresh or onCleared can cancel it.
        browseDealsJob = viewModelScope.launch(coroutineContextProvider.main + browseDealExceptionHandler) {
            val browseDealResponse = withContext(coroutineContextProvider.io) {
                browseDealRepository.getBrowseDealProducts(
                    promotionId = browseDealPromotionData.promotionId,
                    filterFacetsUrlQueries = filterFacetsUrlQueries,
                    pageSize = plpPageSize,
                    sortId = selectedSortOption.value?.id,
                    offset = plpPageSize * currentPage,
                    storeIdList = browseDealPromotionData.selectedStoreIds ?: listOf(),
                    visitorId = analytics.gbTracker().getGbTrackerVisitorId()
                )
            }

            // Works on a copy of the published list, so observers see the change only when the
            // merged list is assigned at the end.
            val fetchedList = _productList.value?.toMutableList() ?: arrayListOf()

            browseDealResponse.products?.let { products ->
                val productSections = products.map {
                    // Product sets and single products get different section types, but both use
                    // the product id as the section id.
                    if (it.productSet) {
                        BrowseDealProductSetSection(
                            product = it,
                            sectionId = it.productId
                        )
                    } else {
                        BrowseDealProductSection(
                            product = it,
                            sectionId = it.productId
                        )
                    }
                }

                // The first page gets the deal header sections and a trailing loading placeholder
                if (fetchedList.isEmpty()) {
                    // Loyalty offers get a continuity header built by the mapper instead of the
                    // regular header and the sign-up prompt.
                    if (browseDealPromotionData.loyaltyOffer) {
                        fetchedList.add(
                            BrowseDealContinuityHeaderSection(
                                "continuity-header",
                                mapper.toViewData(browseDealPromotionData)
                            )
                        )
                    } else {
                        fetchedList.add(
                            BrowseDealHeaderSection(
                                browseDealPromotionData.promotionDescription,
                                browseDealPromotionData.promotionLegalText ?: "",
                                browseDealPromotionData.promotionAdditionalMessage ?: "",
                                browseDealPromotionData.promotionEndDate,
                                "header"
                            )
                        )
                        // Club-exclusive deals prompt guests to sign in, judged by the login state
                        // when the first page loads.
                        if (browseDealPromotionData.marketClubExclusive && !appSession.isLoggedIn()) {
                            fetchedList.add(BrowseDealSignUpSection("sign-in"))
                        }
                    }
                    // This placeholder stays at the end of the list, and later pages are inserted
                    // before it.
                    fetchedList.add(BrowseDealLoadingSection("loading"))
                }

                // Products are inserted before the loading placeholder
                val loadingIndex = fetchedList.indexOfFirst { it is BrowseDealLoadingSection }
                // With no placeholder present, products go to the end of the list.
                if (loadingIndex == -1) {
                    fetchedList.addAll(productSections)
                } else {
                    fetchedList.addAll(loadingIndex, productSections)
                }
            }

            // Each product of this page gets the response's attribution token.
            browseDealResponse.products?.forEach {
                it.searchAttributionToken = browseDealResponse.searchAttributionToken
            }

            handleGroupBySearchEvents(
                isGroupByEnabled = isGroupByEnabled,
                categoryProductsResponse = browseDealResponse
            )

            // A missing total counts as 0, which publishes SUCCESS_NO_DATA and stops further
            // paging.
            totalProducts = browseDealResponse.total ?: 0
            currentPage++

            if (totalProducts?:0 > 0) {
                _networkState.value = NetworkState.SUCCESS
            } else {
                _networkState.value = NetworkState.SUCCESS_NO_DATA
            }

            // The option the response flags as selected replaces the current sort selection; when
            // none is flagged, the previous one stays.
            sortOptions = browseDealResponse.sortOptions
            sortOptions?.firstOrNull { it.isSelected }?.let {
                _selectedSortOption.value = it
            }
            // Keeps the first section for each section id, so a product repeated across pages
            // appears only once.
            _productList.value = fetchedList.distinctBy { it.sectionId }
            // Missing facets become an empty list.
            _lastFilterFacets.value = browseDealResponse.facets?.applySelectedValues() ?: emptyList()
        }
    }

    /**
     * Sends a beacon only when the GroupBy gate is on and the response has a non-empty search id.
     */
    fun handleGroupBySearchEvents(isGroupByEnabled: Boolean,
                                  categoryProductsResponse: CategoryProductsResponse) {
        if (!isGroupByEnabled) return
        categoryProductsResponse.searchId?.let {
            if (it.isNotEmpty()) {
                trackGroupByAutoSearchEvent(categoryProductsResponse)
            }
        }
    }

    /**
     * Null arguments clear the config, which reverts the page size to 20 and turns GroupBy events
     * off.
     */
    fun setGroupByConfigDetails(data: VersionInfo.GroupBy?, groupByExperiment: AppConfig.GroupByExperiment?) {
        groupByConfig = data
        groupByExperimentId = groupByExperiment?.experimentId ?: ""
        groupByExperimentVariant = groupByExperiment?.experimentVariant ?: ""
    }

    fun setBuildVersionName(versionName: String) {
        buildVersionName = versionName
    }

    /**
     * Search ids that fail UUID validation are skipped. The metadata uses buildVersionName, which
     * stays empty until setBuildVersionName is called.
     */
    fun trackGroupByAutoSearchEvent(categoryProductsResponse: CategoryProductsResponse) {
        if (!isValidUUID(categoryProductsResponse.searchId)) return
        val appMetaData = getGroupByMetaData(appVersionName = buildVersionName)
        val autoSearch = categoryProductsResponse.toGbTrackerAutoSearchEvent(
            origin = "navigation"
        )
        val autoSearchBeacon = AutoSearchBeacon().apply {
            event = autoSearch
            metadata = appMetaData.toGbTrackerMetadata()
            // The beacon carries one experiment entry, even when the id and variant are empty.
            experiments = listOf(
                Experiments(
                    groupByExperimentId,
                    groupByExperimentVariant
                )
            )
        }

        analytics.gbTracker().autoSearchEvent(autoSearchBeacon)
    }

    /**
     * Loads stores on the IO context and publishes them on the main context.
     */
    fun fetchStores() {
        fetchStoresJob = viewModelScope.launch(coroutineContextProvider.main + fetchStoresExceptionHandler) {
            val storesContainer = withContext(coroutineContextProvider.io) {
                storeRepository.fetchStores()
            }
            _stores.value = storesContainer.stores
        }
    }

    /**
     * Does nothing until a response has supplied sort options.
     */
    fun sortButtonClicked() {
        sortOptions?.let {
            _showSortOptions.value = it
        }
    }

    /**
     * Marks as selected only the options whose id matches, publishes the first marked one, and
     * reloads from page 0 so the new sort id is sent. The analytics filterValue is the lowercased
     * id of that published option.
     */
    fun sortOptionSelected(selectedSortOption: SortOption, title: String) {
        sortOptions?.forEach {
            it.isSelected = it.id == selectedSortOption.id
        }
        _selectedSortOption.value = sortOptions?.firstOrNull { it.isSelected }
        getBrowseTheDealProducts(true)

        analytics.adobeTracker().trackEvent(
            "commerce.filterClick",
            mapOf(
                Pair(
                    "_garvatia",
                    mapOf(
                        Pair(
                            "filterClick",
                            mapOf(
                                Pair("filterType", "sort"),
                                Pair(
                                    "filterValue",
                                    "${_selectedSortOption.value?.id?.lowercase()}"
                                ),
                                Pair("pageTitle", title),
                                Pair("value", 1)
                            )
                        )
                    )
                )
            ),
            null
        )
    }

    /**
     * Copies the list so that later changes to the caller's list do not affect requests, then
     * reloads from page 0.
     */
    fun setFilterFacetsUrlQueries(filterFacetsUrlQueries: List<String>) {
        this.filterFacetsUrlQueries = ArrayList(filterFacetsUrlQueries)
        getBrowseTheDealProducts(true)
    }

    /**
     * Logs the exception locally and sends an app_error event with code -1 and the exception
     * message.
     */
    private fun logError(exception: Throwable, eventName: String) {
        Timber.e(exception)
        analytics.firebaseTracker().trackEvent(
            "app_error",
            FirebaseAppErrorBuilder()
                .event(eventName)
                .code(-1)
                .description(exception.message)
                .build()
        )
    }

    /**
     * Cancels both fetch jobs when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        browseDealsJob?.cancel()
        fetchStoresJob?.cancel()
    }

    companion object {
        /**
         * Shown as the error message for every failed fetch.
         */
        private const val PRODUCT_LIST_ERROR_MESSAGE =
            "We're unable to show you any products for this deal. Please try again later."
    }
}
