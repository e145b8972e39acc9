/*
 * Loads custom HTML content by id through the repository in viewModelScope and publishes Loading,
 * Success or Error through LiveData.
 */
package nz.co.garvatia.wow.screens.webviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.repositories.HtmlContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@HiltViewModel
class HtmlContentViewModel @Inject constructor(
    private val htmlContentRepository: HtmlContentRepository
) : ViewModel() {

    private val _htmlContentState = MutableLiveData<HtmlContentState>()
    val htmlContentState: LiveData<HtmlContentState> = _htmlContentState

    /**
     * Any exception thrown by the launched coroutine is turned into the Error state.
     */
    private val fetchCustomHtmlContentExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        _htmlContentState.value = HtmlContentState.Error(throwable)
    }

    fun fetchCustomHtmlContent(htmlContentId: String) {
        // Loading is set synchronously, so observers see it before the coroutine runs.
        _htmlContentState.value = HtmlContentState.Loading
        // Each call launches its own coroutine and earlier ones are not cancelled, so the last to
        // finish sets the final state.
        viewModelScope.launch(
            fetchCustomHtmlContentExceptionHandler
        ) {
            val data = htmlContentRepository.fetchCustomHtmlContent(htmlContentId)
            // This line is reached only when the repository call returns without throwing.
            _htmlContentState.value = HtmlContentState.Success(data)
        }
    }
}
