/*
 * Pages through the user's browsing history ten products at a time and exposes the result as
 * LiveData for a screen. getBrowsingHistory reads a page of ids from the repository, fetches
 * rankings for those ids, appends the products to the current list, and updates hasMore, pageStart
 * and networkState. browseHistoryProductSections turns that list into adapter sections.
 * clearBrowsingHistory empties the repository and then reloads from the first page, and load or
 * clear failures are logged and reported through trackFirebaseError.
 */
package nz.co.garvatia.wow.screens.browsehistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.products.LoadingMoreProductSection
import com.drateza.coreui.products.ProductAdapterSection
import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.repositories.producthistory.ProductHistoryRepository
import com.drateza.middleware.extensions.asAppException
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.utils.getErrorData

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub

import timber.log.Timber

@HiltViewModel
class BrowsingHistoryViewModel @Inject constructor(
    private val coroutineContextProvider: CoroutineContextProvider,
    private val productHistoryRepository: ProductHistoryRepository,
    private val analyticsHub: AnalyticsHub
) : ViewModel() {

    /**
     * Offset passed to the repository; it grows by perPage after every fetch and is reset to 0 on
     * refresh, so after two loads it is 20.
     */
    var pageStart = 0
    /**
     * Receives only throwables that the catch block in getBrowsingHistory does not take, and posts
     * a generic error state for them.
     */
    private val browseHistoryExceptionHandler = CoroutineExceptionHandler { _, exception ->
        Timber.e(exception, "BrowseHistory error")
        networkStateInternal.postValue(
            NetworkState.error(
                "We're unable to retrieve your browsing history. Please try again later."
            )
        )
    }

    private val clearBrowseHistoryExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable, "Clear BrowseHistory error")
    }

    private val browseHistoryInternal = MutableLiveData<List<Product>?>()
    val browseHistory: LiveData<List<Product>?> = browseHistoryInternal

    // Wraps each product in a section and appends a loading indicator while more pages are available
    val browseHistoryProductSections: LiveData<MutableList<ProductAdapterSection>> = browseHistory.map { products ->
        products!!.mapIndexed { index, product ->
            ProductSection(
                product,
                index,
                "Browsing History"
            )
        }.toMutableList<ProductAdapterSection>().apply {
            // The loading-more row is added only to a non-empty list while hasMore is true;
            // hasMore is set before the list is published, so the value read here matches the page
            // just loaded.
            if (isNotEmpty() && hasMore) {
                add(LoadingMoreProductSection())
            }
        }
    }

    private val networkStateInternal = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> = networkStateInternal
    /**
     * Starts true so the first load can run; it becomes false once a page comes back short.
     */
    var hasMore: Boolean = true

    fun getBrowsingHistory(refresh: Boolean = false) {
        // Returns early while a load is already marked as in progress.
        if (networkState.value == NetworkState.LOADING) {
            return
        }

        // Without a refresh, no further pages are requested after a short page; a refresh always
        // proceeds.
        if (!hasMore && !refresh) {
            return
        }

        // Resetting both the offset and the list makes the next page replace the history instead
        // of appending to it.
        if (refresh) {
            pageStart = 0
            browseHistoryInternal.value = emptyList()
        }

        val perPage = 10

        viewModelScope.launch(coroutineContextProvider.main + browseHistoryExceptionHandler) {
            try {
                networkStateInternal.value = NetworkState.LOADING

                val products = withContext(coroutineContextProvider.io) {
                    // The current list is read before fetching so the new page can be appended to
                    // it.
                    val currentProducts = browseHistoryInternal.value

                    val ids = productHistoryRepository.getBrowseHistoryItems(perPage, pageStart)

                    // An empty id page skips the ranking call and leaves rankedProducts null.
                    val rankedProducts = (if (ids.isNullOrEmpty()) {
                        null
                    } else {
                        productHistoryRepository.getProductHistoryItemRankings(ids)
                    })?.products

                    // With perPage 10, ten ranked products keep hasMore true, while four or none
                    // set it false; pageStart still advances on an empty page.
                    hasMore = !rankedProducts.isNullOrEmpty() && rankedProducts.size == perPage
                    pageStart += perPage

                    // A new list of old plus new products is built, so observers receive a fresh
                    // instance.
                    ArrayList<Product>().apply {
                        currentProducts?.let { addAll(it) }
                        rankedProducts?.let { addAll(it) }
                    }
                }

                browseHistoryInternal.value = products

                // An empty combined list is reported as SUCCESS_NO_DATA rather than SUCCESS.
                if (products.isEmpty()) {
                    networkStateInternal.value = NetworkState.SUCCESS_NO_DATA
                } else {
                    networkStateInternal.value = NetworkState.SUCCESS
                }
            } catch (e: Exception) {
                // The message depends on whether products are already shown, so a failed later
                // page reads as "load more" rather than a full failure.
                networkStateInternal.value = NetworkState.error(
                    e.asAppException().displayTitle,
                    if (!browseHistoryInternal.value.isNullOrEmpty()) {
                        "We're unable to load more of your browsing history."
                    } else {
                        "We're unable to retrieve your browsing history. Please try again later."
                    }
                )

                Timber.e(e)
                trackFirebaseError(e)
            }
        }
    }

    private fun trackFirebaseError(throwable: Throwable) {
        val errorData = throwable.getErrorData()
        // The description falls back to the throwable's message when the error data has none.
        analyticsHub.logFirebaseError(
            FirebaseAppErrorBuilder()
                .event("load_browse_history")
                .code(errorData.code)
                .description(errorData.errorDescription ?: throwable.message)
                .screen(screen = "Browse History")
                .build()
        )
    }

    fun clearBrowsingHistory() {
        // If clearAll throws, the reload is skipped and networkState is left unchanged; only
        // logging and analytics happen.
        viewModelScope.launch(coroutineContextProvider.main + clearBrowseHistoryExceptionHandler) {
            try {
                productHistoryRepository.clearAll()

                getBrowsingHistory(refresh = true)
            } catch (exception: Exception) {
                Timber.e(exception)
                trackFirebaseError(exception)
            }
        }
    }

    companion object
}
