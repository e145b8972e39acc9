/*
 * Loads the specials categories and exposes them through two LiveData streams: one holds the
 * category list and one holds the loading state. fetchSpecials sets LOADING, runs the repository
 * call on the io context inside a main-context coroutine, and then sets SUCCESS with the list,
 * SUCCESS_NO_DATA, or an error state along with an analytics event. The LOADING value also acts as
 * a guard, so a call made while a fetch is running is ignored. onCleared cancels the stored job.
 */
package nz.co.garvatia.wow.screens.specials

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.middleware.extensions.asAppException
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.containers.CategoriesDataContainer
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltViewModel
class SpecialsViewModel @Inject constructor(
    private val coroutineContextProvider: CoroutineContextProvider,
    private val browseRepository: BrowseRepository,
    private val analytics: Analytics
) : ViewModel() {

    /**
     * Holds the most recently launched fetch so that onCleared can cancel it.
     */
    private var specialsJob: Job? = null

    private val categoriesLiveDataInternal = MutableLiveData<List<Category>?>()
    val categories: LiveData<List<Category>?> = categoriesLiveDataInternal

    private val networkStateInternal = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> = networkStateInternal

    fun fetchSpecials() {
        // This reads the value synchronously, so callers must be on the main thread. The guard
        // works because the state stays LOADING until the coroutine sets a final state.
        if (networkStateInternal.value == NetworkState.LOADING) {
            return //Already loading ignore next call
        }

        networkStateInternal.value = NetworkState.LOADING

        specialsJob = viewModelScope.launch(coroutineContextProvider.main) {
            try {
                // Only the repository call leaves the main context, so the LiveData values below
                // can be set directly with value.
                val categories: CategoriesDataContainer? = withContext(coroutineContextProvider.io) {
                    browseRepository.getSpecialsCategories()
                }

                // A null container, a null list and an empty list all lead to SUCCESS_NO_DATA, and
                // categories keeps its previous value.
                if (categories?.categories?.isNotEmpty() == true) {
                    categoriesLiveDataInternal.value = categories.categories
                    networkStateInternal.value = NetworkState.SUCCESS

                } else {
                    networkStateInternal.value = NetworkState.SUCCESS_NO_DATA
                }

            } catch (e: Exception) {
                Timber.e(e)

                networkStateInternal.value = NetworkState.error(
                    errorTitle = e.asAppException().displayTitle,
                    errorDescription = "We're unable to show you any content right now. Please try again later."
                )

                // Every failure is reported with the same event name and code -1, and only the
                // description changes with the exception message.
                analytics.firebaseTracker().trackEvent(
                    "app_error",
                    FirebaseAppErrorBuilder()
                        .event("fetch_wishlist")
                        .code(-1)
                        .description(e.message)
                        .build()
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        specialsJob?.cancel()
    }

    companion object
}
