/*
 * Turns typed text into address suggestions. setQuery feeds a subject that is debounced for 500
 * ms, and each query that settles goes to doAddressSearch. That method clears results for queries
 * under 4 characters, normalises the rest to trimmed lower case, skips a repeat of the last query,
 * and runs the repository search after cancelling any search still running. Results are mapped to
 * view data with an add-manually entry appended and published through addressSuggestionsLiveData,
 * while networkStateLiveData reports loading, completion and errors. onCleared disposes both the
 * debounce subscription and the current search.
 */
package com.drateza.feature.addresses.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drateza.coreui.network.NetworkState
import com.drateza.feature.addresses.data.AddressRepository
import com.drateza.feature.addresses.ui.viewdata.AddressSuggestionViewData
import com.drateza.middleware.models.domain.AddressSuggestion
import com.drateza.middleware.models.response.containers.AddressSuggestionsContainer
import com.synovo.common.rx.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@HiltViewModel
class AddressSearchViewModel @Inject constructor(
    private val addressRepository: AddressRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * Holds only the debounce subscription. The current search is kept separately in
     * searchDisposable so it can be cancelled on its own.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var searchDisposable: Disposable? = null
    val networkStateLiveData = MutableLiveData<NetworkState>()

    private val _addressSuggestionsLiveData: MutableLiveData<List<AddressSuggestionViewData>> = MutableLiveData()
    val addressSuggestionsLiveData: LiveData<List<AddressSuggestionViewData>>
        get() = _addressSuggestionsLiveData

    /**
     * The last normalised query that started a search. It is reset to null after a short query, so
     * typing the same text again starts a new search.
     */
    private var query: String? = null
    private var searchQuerySubject: PublishSubject<String> = PublishSubject.create()

    init {
        // debounce with a time unit runs on RxJava's computation scheduler, so doAddressSearch is
        // called off the main thread and posts to LiveData instead of setting values. For example,
        // typing "main" quickly emits only "main", 500 ms after the last keystroke.
        searchQuerySubject.debounce(500, TimeUnit.MILLISECONDS)
            ?.subscribe { query ->
                doAddressSearch(query)
            }
            ?.let { disposables.add(it) }
    }

    /**
     * Searches addresses for [inputQuery] once it has at least 4 characters, skipping a repeat of the last query
     */
    private fun doAddressSearch(inputQuery: String?) {
        // A query under 4 characters, counted before trimming, clears the suggestions and reports
        // LOADED. For example, " ab " has 4 characters and still searches for "ab".
        if (inputQuery.isNullOrBlank() || inputQuery.length < 4) {
            searchDisposable?.dispose()
            query = null
            _addressSuggestionsLiveData.postValue(emptyList())
            networkStateLiveData.postValue(NetworkState.LOADED)
            return
        }

        // Lower-casing and trimming make "Main St " and "main st" the same query, so the check
        // below skips the second one.
        val searchQuery = (inputQuery.lowercase(Locale.getDefault())).trim()
        if (searchQuery == query) {
            return
        }

        // The previous search is disposed before a new one starts so a slower earlier response
        // cannot post over a newer query. A short query also cancels it.
        searchDisposable?.dispose()
        query = searchQuery
        // The search subscribes on the io scheduler and delivers on the ui scheduler. LOADING is
        // posted at subscription, and LOADED or an error state is posted when it ends.
        searchDisposable =
            addressRepository.searchAddress(searchQuery)
                .toObservable()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doOnSubscribe { networkStateLiveData.postValue(NetworkState.LOADING) }
                .doOnComplete { networkStateLiveData.postValue(NetworkState.LOADED) }
                .subscribe(
                    { container ->
                        _addressSuggestionsLiveData.postValue(addressSuggestions(searchQuery, container))
                    },
                    { throwable ->
                        networkStateLiveData.postValue(NetworkState.error(throwable))
                    }
                )
    }

    private fun addressSuggestions(input: String, result: AddressSuggestionsContainer): List<AddressSuggestionViewData> {
        // For inputs of 4 or more characters, the mapped suggestions are followed by one
        // AddManually entry built from the container's functionUnavailable value.
        return if (input.length < 4) {
            toUiObject(result)
        } else {
            toUiObject(result) + AddressSuggestionViewData.AddManually(result.functionUnavailable)
        }
    }

    private fun toUiObject(container: AddressSuggestionsContainer): List<AddressSuggestionViewData> {
        // A null suggestion list gives an empty list, and mapNotNull drops each suggestion that
        // maps to null.
        return container.addressSuggestions?.mapNotNull {
            toUiObject(it)
        } ?: emptyList()
    }

    private fun toUiObject(suggestion: AddressSuggestion): AddressSuggestionViewData.Address? {
        // Returns null when either the id or the full address is missing, so that suggestion is
        // never shown.
        val id = suggestion.nzPostAddressId ?: return null
        val fullAddress = suggestion.fullAddress ?: return null
        return AddressSuggestionViewData.Address(id, fullAddress)
    }

    /**
     * Sends [query] to [searchQuerySubject], which debounces it before the address search
     */
    fun setQuery(query: String) {
        // Every keystroke may be sent here. Only a value that stands for 500 ms with no newer one
        // reaches the search.
        searchQuerySubject.onNext(query)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the debounce subscription. searchDisposable is disposed on the next line
        // because it was never added to disposables.
        disposables.clear()
        searchDisposable?.dispose()
    }

    companion object
}
