/*
 * Runs the splash screen's startup work: it loads the startup config and version info, resolves an
 * incoming deep link and refreshes the user token. Each outcome is exposed as LiveData for the
 * screen to observe. fetchGepStatus moves gepStatusState from LOADING to SUCCESS, or to
 * MAINTENANCE, NETWORK_ERROR or ERROR through the shared exception handler. The token refresh is
 * an Rx chain held in a CompositeDisposable, which onCleared disposes.
 */
package nz.co.garvatia.wow.boot

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.airbnb.deeplinkdispatch.DeepLinkResult
import com.drateza.coreui.viewmodel.SingleLiveEvent
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.session.AppSession
import com.synovo.common.rx.SchedulerProvider

import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.networking.AppConfigService
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.screens.deeplink.AppDeepLinkModuleRegistry

import retrofit2.HttpException

import timber.log.Timber

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@HiltViewModel
class SplashScreenViewModel @Inject constructor(
    private val appSession: AppSession,
    private val appConfigService: AppConfigService,
    private val configManager: ConfigManager,
    private val warehouseService: WarehouseService,
    private val userRepository: UserRepository,
    private val storeManager: StoreManager,
    private val schedulerProvider: SchedulerProvider,
    private val coroutineContextProvider: CoroutineContextProvider,
) : ViewModel() {

    private val gepStatusStateInternal = MutableLiveData<AppStartupState>()
    val gepStatusState: LiveData<AppStartupState> = gepStatusStateInternal

    private val _refreshUserTokenLiveData = MutableLiveData<Boolean>()
    val refreshUserTokenLiveData: LiveData<Boolean> = _refreshUserTokenLiveData

    private val _deepLinkResult = SingleLiveEvent<DeepLinkResult>()
    val deepLinkResult: LiveData<DeepLinkResult> = _deepLinkResult

    private val disposable = CompositeDisposable()

    /**
     * Maps any exception that escapes the fetchGepStatus coroutine to a startup state. An HTTP
     * status from 500 to 511 inclusive, such as 503, gives MAINTENANCE, while a 404 falls through
     * to ERROR. DNS, timeout and connection failures give NETWORK_ERROR.
     */
    private val gepStatusStateHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)

        if (throwable is HttpException && throwable.code() in 500..511) {
            gepStatusStateInternal.value = AppStartupState.MAINTENANCE
        } else if (
            (throwable is UnknownHostException) ||
            (throwable is SocketTimeoutException) ||
            (throwable is ConnectException)
        ) {
            gepStatusStateInternal.value = AppStartupState.NETWORK_ERROR
        } else {
            gepStatusStateInternal.value = AppStartupState.ERROR
        }
    }

    fun fetchGepStatus() {
        viewModelScope.launch(coroutineContextProvider.main + gepStatusStateHandler) {
            gepStatusStateInternal.value = AppStartupState.LOADING
            // The network calls run on the io context. withContext then returns to main, which
            // setting .value needs.
            withContext(coroutineContextProvider.io) {
                Timber.d("Fetching app startup config")
                // If this call throws, the version info step is skipped and processVersionInfo is
                // never called.
                val config = appConfigService.fetchGepConfig("TWL", appSession.userName)
                appSession.appStartupConfig = config
                try {
                    val versionInfo = warehouseService.fetchInformationCR()
                    configManager.processVersionInfo(versionInfo)
                } catch (e: Exception) {
                    // ConfigManager is told about the failure first. The exception is then
                    // rethrown, so the handler sets the error state and SUCCESS is never reached.
                    configManager.processVersionInfo(null, e)
                    throw e
                }

                Timber.d("Finished fetching app startup config and version info.")
            }
            gepStatusStateInternal.value = AppStartupState.SUCCESS
        }
    }

    /**
     * Returns the Job so the caller can wait for or cancel the dispatch. Store locations are
     * fetched before dispatching. The result uses postValue because this code runs on the io
     * context, not on main.
     */
    fun performDeepLink(context: Activity): Job = viewModelScope.launch(coroutineContextProvider.io) {
        storeManager.silentFetchStoreLocations()
        val deepLinkDelegate = DeepLinkDelegate(AppDeepLinkModuleRegistry())
        val result = deepLinkDelegate.dispatchFrom(context)
        _deepLinkResult.postValue(result)
    }

    /**
     * Observing on the ui scheduler lets the success callback set .value directly. Only true is
     * ever emitted; errors are logged and leave refreshUserTokenLiveData unchanged.
     */
    fun refreshUserToken() {
        disposable.add(
            userRepository.refreshUserToken()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { _refreshUserTokenLiveData.value = true },
                    { error -> Timber.e(error) }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a token refresh that is still in flight, so its callbacks do not run
        // after the ViewModel is cleared.
        disposable.dispose()
        disposable.clear()
    }
}
