/*
 * Turns typed text into suburb suggestions and exposes them as Compose state for the UI to
 * observe. searchSuburb normalizes the input and ignores repeats. It reports SHORT_QUERY for short
 * input; otherwise it sets LOADING and starts a delayed repository call. Any pending call is
 * cancelled first, so only the latest input reaches the repository. Failures in that coroutine go
 * to the exception handler, which sets FAILED, and clearSearchResult cancels pending work and
 * resets the state to NONE.
 */
package nz.co.garvatia.wow.screens.addresses

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.repositories.SearchSuburbRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.screens.addresses.viewdata.SuburbSearchViewData
import timber.log.Timber
import java.util.Locale

class SuburbSearchViewModel(
    private val searchSuburbRepository: SearchSuburbRepository
) : ViewModel() {

    /**
     * The threshold is counted after trimming, so " Avon " becomes "avon" with length 4 and is
     * searched, while "avo" yields SHORT_QUERY.
     */
    private val MIN_CHAR_TO_SEARCH = 4

    val searchSuburbViewDataState: MutableState<SuburbSearchViewData> =
        mutableStateOf(
            SuburbSearchViewData(
                SuburbSearchViewData.Status.NONE,
                emptyList()
            )
        )

    /**
     * This handler receives uncaught exceptions from the debounced launch; cancellation is not
     * reported here, so cancelling a job never shows FAILED.
     */
    private val searchSuburbExceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            Timber.e(exception, "Failed to fetch suburb suggestion.")
            searchSuburbViewDataState.value = searchSuburbViewDataState.value.copy(
                status = SuburbSearchViewData.Status.FAILED,
                suburbs = emptyList()
            )
        }

    private var query: String? = null
    private var debounceJob: Job? = null

    fun searchSuburb(inputQuery: String) {
        val input = inputQuery.lowercase(Locale.getDefault()).trim()
        // The comparison uses the normalized text, so "Avon" followed by "avon " counts as
        // unchanged and leaves the current state and job untouched.
        if (input == query) return
        query = input

        // The job is cancelled before the length check, so shortening the input below the minimum
        // also stops a pending search from overwriting SHORT_QUERY.
        debounceJob?.cancel()
        if (input.length < MIN_CHAR_TO_SEARCH) {
            searchSuburbViewDataState.value = searchSuburbViewDataState.value.copy(
                status = SuburbSearchViewData.Status.SHORT_QUERY,
                suburbs = emptyList()
            )
            return
        }

        searchSuburbViewDataState.value = searchSuburbViewDataState.value.copy(
            status = SuburbSearchViewData.Status.LOADING,
            suburbs = emptyList()
        )

        // Debounce typing before querying the repository.
        debounceJob =
            viewModelScope.launch(searchSuburbExceptionHandler) {
                // A new keystroke within these 500 ms cancels the job while it is still waiting,
                // so the repository is not called for that input.
                delay(500)
                // The repository receives inputQuery as it was passed in, not the lowercased and
                // trimmed input; null suburbs become an empty list.
                searchSuburbRepository.searchSuburb(query = inputQuery, limit = 20).let {
                    searchSuburbViewDataState.value = searchSuburbViewDataState.value.copy(
                        status = SuburbSearchViewData.Status.LOADED,
                        suburbs = it.suburbs ?: emptyList()
                    )
                }
            }
    }

    /**
     * query is reset, so re-entering the same text after clearing searches again.
     */
    fun clearSearchResult() {
        // Cancelling here stops a pending search from landing after the reset and replacing NONE
        // with LOADED.
        debounceJob?.cancel()
        query = null
        searchSuburbViewDataState.value = searchSuburbViewDataState.value.copy(
            status = SuburbSearchViewData.Status.NONE,
            suburbs = emptyList()
        )
    }
}
