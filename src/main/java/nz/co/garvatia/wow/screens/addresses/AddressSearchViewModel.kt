/*
 * Turns typed text into address suggestions. setQuery pushes raw text into a subject, and once 500
 * ms pass with no new text the latest value goes to doAddressSearch. That method normalises the
 * text, drops repeats, and then either clears the results, posts an empty placeholder, or starts a
 * repository search that feeds both LiveData fields. searchDisposable keeps one search live at a
 * time, and onCleared ends both the debounce stream and any pending search.
 */
package nz.co.garvatia.wow.screens.addresses

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import nz.co.garvatia.wow.repository.AddressRepository
import com.synovo.common.rx.SchedulerProvider
import nz.co.garvatia.wow.screens.addresses.viewdata.AddressSuggestionsData
import nz.co.garvatia.wow.screens.common.NetworkState

class AddressSearchViewModel(
    private val addressRepository: AddressRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {
    /**
     * A trimmed query shorter than this posts an empty list flagged true and makes no call. For
     * example, "12 q" (4 chars) searches but "12q" does not.
     */
    private val minCharToSearch = 4

    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so a new query can cancel the previous search without ending the
     * debounce stream.
     */
    private var searchDisposable: Disposable? = null

    val networkStateLiveData = MutableLiveData<NetworkState>()
    val addressSuggestionsLiveData = MutableLiveData<AddressSuggestionsData?>()

    private val searchQuerySubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Last normalised query, used to skip duplicates. It is reset to null on blank input so that
     * retyping the same text searches again.
     */
    private var query: String? = null

    init {
        // debounce with no scheduler emits on RxJava's computation scheduler, so doAddressSearch
        // runs off the main thread and posts with postValue.
        val disposable = searchQuerySubject.debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                doAddressSearch(it)
            }

        disposables.add(disposable)
    }

    private fun doAddressSearch(inputQuery: String?) {
        if (inputQuery.isNullOrBlank()) {
            searchDisposable?.dispose()
            query = null
            addressSuggestionsLiveData.postValue(null)
            networkStateLiveData.postValue(NetworkState.LOADED)

            return
        }

        // Lowercasing before trimming makes " Queen St " and "queen st" equal, so the check below
        // skips the second one.
        val trimmedQuery = inputQuery.lowercase(Locale.getDefault()).trim()

        if (trimmedQuery == query) {
            return
        }

        // Cancelling here stops a slower response for older text from overwriting newer results.
        searchDisposable?.dispose()

        query = trimmedQuery

        if (trimmedQuery.length < minCharToSearch) {
            val data = AddressSuggestionsData(ArrayList(), true)
            addressSuggestionsLiveData.postValue(data)

            return
        }

        searchDisposable = addressRepository.searchAddress(trimmedQuery)
            .toObservable()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .doOnSubscribe { networkStateLiveData.postValue(NetworkState.LOADING) }
            .doOnComplete { networkStateLiveData.postValue(NetworkState.LOADED) }
            .subscribe({ addressSuggestionsContainer ->
                val data = AddressSuggestionsData(addressSuggestionsContainer.addressSuggestions, false)
                addressSuggestionsLiveData.postValue(data)
            }, { error ->
                networkStateLiveData.postValue(NetworkState.error(error))
            })
    }

    /**
     * May be called on every keystroke; only text left unchanged for 500 ms reaches the search.
     */
    fun setQuery(query: String) {
        searchQuerySubject.onNext(query)
    }

    override fun onCleared() {
        super.onCleared()

        disposables.clear()
        searchDisposable?.dispose()
    }
}
