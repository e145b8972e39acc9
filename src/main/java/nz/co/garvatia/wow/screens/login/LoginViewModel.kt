/*
 * Signs a user in through one Rx chain: it fetches the startup config for the username, encrypts
 * the password, logs in, then refreshes the addresses and the cart on a best-effort basis.
 * Progress reaches the UI through loginStatusLiveData as LOADING, then LOADED or an error state.
 * On success it sends analytics, fetches the hashed email for the login event, flags the home
 * screen for reload and posts LoggedInEvent. Work runs on the io scheduler and results arrive on
 * the ui scheduler. Each subscription is added to disposables.
 */
package nz.co.garvatia.wow.screens.login

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.network.NetworkState
import com.drateza.feature.addresses.data.AddressRepository
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.getErrorData
import com.synovo.checkout.CheckoutRepository
import com.synovo.common.rx.SchedulerProvider
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.networking.AppConfigService
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.shared.CartManager
import com.drateza.coreui.viewmodel.SingleLiveEvent
import timber.log.Timber

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val checkoutRepository: CheckoutRepository,
    private val analyticsHub: AnalyticsHub,
    private val cartManager: CartManager,
    private val appConfigService: AppConfigService,
    private val appSession: AppSession,
    private val analytics: Analytics,
    private val storeManager: StoreManager,
    private val addressRepository: AddressRepository,
    private val weldeVexManager: WeldeVexManager,
    schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider
) {
    /**
     * Observers receive each status once: LOADING when login starts, then LOADED or an error.
     */
    val loginStatusLiveData = SingleLiveEvent<NetworkState>()

    /**
     * Fire-and-forget: a failure is only logged and leaves the login status unchanged. The login
     * event fires only for a non-null, non-empty identity.
     */
    fun fetchHashedEmail(email: String) {
        val disposable = userRepository.fetchHashedEmail(email).subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui()).subscribe(
                { hashedEmails ->
                    hashedEmails?.let {
                        hashedEmails.weldeVexIdentity?.let { weldeVexIdentity ->
                            if (weldeVexIdentity.isNotEmpty()) {
                                weldeVexManager.fireLoginEvent(weldeVexIdentity)
                            }
                        }
                    }
                },
                { error ->
                    Timber.e(error, "Failed to fetch hashed email.")
                }
            )
        disposables.add(disposable)
    }

    fun login(userName: String, password: String) {
        // Set synchronously, before the subscription exists, so the UI shows loading at once.
        loginStatusLiveData.value = NetworkState.LOADING

        val disposable = appConfigService.fetchGepConfigRx(
            "TWL",
            userName
        )
            .flatMap { appStartupConfig ->
                appSession.appStartupConfig = appStartupConfig
                // The config is stored in the session before this step. If any later step fails,
                // the error handler clears it, so a failed attempt leaves no config behind.
                userRepository.fetchEncryptedBase64PasswordFrom(password)
            }
            .flatMap { encryptedBase64Password ->
                userRepository.login(
                    userName,
                    encryptedBase64Password
                )
            }
            .flatMap { loginResponse ->
                addressRepository.fetchUserDeliveryAddresses()
                    .map {
                        // If there is no default address, the postcode property is set to an empty
                        // string.
                        analytics.firebaseTracker().setUserProperty(
                            "postcode",
                            addressRepository.getUserDefaultAddress()?.address?.postCode ?: ""
                        )
                        loginResponse
                    }
                    .onErrorReturn {
                        // A failed address fetch does not fail the login, and the chain carries on
                        // with the same response.
                        loginResponse
                    }
            }
            .flatMap { loginResponse ->
                cartManager.clearGuestCartCache()
                // Both cart caches are cleared before the fetch, so the cart that gets loaded
                // belongs to the logged-in user. A fetch failure is swallowed below, just as the
                // address failure is above.
                cartManager.clearLoggedInUserCartCache()
                checkoutRepository.fetchCart()
                    .map {
                        loginResponse
                    }
                    .onErrorReturn {
                        loginResponse
                    }
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { loginResponse ->
                    loginResponse.preferredBranchIds
                    // The Adobe login event is sent only when the response carries a non-blank
                    // email.
                    if (!loginResponse.email.isNullOrBlank()) {
                        trackLoginEventAdobe()
                    }
                    // Uses the username that was typed, not the email in the response.
                    fetchHashedEmail(userName)
                    appSession.shouldReloadHomeScreen = true
                    // The reload flag is set before this event is posted, and LOADED is emitted
                    // last.
                    RxEventBus.getInstance().post(RxEvents.LoggedInEvent())
                    loginStatusLiveData.value = NetworkState.LOADED
                },
                { throwable ->
                    appSession.appStartupConfig = null
                    loginStatusLiveData.value = NetworkState.error(throwable)
                    // Only failures in config, encryption or login reach here, because the later
                    // steps recover from their own errors.
                    trackFirebaseError(
                        throwable,
                        "action_sign_in",
                        "Sign in"
                    )
                }
            )
        disposables.add(disposable)
    }

    private fun trackFirebaseError(throwable: Throwable, event: String, screen: String) {
        // The description falls back to the throwable's message when the error data has none.
        val errorData: ErrorData = throwable.getErrorData()
        val firebaseAppError = FirebaseAppErrorBuilder()
            .event(event)
            .code(errorData.code)
            .screen(screen)
            .description(errorData.errorDescription ?: throwable.message)
            .build()
        analyticsHub.logFirebaseError(firebaseAppError)
    }

    private fun trackLoginEventAdobe() {
        val eventData = mapOf(
            "eventType" to "userAccount.login",
            "userAccount" to mapOf(
                "login" to 1
            )
        )
        // Sends a nested map that counts one login under userAccount.
        analytics.adobeTracker().trackEvent(eventData)
    }
}
