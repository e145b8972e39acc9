/*
 * ViewModel behind the account update and loyalty migration screen, holding Compose state for the
 * loaded content, the current action, the terms-or-policy flag and the marketing opt-in.
 * fetchCustomContent and enrolLoyalty each set a loading state at once, then run in
 * viewModelScope. A failure in either goes to a CoroutineExceptionHandler that writes an Error
 * state. Enrolment results go to LiveData rather than Compose state. setMarketingOptIn must run
 * before enrolLoyalty builds its request, because the request reads marketingOptIn at that point.
 * The track methods only send analytics events and change no state.
 */
package nz.co.garvatia.wow.screens.account

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import com.drateza.analytics.Analytics
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.repositories.AccountUpdateRepository
import com.drateza.middleware.models.request.EnrolmentDetailsDto
import com.drateza.middleware.session.AppSession
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsLoyaltyMigration
import nz.co.garvatia.wow.managers.LogoutManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.account.compose.AccountUpdateAction
import nz.co.garvatia.wow.shared.CartManager
import timber.log.Timber

@HiltViewModel
class AccountUpdateViewModel @Inject constructor(
    private val appSession: AppSession,
    private val userManager: UserManager,
    private val logoutManager: LogoutManager,
    private val cartManager: CartManager,
    private val analytics: Analytics,
    private val accountUpdateRepository: AccountUpdateRepository,
) : ViewModel() {

    /**
     * Goes Idle, then Loading, then Success with the fetched html, or Error from
     * fetchCustomContentExceptionHandler.
     */
    val accountUpdateState = mutableStateOf<AccountUpdateState>(AccountUpdateState.Idle)
    val accountUpdateAction = mutableStateOf(AccountUpdateAction.ACCOUNT_UPDATE_PROMPT)
    /**
     * Set only by setAccountUpdateAction: true for terms or privacy policy, false for the prompt.
     */
    val isTermsOrPolicy = mutableStateOf(false)
    val marketingOptIn = mutableStateOf(false)

    /**
     * Only this class writes it; observers see the read-only enrolLoyaltyState.
     */
    private val _enrolLoyaltyState = MutableLiveData<EnrolLoyaltyState>()
    val enrolLoyaltyState: LiveData<EnrolLoyaltyState> = _enrolLoyaltyState

    /**
     * Writes straight to AppSession. enrolLoyalty passes !activeJoin, so a migration stores true
     * and an active join stores false.
     */
    fun setAgreedForcedMigration(value: Boolean) {
        appSession.agreedForcedMigration = value
    }

    /**
     * Loading is set before the coroutine starts, so the UI shows it at once; any thrown exception
     * skips Success and reaches the handler.
     */
    fun fetchCustomContent(contentId: String) {
        accountUpdateState.value = AccountUpdateState.Loading
        viewModelScope.launch(fetchCustomContentExceptionHandler) {
            val html = accountUpdateRepository.fetchCustomContent(contentId)
            accountUpdateState.value = AccountUpdateState.Success(html)
        }
    }

    /**
     * Actions other than these three leave isTermsOrPolicy at its previous value.
     */
    fun setAccountUpdateAction(accountUpdateAction: AccountUpdateAction) {
        this.accountUpdateAction.value = accountUpdateAction
        when (accountUpdateAction) {
            AccountUpdateAction.ACCOUNT_UPDATE_PROMPT -> {
                isTermsOrPolicy.value = false
            }
            AccountUpdateAction.TERMS_AND_CONDITIONS,
            AccountUpdateAction.PRIVACY_POLICY -> {
                isTermsOrPolicy.value = true
            }
            else -> {
            }
        }
    }

    fun setMarketingOptIn(marketingOptIn: Boolean) {
        this.marketingOptIn.value = marketingOptIn
    }

    /**
     * Logs out first, then clears the cart, then asks the homepage to refresh through the event
     * bus.
     */
    fun signOut() {
        logoutManager.logout()
        cartManager.cartInfo = null
        RxEventBus.getInstance().post(RxEvents.RefreshHomepage())
    }

    /**
     * Example: activeJoin=false stores agreedForcedMigration=true, emits Loading(false), sends
     * type "M" and routes failures to the migration handler.
     */
    fun enrolLoyalty(activeJoin: Boolean) {
        setAgreedForcedMigration(!activeJoin)
        _enrolLoyaltyState.value = EnrolLoyaltyState.Loading(activeJoin)
        // "J" registers an active join, "M" a migration
        val registrationType = if (activeJoin) "J" else "M"
        val exceptionHandler = if (activeJoin) activeJoinEnrolLoyaltyExceptionHandler else migrationEnrolLoyaltyExceptionHandler
        viewModelScope.launch(exceptionHandler) {
            val token = userManager.firebaseToken
            // The token is fetched only when the cached one is null or empty; await suspends, and
            // a failed fetch goes to the exception handler.
            if (token.isNullOrEmpty()) {
                userManager.firebaseToken = FirebaseMessaging.getInstance().token.await()
            }
            // If the token is still null, an empty string is sent.
            val firebaseToken = userManager.firebaseToken ?: ""
            // marketingOptIn is read here, after any token fetch, so a change made while awaiting
            // is included.
            val response = accountUpdateRepository.enrolLoyalty(
                EnrolmentDetailsDto(
                    firebaseToken,
                    marketingOptIn.value,
                    registrationType
                )
            )
            // activeJoin is carried along so observers can tell which flow succeeded.
            _enrolLoyaltyState.value = EnrolLoyaltyState.Success(response, activeJoin)
        }
    }

    /**
     * Sends the agree label under the join now action when activeJoin is true, otherwise under the
     * forced migration dialog action.
     */
    fun trackAgreeEvent(activeJoin: Boolean) {
        analytics.googleTracker().trackGAEvent(
            AnalyticsLoyaltyMigration.CATEGORY_LOYALTY_MIGRATION.label,
            if (activeJoin) {
                AnalyticsLoyaltyMigration.ACTION_JOIN_NOW.label
            } else {
                AnalyticsLoyaltyMigration.ACTION_FORCED_MIGRATION_DIALOG.label
            },
            AnalyticsLoyaltyMigration.LABEL_AGREE.label,
        )
    }

    fun trackLogOutEvent() {
        analytics.googleTracker().trackGAEvent(
            AnalyticsLoyaltyMigration.CATEGORY_LOYALTY_MIGRATION.label,
            AnalyticsLoyaltyMigration.ACTION_FORCED_MIGRATION_DIALOG.label,
            AnalyticsLoyaltyMigration.LABEL_LOG_OUT.label,
        )
    }

    fun trackMaybeLaterEvent() {
        analytics.googleTracker().trackGAEvent(
            AnalyticsLoyaltyMigration.CATEGORY_LOYALTY_MIGRATION.label,
            AnalyticsLoyaltyMigration.ACTION_JOIN_NOW.label,
            AnalyticsLoyaltyMigration.LABEL_MAYBE_LATER.label,
        )
    }

    /**
     * Sets Error so the UI leaves Loading when the html fetch fails.
     */
    private val fetchCustomContentExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable, "Failed to fetch html content.")
        accountUpdateState.value = AccountUpdateState.Error(throwable)
    }

    /**
     * The true flag matches Loading(true) from an active join.
     */
    private val activeJoinEnrolLoyaltyExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable, "Failed to enrol loyalty with active join registration type")
        _enrolLoyaltyState.value = EnrolLoyaltyState.Error(throwable, true)
    }

    private val migrationEnrolLoyaltyExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable, "Failed to enrol loyalty with migration registration type")
        _enrolLoyaltyState.value = EnrolLoyaltyState.Error(throwable, false)
    }
}
