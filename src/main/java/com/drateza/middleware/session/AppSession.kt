/*
 * Keeps per-user session state in memory (the login response, startup config and one-shot UI
 * flags) and puts a token manager and a credential manager behind one object. Profile values such
 * as name, email and loyalty data are read from loginResponse each time, so they stay null or
 * empty until it is set. Login status comes from the credential manager's StateFlow, not from
 * loginResponse. onUserLogout only calls the two managers and leaves this class's own fields as
 * they are.
 */
package com.drateza.middleware.session

import com.drateza.middleware.manager.CredentialManager
import com.drateza.middleware.manager.TokenManager
import com.drateza.middleware.models.domain.AppStartupConfig
import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus
import kotlinx.coroutines.flow.StateFlow
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class AppSession(
    private val tokenManager: TokenManager,
    private val credentialManager: CredentialManager
) {
    var loginResponse: LoginResponse? = null
    var appStartupConfig: AppStartupConfig? = null

    var hasShownForcedUpgradeScreen: Boolean = false
    var hasShownGuestCheckoutText: Boolean = false

    // Reading the flag consumes it
    var shouldReloadHomeScreen: Boolean = false
        set(value) {
            field = value
            Timber.d("ShouldReloadHomeScreen set = $value")
        }
        get() {
            // Returns the stored value and then resets it to false, so after setting true the
            // first read gives true and the next read gives false.
            return field.also {
                field = false
            }
        }

    /**
     * Unlike shouldReloadHomeScreen, reading this flag does not reset it; it keeps its value until
     * it is set again.
     */
    var shouldReloadLoyalty: Boolean = false
        set(value) {
            field = value
            Timber.d("shouldReloadLoyalty set = $value")
        }

    var agreedForcedMigration: Boolean = false

    /**
     * Captured once at construction, so isLoggedInFlow() always returns this same flow instance.
     */
    private val isLoggedInFlow: StateFlow<Boolean> = credentialManager.isLoggedIn

    /**
     * Built fresh on each read, so there is no caching. First name "Ann" with a blank last name
     * gives "Ann " with a trailing space. A null loginResponse or two blank names give "".
     */
    val displayName: String
        get() {
            StringBuilder().apply {
                if (!loginResponse?.firstName.isNullOrBlank()) {
                    append(loginResponse?.firstName)
                    append(" ")
                }
                if (!loginResponse?.lastName.isNullOrBlank()) {
                    append(loginResponse?.lastName)
                }
                return toString()
            }
        }

    val email: String?
        get() = loginResponse?.email

    fun getSalesforceCustomerId() = loginResponse?.salesforceCustomerId

    fun getLoyaltyId() = loginResponse?.loyaltyId

    /**
     * Callers read these three both as functions and as properties; both forms give the same value.
     */
    @get:JvmName("salesforceCustomerIdValue")
    val salesforceCustomerId: String?
        get() = getSalesforceCustomerId()

    /**
     * Renaming the JVM getter stops it from clashing with getLoyaltyId(); the same holds for the
     * other two renamed getters.
     */
    @get:JvmName("loyaltyIdValue")
    val loyaltyId: String?
        get() = getLoyaltyId()

    @get:JvmName("isLoggedInValue")
    val isLoggedIn: Boolean
        get() = isLoggedIn()

    /**
     * Gives false when loginResponse or its flag is null.
     */
    val isTeamMember: Boolean
        get() = (loginResponse?.isTeamMember == true)

    fun isLoggedInFlow() = isLoggedInFlow

    val loyaltySegmentId: String?
        get() = loginResponse?.loyaltySegmentId

    val loyaltyStatus: LoyaltyStatus?
        get() = loginResponse?.loyaltyStatus

    fun isValidToken() = tokenManager.isValidToken()
    fun isTokenExpired() = tokenManager.isTokenExpired()
    val token: String?
        get() = tokenManager.token

    val userName: String?
        get() = credentialManager.userName

    /**
     * Reads the flow's current value, so it can be true or false whatever loginResponse holds.
     */
    fun isLoggedIn() = credentialManager.isLoggedIn.value

    /**
     * Clears the token manager first, then the credential manager.
     */
    fun onUserLogout() {
        tokenManager.onUserLogOut()
        credentialManager.onUserLogOut()
    }

    // Token Manager
    fun putCurrentTokenIn(builder: Request.Builder) {
        tokenManager.putCurrentTokenIn(builder)
    }

    fun processTokenFrom(response: Response) {
        tokenManager.processTokenFrom(response)
    }

    //Credential Manager
    val authorizationHeader: String?
        get() = credentialManager.getAuthorizationHeader()

    fun saveCredentials(userName: String, encryptedPassword: String) {
        credentialManager.saveCredentials(userName, encryptedPassword)
    }

    fun removeCredentials() {
        credentialManager.removeCredentials()
    }
}
