/*
 * Supports the search screen by fetching suggestions for typed text and by matching a search
 * against known store names. setSuggestionsQuery normalises input and skips repeats, and
 * doFetchSuggestions publishes the loading state, then the result or the error, through LiveData
 * on the ui scheduler. At creation the store list is loaded once into a map keyed by normalised
 * name, and performPreSearchQueryStoreMatch looks up the normalised query in it.
 */
package nz.co.garvatia.wow.screens.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.ProductsDataContainer
import com.synovo.common.rx.SchedulerProvider

import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.repository.SearchRepository

import timber.log.Timber

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val searchRepository: SearchRepository,
    private val schedulerProvider: SchedulerProvider,
    private val storeManager: StoreManager,
    private val configManager: ConfigManager
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val networkStateLiveData = MutableLiveData<NetworkState>()
    private val resultsLiveData = MutableLiveData<ProductsDataContainer>()
    private val storeSearchResultLiveData = MutableLiveData<Pair<Boolean, String>>()

    private var suggestionsQuery: String? = null
    private var storeMatchSearchQuery: String? = null
    private var matchingSearchQueryBranch: String? = null
    private var processedStoreNamesMap: MutableMap<String, StoreLocation>? = null
    /**
     * Read once at construction. If the config returns null, queries are matched without any word
     * removal.
     */
    private val storeSearchTermAllowedWords = configManager.getStoreSearchWordInclusions()?.split(",")

    init {
        retrieveStoresAndStoreSearchTermMatches()
    }

    private fun doFetchSuggestions(query: String?) {
        // Null or blank queries make no request and leave the earlier results and state unchanged.
        if (!query.isNullOrBlank()) {
            // Only one request at a time, cancel any pending requests
            disposables.clear()

            networkStateLiveData.value = NetworkState.LOADING

            val fetchSuggestions: Single<ProductsDataContainer> =
                searchRepository.fetchSuggestions(query)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())

            disposables.add(fetchSuggestions.subscribe({ result ->
                resultsLiveData.value = result
                networkStateLiveData.value = NetworkState.LOADED
            }, {
                networkStateLiveData.value = NetworkState.error(it)
            }))
        }
    }

    fun setSuggestionsQuery(originalInput: String?) {
        val sanitised = originalInput?.lowercase(Locale.getDefault())?.trim()
        // Skips the fetch when the normalised text equals the last one, e.g. " Milk " after
        // "milk".
        if (sanitised == suggestionsQuery) {
            return
        }

        suggestionsQuery = sanitised

        doFetchSuggestions(query = sanitised)
    }

    fun getResultsLiveData() = resultsLiveData

    private fun retrieveStoresAndStoreSearchTermMatches() {
        storeManager.storeLocations
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Store names keyed without whitespace and in lower case
                    processedStoreNamesMap = it.stores?.associateByTo(mutableMapOf(), keySelector = {
                        (it.name?.replace("\\s".toRegex(), "")?.lowercase(Locale.getDefault())) ?: ""
                    }, valueTransform = { it })
                }, {
                    Timber.e(it)
                })
    }

    fun getMatchingSearchQueryBranch() = matchingSearchQueryBranch

    fun getStoreSearchResultLiveData() = storeSearchResultLiveData

    fun getStoreMatchSearchQuery() = storeMatchSearchQuery

    fun performPreSearchQueryStoreMatch(searchQuery: String) {
        storeMatchSearchQuery = searchQuery
        // Each allowed word is removed case-insensitively wherever it appears, then whitespace is
        // stripped and the text lowercased to match the map keys. For example, with words
        // ["store"], "Main Store" becomes "Main " and then "main".
        val processedSearchQuery =
            (storeSearchTermAllowedWords?.fold(searchQuery) { acc, s -> acc.replace(s, "", true) } ?: searchQuery)
                .replace("\\s".toRegex(), "").lowercase(Locale.getDefault())
        // The map is null until the store load succeeds, so earlier calls report no match.
        val storeMatchResult = processedStoreNamesMap?.get(processedSearchQuery)
        if (storeMatchResult != null) {
            // Only a match sets the branch, so after a miss the branch from an earlier match
            // remains.
            matchingSearchQueryBranch = storeMatchResult.branchId
            storeSearchResultLiveData.value =
                Pair(true, storeMatchResult.name ?: "")
        } else {
            // A miss publishes the raw query, not the processed one.
            storeSearchResultLiveData.value = Pair(false, searchQuery)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any pending suggestion request so it delivers nothing after the ViewModel is
        // cleared.
        disposables.clear()
    }
}
