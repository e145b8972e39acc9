/*
 * Starts background loading for the app: it ensures a scan user exists, prefetches the cart when
 * the session allows it, fetches delivery addresses and reports the default postcode to analytics,
 * and refreshes store locations and app config. It also schedules a wishlist worker. RxJava
 * subscriptions share one CompositeDisposable that is cleared in onCleared, and the store fetch
 * runs in viewModelScope, so neither outlives the ViewModel.
 */
package nz.co.garvatia.wow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drateza.analytics.Analytics
import com.drateza.feature.addresses.data.AddressRepository
import com.drateza.middleware.session.AppSession
import com.synovo.checkout.CheckoutRepository
import com.synovo.common.rx.SchedulerProvider

import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.WarehouseAppWorkManager
import nz.co.garvatia.wow.managers.impl.UserManager

import timber.log.Timber

@HiltViewModel
class MainViewModel @Inject constructor(
    private val userManager: UserManager,
    private val appSession: AppSession,
    private val storeManager: StoreManager,
    private val checkoutRepository: CheckoutRepository,
    private val configManager: ConfigManager,
    private val addressRepository: AddressRepository,
    private val schedulerProvider: SchedulerProvider,
    private val analytics: Analytics,
    private val warehouseAppWorkManager: WarehouseAppWorkManager
) : ViewModel() {

    var lookAheadDate: String? = null
        private set

    private val lookAheadDateSetInternal = MutableLiveData<String>()
    val lookAheadDateSet: LiveData<String> = lookAheadDateSetInternal

    /**
     * Holds each Rx subscription started here so onCleared can cancel them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Stays true until the first fetchAppConfig call, which lets that call skip the server load.
     */
    private var isAppStartup = true

    fun prefetchData() {
        // Create scan user if needed
        userManager.checkCreateScanUser()

        // Pre-fetch cart
        if (appSession.isLoggedIn() || appSession.isValidToken()) {
            // Runs only when the user is logged in or holds a valid token; the cart value is
            // discarded and only errors are logged.
            disposables.add(
                checkoutRepository
                    .fetchCart()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ /* no-op */ }, { Timber.e(it) })
            )
        }
        fetchUserDeliveryAddresses()
    }

    private fun fetchUserDeliveryAddresses() {
        // Both subscribeOn and observeOn use the io scheduler, so the analytics update below also
        // runs off the UI thread.
        disposables.add(
            addressRepository.fetchUserDeliveryAddresses()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe({
                    // On success the default address is read back from the repository; with no
                    // default address or no postcode, the property is set to an empty string.
                    analytics.firebaseTracker().apply {
                        setUserProperty(
                            "postcode",
                            addressRepository.getUserDefaultAddress()
                                ?.address?.postCode ?: ""
                        )
                    }
                }, {
                    Timber.e(it)
                })
        )

    }
    fun silentlyFetchStoreLocations() {
        // The fetch runs on the IO dispatcher inside viewModelScope, so it is cancelled if the
        // ViewModel is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            storeManager.silentFetchStoreLocations()
        }
    }
    fun fetchAppConfig() {
        // The first call only flips the flag; the second and later calls each start a background
        // version-info load.
        if (!isAppStartup) {
            configManager.loadVersionInfoFromServerInBackground()
        } else {
            isAppStartup = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any pending fetches but leaves the container usable.
        disposables.clear()
    }

    fun scheduleWishlistNowForLessBackgroundWork(){
        warehouseAppWorkManager.configureWishlistBackgroundWorker()
    }
}
