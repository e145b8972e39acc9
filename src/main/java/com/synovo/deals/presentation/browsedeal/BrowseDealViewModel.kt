/*
 * Loads deal products page by page and shows them as a list of sections through LiveData, and
 * fetches store locations on their own. getBrowseTheDealProducts fetches a page on the io context,
 * then publishes it on the main context, inserting new products before a loading footer. On the
 * first page it also adds a header and that footer. currentPage and totalProducts carry over
 * between calls and decide, through canLoadMore, whether another page is requested.
 * browseDealPromotionData is read at each load for filters, store ids and header text; when it is
 * null those are omitted or empty.
 */
package com.synovo.deals.presentation.browsedeal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.repositories.StoreRepository
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.category.asFormattedApiQueryParameter
import com.drateza.middleware.extensions.asAppException
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.synovo.deals.data.browsedeal.BrowseDealRepository
import com.synovo.deals.presentation.browsedeal.model.BrowseDealDataSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealHeaderSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealLoadingSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealProductSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealProductSetSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealPromotionData

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class BrowseDealViewModel(
    private val browseDealRepository: BrowseDealRepository,
    private val storeRepository: StoreRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val analytics: Analytics,
) : ViewModel() {
    var browseDealPromotionData: BrowseDealPromotionData? = null
    private var browseDealsJob: Job? = null
    private var fetchStoresJob: Job? = null
    private val _productList: MutableLiveData<List<BrowseDealDataSection>> = MutableLiveData()
    val productList: LiveData<List<BrowseDealDataSection>> = _productList
    private val _networkState: MutableLiveData<NetworkState> = MutableLiveData()
    val networkState: LiveData<NetworkState> = _networkState
    private val _stores: MutableLiveData<List<StoreLocation>> = MutableLiveData()
    val stores: LiveData<List<StoreLocation>> = _stores
    private var totalProducts: Int? = null
    private var currentPage = 0

    /**
     * Runs when the deal load fails. It publishes an error state with the exception's display
     * title and a fixed message, then logs. The state no longer equals LOADING, so a later
     * non-forced call is not blocked.
     */
    private val browseDealExceptionHandler = CoroutineExceptionHandler { _, exception ->
        val title = (exception as Exception).asAppException().displayTitle
        _networkState.value = NetworkState.error(title, "We're unable to show you any products for this deal. Please try again later.")
        logError(exception, "browse_deals")
    }

    private val fetchStoresExceptionHandler = CoroutineExceptionHandler { _, exception ->
        logError(exception, "fetch_stores")
    }

    /**
     * Before any page loads, totalProducts is null, so loading is allowed. For a total of 45,
     * pages is 2.25: requests run at currentPage 0, 1 and 2, and stop at 3. A total of 0 stops
     * after the first page.
     */
    private val canLoadMore: Boolean
        get() {
            val total = totalProducts ?: return true
            val pages = total / DEFAULT_PAGE_SIZE.toDouble()
            return currentPage < pages
        }

    /**
     * Logs locally, then sends an app_error event carrying the given event name, code -1 and the
     * exception message.
     */
    private fun logError(e: Throwable, event: String) {
        Timber.e(e)
        val trackingData = FirebaseAppErrorBuilder()
            .event(event)
            .code(-1)
            .description(e.message)
            .build()

        analytics.firebaseTracker().trackEvent("app_error", trackingData)
    }

    fun getBrowseTheDealProducts(forceRefresh: Boolean = false) {
        // Cancels any in-flight page so it cannot append to the cleared list. Resetting the
        // counters makes canLoadMore true again.
        if (forceRefresh) {
            browseDealsJob?.cancel()
            _productList.value = ArrayList()
            currentPage = 0
            totalProducts = null
        }
        if (!canLoadMore) {
            return
        }
        // A forced refresh skips this guard because the previous job was just cancelled.
        if (!forceRefresh && _networkState.value == NetworkState.LOADING) {
            return
        }
        _networkState.value = NetworkState.LOADING
        // Builds on a copy, so the LiveData changes in a single assignment at the end.
        val list: ArrayList<BrowseDealDataSection> = ArrayList(_productList.value ?: listOf())
        browseDealsJob = viewModelScope.launch(coroutineContextProvider.main + browseDealExceptionHandler) {
            withContext(coroutineContextProvider.io) {
                // The offset advances by the page size, so currentPage 2 requests items from
                // offset 40.
                val dealPaginationResponse = browseDealRepository.getBrowseDealProducts(
                    ROOT_NODE_ID,
                    browseDealPromotionData?.filters?.asFormattedApiQueryParameter(),
                    DEFAULT_PAGE_SIZE,
                    (currentPage * DEFAULT_PAGE_SIZE),
                    browseDealPromotionData?.selectedStoreIds ?: listOf()
                )
                // Stops a cancelled job here, before it changes the shared paging counters.
                ensureActive()
                // A missing total counts as 0, which makes canLoadMore false for later calls.
                totalProducts = dealPaginationResponse.total ?: 0
                currentPage++
                dealPaginationResponse.products?.let { products ->
                    val productList = mutableListOf<BrowseDealDataSection>()
                    products.forEach {
                        val viewHolder = if (it.productSet) BrowseDealProductSetSection(
                            it,
                            it.productId
                        ) else BrowseDealProductSection(
                            it,
                            it.productId
                        )
                        productList.add(viewHolder)
                    }
                    // When products is null, the list is left unchanged. If it was empty, the
                    // result is SUCCESS_NO_DATA.
                    if (list.isEmpty()) {
                        list.add(
                            0, BrowseDealHeaderSection(
                                browseDealPromotionData?.promotionDescription.orEmpty(),
                                browseDealPromotionData?.promotionLegalText.orEmpty(),
                                browseDealPromotionData?.promotionEndDate,
                                "header"
                            )
                        )
                        list.add(BrowseDealLoadingSection("loading"))
                    }
                    // New products go in front of the loading footer
                    val position = list.indexOfFirst { it is BrowseDealLoadingSection }
                    return@withContext if (position == -1) {
                        list.addAll(productList)
                    } else {
                        list.addAll(position, productList)
                    }
                }
            }
            if (list.isNotEmpty()) {
                _networkState.value = NetworkState.SUCCESS
            } else {
                _networkState.value = NetworkState.SUCCESS_NO_DATA
            }
            // When sections share a sectionId, only the first occurrence is kept.
            _productList.value = list.distinctBy { it.sectionId }
        }
    }

    fun fetchStores() {
        // Each call starts a new job without cancelling the last one. A failure is only logged,
        // and stores keeps its previous value.
        fetchStoresJob = viewModelScope.launch(coroutineContextProvider.main + fetchStoresExceptionHandler) {
            val result = withContext(coroutineContextProvider.io) {
                storeRepository.fetchStores()
            }

            _stores.value = result.stores
        }
    }

    override fun onCleared() {
        super.onCleared()
        browseDealsJob?.cancel()
        fetchStoresJob?.cancel()
    }

    companion object {
        private const val ROOT_NODE_ID = "root"
        /**
         * Also sets the step of the request offset, and is public to callers.
         */
        const val DEFAULT_PAGE_SIZE = 20
    }
}
