/*
 * Loads the root category tree for the browse screen and publishes it next to a network state.
 * fetchCategories serves categories already held unless a refresh is forced or the list is empty.
 * Otherwise fetchCategoriesFromApi sets LOADING, runs the repository call on the io scheduler and
 * delivers on the ui scheduler. There it stores the data and sets SUCCESS, or sets an error state
 * and logs the failure to Firebase.
 */
package nz.co.garvatia.wow.screens.browse

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.middleware.extensions.asAppException
import com.drateza.middleware.models.response.containers.CategoriesDataContainer
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.rx.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub

@HiltViewModel
class BrowseViewModel @Inject constructor(
  private val browseRepository: BrowseRepository,
  private val schedulerProvider: SchedulerProvider,
  private val analyticsHub: AnalyticsHub
) : ViewModel() {

  /**
   * Holds every API subscription started by fetchCategoriesFromApi.
   */
  private val disposables = CompositeDisposable()

  val categoriesLiveData = MutableLiveData<CategoriesDataContainer>()
  val networkStateLiveData = MediatorLiveData<NetworkState>()

  fun fetchCategories(forceRefresh: Boolean) {
    // Example: held categories are non-empty and forceRefresh is false, so SUCCESS is posted with
    // no request and observers still get a state update; a null or empty list fetches even when
    // not forced.
    if (categoriesLiveData.value?.categories.isNullOrEmpty().not() && !forceRefresh) {
      networkStateLiveData.value = NetworkState.SUCCESS
    } else {
      fetchCategoriesFromApi()
    }
  }

  private fun fetchCategoriesFromApi() {
    networkStateLiveData.value = NetworkState.LOADING

    val disposable = browseRepository.getCategories()
      .subscribeOn(schedulerProvider.io())
      .observeOn(schedulerProvider.ui())
      .subscribe(
        {
          // Data is set before the state, so by the time a SUCCESS observer runs the categories
          // observer has already received the new list.
          categoriesLiveData.value = it
          networkStateLiveData.value = NetworkState.SUCCESS
        },
        {
          // The throwable is wrapped in an Exception for asAppException; only its display title is
          // used, and the description is fixed text.
          val appException = Exception(it).asAppException()
          networkStateLiveData.value = NetworkState
            .error(
              errorTitle = appException.displayTitle, errorDescription = "We're unable to retrieve content at this time."
            )
          // "categories" tags which browse section failed in the logged event.
          trackFirebaseError(it, "categories")
        }
      )
    disposables.add(disposable)
  }

  private fun trackFirebaseError(throwable: Throwable, browseSection: String) {
    // The description falls back to the throwable's message when the error data has none.
    val errorData = throwable.getErrorData()
    analyticsHub.logFirebaseError(
      FirebaseAppErrorBuilder()
        .event("load_browse")
        .code(errorData.code)
        .description(errorData.errorDescription ?: throwable.message)
        .screen("Browse")
        .addDataExtra("browse_section", browseSection)
        .build()
    )
  }
}
