/*
 * Drives the account screen by holding a single Compose state of AccountViewData that the UI reads
 * and only this ViewModel replaces. A refresh first fills that state from the current session
 * synchronously, then starts one coroutine that runs up to four fetches in parallel. Each fetch
 * writes its own fields by copying the latest state value. Refreshes start from login and logout
 * events on the Rx event bus and after a successful user token refresh, and logout cancels any
 * refresh still running.
 */
package nz.co.garvatia.wow.screens.account

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.analytics.Analytics
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.repositories.LoyaltyRepository
import com.drateza.middleware.models.response.loyalty.LoyaltyContentType
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.session.AppSession
import com.synovo.common.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.managers.LogoutManager
import nz.co.garvatia.wow.repository.AccountActionsRepository
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.screens.account.viewdata.AccountViewData
import nz.co.garvatia.wow.screens.account.viewdata.toUiObject
import nz.co.garvatia.wow.shared.CartManager
import timber.log.Timber

/**
 * Rx subscriptions live in one CompositeDisposable released in onCleared, while coroutine work is
 * tied to viewModelScope.
 */
@HiltViewModel
class MyAccountViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    private val userRepository: UserRepository,
    private val appSession: AppSession,
    private val configManager: ConfigManager,
    private val middlewareApi: MiddlewareApi,
    private val cartManager: CartManager,
    private val logoutManager: LogoutManager,
    private val analytics: Analytics,
    private val loyaltyRepository: LoyaltyRepository,
    private val accountActionsRepository: AccountActionsRepository,
    private val schedulerProvider: SchedulerProvider,
    private val coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    /**
     * Responsible for a single transition/update of account state.
     */
    private var accountStateRefreshJob: Job? = null
    /**
     * Holds the session loyalty id only for loyalty members who are not team members, and null
     * otherwise; it decides both the shown member id and whether the id status starts as LOADED.
     */
    private var qrCodeValue: String? = null
    /**
     * Reports the progress of refreshUserToken: LOADING when it starts, then LOADED or an error
     * carrying the throwable.
     */
    private val myAccountLiveDataStateInternal =
        MutableLiveData<NetworkState>()
    private val myAccountLiveDataState: LiveData<NetworkState> = myAccountLiveDataStateInternal

    private val disposables = CompositeDisposable()
    /**
     * Layout id passed to the loyalty band request whose NEW_OFFER tile gives the offer count.
     */
    private val loyaltyBandPageLayoutId = "homepage"

    /**
     * Starts as a guest with blank support hours and no menu items until the first refresh; a
     * blank supportHours value is what allows the support hours fetch to run.
     */
    var accountScreenDataState = mutableStateOf(
        AccountViewData(
            status = AccountViewData.Status.GUEST,
            supportHours = "",
            accountMenuItems = emptyList()
        )
    )
        private set

    init {
        // Subscribing at construction means every later login or logout event rebuilds the screen
        // state without the UI asking.
        subscribeToEventBus()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends the event bus subscription and any token refresh still in flight, so
        // neither can call back into a cleared ViewModel.
        disposables.dispose()
        disposables.clear()
    }

    private fun subscribeToEventBus() {
        disposables.add(
            RxEventBus.getInstance().eventBus.subscribe { event ->
                when (event) {
                    is RxEvents.LogoutEvent, is RxEvents.LoggedInEvent -> {
                        refreshAccountScreenState()
                    }
                }
            }
        )
    }

    /**
     * Synchronous fields are written on every call, but the network refresh starts only when no
     * earlier refresh job is still active.
     */
    fun refreshAccountScreenState() {
        val isLoggedIn = appSession.isLoggedIn
        val isLoyaltyActive = appSession.loyaltyStatus == LoyaltyStatus.ACTIVE

        val hasLoyaltyId = appSession.loyaltyId.isNullOrEmpty().not()
        val hasSalesforceCustomerId = appSession.salesforceCustomerId.isNullOrEmpty().not()
        val isTeamMember = appSession.isTeamMember

        // Order matters: a logged-in session with a loyalty id of "" has hasLoyaltyId false, so it
        // falls to REGISTERED_NON_LOYALTY, and a logged-out session is GUEST whatever its loyalty
        // id.
        val status = when {
            isLoggedIn && hasLoyaltyId -> AccountViewData.Status.REGISTERED_LOYALTY
            isLoggedIn -> AccountViewData.Status.REGISTERED_NON_LOYALTY
            else -> AccountViewData.Status.GUEST
        }

        /*
        The QR code is rendered from the loyalty id and is only set for loyalty members
        who are not team members.
         */
        qrCodeValue = if (status == AccountViewData.Status.REGISTERED_LOYALTY && isTeamMember.not()
        ) {
            appSession.loyaltyId
        } else null

        // A team member with a loyalty id gets null here and starts in LOADING; only
        // getDynamicMarketClubId later marks the id as LOADED. Guests and non-loyalty users keep
        // LOADING, because none of the shown fetches runs for them.
        accountScreenDataState.value = accountScreenDataState.value.copy(
            status = status,
            userFullName = appSession.displayName,
            userEmail = appSession.email,
            loyaltyMemberId = qrCodeValue,
            isLoyaltyEnabled = configManager.isLoyaltyEnabled,
            allowLoyaltyOnboarding = hasSalesforceCustomerId,
            loyaltyIdStatus = if (qrCodeValue.isNullOrEmpty().not()) {
                AccountViewData.LoyaltyIdStatus.LOADED
            } else {
                AccountViewData.LoyaltyIdStatus.LOADING
            },
            accountMenuItems = accountActionsRepository.actions().toUiObject(
                applicationContext
            )
        )

        // Copied into a local val so the null check and isActive read use one stable reference of
        // the mutable property.
        val accountStateRefreshJob = accountStateRefreshJob
        val isAccountStateRefreshJobInProgress =
            accountStateRefreshJob != null && accountStateRefreshJob.isActive
        // A second call during a refresh still updates the fields above, but it starts no fetches
        // for its possibly new status.
        if (isAccountStateRefreshJobInProgress) {
            // Skip if a state refresh is already in progress.
            return
        }
        this.accountStateRefreshJob = viewModelScope.launch(coroutineContextProvider.main) {
            // Captured before the fetches start, so a session change mid-refresh does not change
            // which requests are added.
            val isLoyaltyActiveUser = isLoyaltyActive
            // awaitAll keeps the job active until every added fetch finishes. Each fetch catches
            // its own exceptions and logs them, so one failing request does not fail the others or
            // the job.
            mutableListOf<Deferred<Any>>().apply {
                /*
                 * A Dynamic MarketClub Id is fetched for REGISTERED_LOYALTY users
                 */
                if (status == AccountViewData.Status.REGISTERED_LOYALTY) {
                    add(
                        async {
                            getDynamicMarketClubId()
                        }
                    )
                }
                add(
                    async {
                        refreshFromLatestFeatureGateCheck()
                    }
                )
                /*
                 * Refresh the new offer count for REGISTERED_LOYALTY users that are active only
                 */
                if (status == AccountViewData.Status.REGISTERED_LOYALTY && isLoyaltyActiveUser) {
                    add(
                        async {
                            refreshLoyaltyStatus()
                        }
                    )
                }
                /**
                 * Only fetch support hours while they are not loaded yet
                 */
                if (accountScreenDataState.value.supportHours.isBlank()) {
                    add(
                        async {
                            fetchSupportHours()
                        }
                    )
                }
            }.awaitAll()
        }
    }

    /**
     * Ends with loyaltyIdStatus LOADED on every path. It uses the dynamic id when the response has
     * one, and falls back to the session loyalty id when the id is null or the request throws.
     * This also replaces a null member id set for team members.
     */
    private suspend fun getDynamicMarketClubId() {
        try {
            val marketClubDetailsData =
                loyaltyRepository.getDynamicMarketClubId()
            val loyaltyId = marketClubDetailsData.dynamicMarketClubId

            if (loyaltyId != null) {
                accountScreenDataState.value = accountScreenDataState.value.copy(
                    loyaltyMemberId = loyaltyId,
                    loyaltyIdStatus = AccountViewData.LoyaltyIdStatus.LOADED
                )
            } else {
                Timber.e("Failed to fetch Dynamic MarketClub Id. Use loyaltyId as a fallback.")
                accountScreenDataState.value = accountScreenDataState.value.copy(
                    loyaltyMemberId = appSession.loyaltyId,
                    loyaltyIdStatus = AccountViewData.LoyaltyIdStatus.LOADED
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch Dynamic MarketClub Id. Use loyaltyId as a fallback.")
            accountScreenDataState.value = accountScreenDataState.value.copy(
                loyaltyMemberId = appSession.loyaltyId,
                loyaltyIdStatus = AccountViewData.LoyaltyIdStatus.LOADED
            )
        }
    }

    /**
     * Reloads server configuration, then writes isLoyaltyEnabled only when it differs from the
     * value shown; a failed reload leaves the earlier value in place.
     */
    private suspend fun refreshFromLatestFeatureGateCheck() {
        try {
            // We are refreshing configuration here to fetch the latest loyalty enabled status
            configManager.loadVersionInfoFromServer()

            val isLoyaltyWasEnable = accountScreenDataState.value.isLoyaltyEnabled
            val isLoyaltyEnable = configManager.isLoyaltyEnabled
            if (isLoyaltyWasEnable != isLoyaltyEnable) {
                accountScreenDataState.value = accountScreenDataState.value.copy(
                    isLoyaltyEnabled = isLoyaltyEnable
                )
            }

        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch latest GetInformation state.")
        }
    }

    private suspend fun fetchSupportHours() {
        try {
            // Nothing to fetch without an opening hours content id
            val openingHoursId = configManager.contentIds?.openingHours ?: return
            val supportHours = middlewareApi.fetchCustomContent(openingHoursId)
            // A null content text is stored as "", which keeps supportHours blank for the next
            // refresh's check.
            val supportHoursText = supportHours.contentText ?: ""

            accountScreenDataState.value = accountScreenDataState.value.copy(
                supportHours = supportHoursText
            )
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch opening hours text")
        }
    }


    /**
     * Refreshes the User Token
     * Refreshes the Composable state
     */
    fun refreshUserToken() {
        // setValue has to run on the main thread, and the result callbacks are observed on the UI
        // scheduler for the same reason.
        myAccountLiveDataStateInternal.setValue(NetworkState.LOADING)
        disposables.add(
            userRepository.refreshUserToken()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        myAccountLiveDataStateInternal.setValue(
                            NetworkState.LOADED
                        )
                        // Rebuilding the account state after a successful token refresh picks up
                        // whatever the session now holds.
                        refreshAccountScreenState()
                    }
                ) {
                    myAccountLiveDataStateInternal.setValue(
                        NetworkState.error(it)
                    )
                }
        )
        // Set as soon as the request is subscribed, not after it succeeds, so it applies even when
        // the token refresh fails.
        appSession.shouldReloadHomeScreen = true
    }

    /**
     * Refreshes the new offer count for REGISTERED_LOYALTY users that are active only.
     * The count is the number of offers in the first NEW_OFFER tile of the loyalty band.
     */
    private suspend fun refreshLoyaltyStatus() {
        try {
            // Check for offers using the loyaltyRepository
            val homeBand = loyaltyRepository.getLoyaltyBandDataForLayoutId(loyaltyBandPageLayoutId)
            val loyaltyBand = homeBand.loyaltyBand
            val tiles = loyaltyBand?.tiles
            // Only the first NEW_OFFER tile is counted: with tiles [OFFER, NEW_OFFER with 3
            // offers, NEW_OFFER with 5 offers] the count is 3. A missing band, no tiles, no
            // matching tile or null offers all give 0.
            val newOfferCount =
                (tiles?.find { it.content?.loyaltyContentType == LoyaltyContentType.NEW_OFFER })?.content?.offers?.size
                    ?: 0

            accountScreenDataState.value = accountScreenDataState.value.copy(
                loyaltyOffersCount = newOfferCount,
            )
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch opening hours text")
        }
    }

    /**
     * Ends the signed-in session and resets the cart and analytics user properties to guest
     * values.
     */
    fun logout() {
        // Cancelled first, so in-flight fetches for the signed-in user cannot write their results
        // into state after logout.
        accountStateRefreshJob?.cancel()
        logoutManager.logout()
        cartManager.cartInfo = null
        // These three user properties are reset to fixed guest values: Guest, No, and 0.
        analytics.firebaseTracker().setUserProperty("account_state", "Guest")
        analytics.firebaseTracker().setUserProperty("has_wishlist", "No")
        analytics.firebaseTracker().setUserProperty("wishlist_size", "0")
    }

}
