/*
 * Drives a suburb search field with Compose state. searchSuburb normalises the input, ignores
 * repeats and short queries, and otherwise launches a debounced repository call whose result or
 * failure updates searchSuburbViewDataState. Only one debounce job is kept: each new query and
 * each clearSearchResult cancels the previous one. As a result, only the latest query that stays
 * unchanged for 500 ms reaches the repository.
 */
package com.drateza.feature.addresses.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drateza.coreui.repositories.SearchSuburbRepository
import com.drateza.feature.addresses.ui.viewdata.SuburbSearchViewData
import com.drateza.feature.addresses.ui.viewdata.SuburbSearchViewData.Status

import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.Locale
import javax.inject.Inject

@HiltViewModel
class SuburbSearchViewModel @Inject constructor(private val searchSuburbRepository: SearchSuburbRepository) :
    ViewModel() {

    /**
     * Normalised queries shorter than this, such as "abc", show SHORT_QUERY, while "abbo" (4
     * characters) starts a search.
     */
    private val minCharToSearch = 4

    private var debounceJob: Job? = null
    /**
     * Holds the last normalised query, so input that differs only by case or surrounding spaces is
     * ignored, e.g. "Abbo " after "abbo".
     */
    private var query: String? = null

    val searchSuburbViewDataState: MutableState<SuburbSearchViewData> = mutableStateOf(
        SuburbSearchViewData(
            Status.NONE,
            emptyList()
        )
    )

    fun searchSuburb(inputQuery: String) {
        val rawQuery = inputQuery.lowercase(Locale.getDefault()).trim()
        if (rawQuery == query) return
        query = rawQuery
        // cancel debounce if previous job is exist
        debounceJob?.cancel()
        if (rawQuery.length < minCharToSearch) {
            searchSuburbViewDataState.value =
                searchSuburbViewDataState.value.copy(
                    status = Status.SHORT_QUERY,
                    suburbs = emptyList()
                )
            return
        }
        // Results are cleared while loading, so the previous query's suburbs are not shown during
        // the delay.
        searchSuburbViewDataState.value =
            searchSuburbViewDataState.value.copy(
                status = Status.LOADING,
                suburbs = emptyList()
            )
        debounceJob =
            viewModelScope.launch(
                context = searchSuburbExceptionHandler
            ) {
                // If another call cancels this job during the wait, the repository is never called
                // for this query.
                delay(500)
                val searchSuburbSuggestion = searchSuburbRepository.searchSuburb(
                    query = inputQuery,
                    maxResults = 20
                )
                searchSuburbViewDataState.value =
                    searchSuburbViewDataState.value.copy(
                        status = Status.LOADED,
                        suburbs = searchSuburbSuggestion.suburbs ?: emptyList()
                    )
            }
    }

    fun clearSearchResult() {
        debounceJob?.cancel()
        // Resetting the query lets the same text be searched again after clearing.
        query = null
        searchSuburbViewDataState.value =
            searchSuburbViewDataState.value.copy(
                status = Status.NONE,
                suburbs = emptyList()
            )
    }

    /**
     * This property is initialised at construction, before searchSuburb can run. Cancelling the
     * debounce job does not reach this handler, so only real failures show FAILED.
     */
    private val searchSuburbExceptionHandler = CoroutineExceptionHandler { _, _ ->
        searchSuburbViewDataState.value =
            searchSuburbViewDataState.value.copy(
                status = Status.FAILED,
                suburbs = emptyList()
            )
    }
}
