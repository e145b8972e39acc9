/*
 * Keeps the signed-in user's LoginResponse in memory, mirrors it into AppSession and saves its
 * fields as SharedPreferences keys. Construction reads those keys back, so a saved user is
 * restored after a restart. processLoginResponseFrom and saveLoginResponse replace the state,
 * while removeLoginResponse and onUserLogOut reset it to an empty LoginResponse. Each of these
 * ends in trackGlobalUserAttributes, which sends the current identifiers and loyalty values to the
 * analytics trackers. It must run after the new response is set, because it reads that response
 * back through the getters.
 */
package nz.co.garvatia.wow.managers.impl

import android.content.SharedPreferences

import com.drateza.analytics.Analytics
import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus
import com.drateza.middleware.networking.toLoginResponse
import com.drateza.middleware.session.AppSession
import com.synovo.common.extensions.lower

import java.lang.ref.WeakReference

import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.extensions.toSha256Hex
import nz.co.garvatia.wow.managers.LoginManager

import okhttp3.Response

import timber.log.Timber

class LoginManagerImpl(
    sharedPref: SharedPreferences,
    private val userManager: UserManager,
    private val appSession: AppSession,
    private val analytics: Analytics
) : LoginManager {

    /**
     * Only a weak reference is held. Once get() returns null, every read in init yields null or
     * its default and every editor call below is skipped without error, so state then lives only
     * in memory and AppSession.
     */
    private val sharedPrefWeakRef = WeakReference(sharedPref)
    /**
     * Starts empty and is replaced in init; all getters read this field rather than the
     * preferences.
     */
    private var loginResponse: LoginResponse = LoginResponse()

    init {
        // restore the last saved user from shared preferences
        val firstName = sharedPrefWeakRef.get()?.getString("firstName", null)
        val lastName = sharedPrefWeakRef.get()?.getString("lastName", null)
        val email = sharedPrefWeakRef.get()?.getString("email", null)
        // A missing key and missing preferences both give false here, unlike staffStatus below,
        // which stays null when the preferences are gone.
        val shipMate =
            sharedPrefWeakRef.get()?.getBoolean("SETTING_SHIPMATE", false) ?: false
        val customerId =
            sharedPrefWeakRef.get()?.getString("CUSTOMER_ID", null)
        val salesforceCustomerId =
            sharedPrefWeakRef.get()?.getString("SALESFORCE_ID", null)
        val demandwareCustomerNo =
            sharedPrefWeakRef.get()
                ?.getString("DEMANDWARE_CUSTOMER_NO", null)

        val groupByLoginId =
            sharedPrefWeakRef.get()?.getString("groupByLoginId", null)

        // These fields are restored whenever the preferences object is available.
        val loyaltyId = sharedPrefWeakRef.get()?.getString("LOYALTY_ID", null)
        val loyaltySegmentId =
            sharedPrefWeakRef.get()?.getString("LOYALTY_SEGMENT_ID", null)
        // The name written by saveLoginResponseInPreference is mapped back with valueOf, which
        // throws IllegalArgumentException for a string that matches no LoyaltyStatus constant.
        val loyaltyStatus =
            sharedPrefWeakRef.get()?.getString("LOYALTY_STATUS", null)
                ?.let { LoyaltyStatus.valueOf(it) }

        val staffStatus =
            sharedPrefWeakRef.get()?.getBoolean("STAFF_STATUS", false)
        val teamCardNumber =
            sharedPrefWeakRef.get()?.getString("TEAM_CARD", null)

        // Goes through setLoginResponse so AppSession holds the restored user before any other
        // call.
        setLoginResponse(
            LoginResponse(
                customerId = customerId,
                firstName = firstName,
                lastName = lastName,
                email = email,
                shipMate = shipMate,
                salesforceCustomerId = salesforceCustomerId,
                demandwareCustomerNo = demandwareCustomerNo,
                groupByLoginId = groupByLoginId,
                loyaltyId = loyaltyId,
                loyaltySegmentId = loyaltySegmentId,
                loyaltyStatus = loyaltyStatus,
                isStaff = staffStatus,
                teamCardNumber = teamCardNumber
            )
        )

        // Runs after the restore so the trackers get the saved user's values from startup.
        trackGlobalUserAttributes()
    }

    /**
     * The only place that keeps this field and AppSession.loginResponse pointing at the same
     * object.
     */
    private fun setLoginResponse(loginResponse: LoginResponse) {
        this.loginResponse = loginResponse
        appSession.loginResponse = loginResponse
    }

    /**
     * Joins the non-blank names: "Ann" and "Lee" give "Ann Lee", "Ann" with a blank last name
     * gives "Ann " with a trailing space, and two blank names give "".
     */
    override val displayName: String
        get() {
            val builder = StringBuilder()

            if (!loginResponse.firstName.isNullOrBlank()) {
                builder.append(loginResponse.firstName).append(" ")
            }

            if (!loginResponse.lastName.isNullOrBlank()) {
                builder.append(loginResponse.lastName)
            }

            return builder.toString()
        }

    override val firstName: String?
        get() {
            return loginResponse.firstName
        }

    override val lastName: String?
        get() {
            return loginResponse.lastName
        }

    override val groupByLoginId: String?
        get() {
            return loginResponse.groupByLoginId
        }

    override val email: String?
        get() {
            return loginResponse.email
        }

    override val customerId: String?
        get() {
            return loginResponse.customerId
        }

    override val salesforceCustomerId: String?
        get() {
            return loginResponse.salesforceCustomerId
        }

    override val demandwareCustomerNo: String?
        get() {
            return loginResponse.demandwareCustomerNo
        }

    override val loyaltyId: String?
        get() {
            return loginResponse.loyaltyId
        }

    override val loyaltyStatus: LoyaltyStatus?
        get() {
            return loginResponse.loyaltyStatus
        }

    /**
     * A null isStaff in the response reads as false.
     */
    override val isStaff: Boolean
        get() {
            return loginResponse.isStaff ?: false
        }

    @Synchronized
    override fun onUserLogOut() {
        removeLoginResponse(true)
        trackGlobalUserAttributes()
    }

    /**
     * A response that is not successful is treated as no login: null goes to saveLoginResponse,
     * which empties the state and removes the user keys but keeps the loyalty keys, and
     * syncPreferredStores then receives null.
     */
    override fun processLoginResponseFrom(response: Response) {
        val loginResponse = if (response.isSuccessful) {
            response.toLoginResponse()
        } else {
            null
        }
        saveLoginResponse(loginResponse)

        userManager.syncPreferredStores(loginResponse?.preferredBranchIds)
    }

    @Synchronized
    override fun removeLoginResponse(clearLoyalty: Boolean) {
        // Memory and AppSession are emptied first, then the preference keys and UserManager's
        // cached values, so the tracking call at the end reads the empty response.
        setLoginResponse(LoginResponse())
        removeUserInfoFromPreference(clearLoyalty)
        userManager.clearCachedValues()
        appSession.loginResponse = loginResponse

        trackGlobalUserAttributes()
    }

    /**
     * STAFF_STATUS and TEAM_CARD are removed along with the other user keys.
     */
    @Synchronized
    private fun removeUserInfoFromPreference(clearLoyalty: Boolean) {
        // Besides the keys written by saveLoginResponseInPreference, this drops the selected-store
        // and local-review-vote keys. Loyalty keys go only when clearLoyalty is true. apply()
        // updates the in-memory preferences at once and writes to disk in the background.
        val editor = sharedPrefWeakRef.get()?.edit()

        editor?.remove("CUSTOMER_ID")
        editor?.remove("firstName")
        editor?.remove("lastName")
        editor?.remove("email")
        editor?.remove("SETTING_SHIPMATE")
        editor?.remove("SALESFORCE_ID")
        editor?.remove("DEMANDWARE_CUSTOMER_NO")
        editor?.remove("PREF_SELECTED_STORES")
        editor?.remove("PREF_SELECTED_STORE_ID_FIRST_SIX")
        editor?.remove("PREF_SELECTED_STORE_REGIONS")
        editor?.remove("PREF_LOCAL_REVIEW_VOTES")
        editor?.remove("groupByLoginId")
        editor?.remove("STAFF_STATUS")
        editor?.remove("TEAM_CARD")

        if (clearLoyalty) {
            editor?.remove("LOYALTY_ID")
            editor?.remove("LOYALTY_SEGMENT_ID")
            editor?.remove("LOYALTY_STATUS")
        }

        editor?.apply()
    }

    @Synchronized
    private fun saveLoginResponseInPreference(response: LoginResponse) {
        // All keys go through one editor and a single apply(). putString with a null value removes
        // the key, so a field missing from the response also clears its old saved value.
        val editor = sharedPrefWeakRef.get()?.edit()

        editor?.putString("CUSTOMER_ID", response.customerId)
        editor?.putString("firstName", response.firstName)
        editor?.putString("groupByLoginId", response.groupByLoginId)
        editor?.putString("lastName", response.lastName)
        editor?.putString("email", response.email)
        editor?.putBoolean("SETTING_SHIPMATE", response.shipMate)

        editor?.putString("SALESFORCE_ID", response.salesforceCustomerId)
        editor?.putString("DEMANDWARE_CUSTOMER_NO", response.demandwareCustomerNo)

        editor?.putString("LOYALTY_ID", response.loyaltyId)
        editor?.putString("LOYALTY_SEGMENT_ID", response.loyaltySegmentId)
        // Stores the enum name, which is the form valueOf in init expects.
        editor?.putString("LOYALTY_STATUS", response.loyaltyStatus?.name)
        editor?.putBoolean("STAFF_STATUS", response.isStaff ?: false)
        editor?.putString("TEAM_CARD", response.teamCardNumber)

        editor?.apply()
    }

    @Synchronized
    override fun saveLoginResponse(response: LoginResponse?, merge: Boolean) {
        // A null response clears the user but keeps LOYALTY_ID, LOYALTY_SEGMENT_ID and
        // LOYALTY_STATUS in preferences, so the next construction restores them into an otherwise
        // empty response.
        if (response == null) {
            setLoginResponse(LoginResponse())
            removeUserInfoFromPreference(false)
        } else {
            setLoginResponse(response)
            saveLoginResponseInPreference(response)
        }
        trackGlobalUserAttributes()
        appSession.loginResponse = loginResponse
    }

    private fun trackGlobalUserAttributes() {
        // Joins segment and status value with a dash: segment "S1" with status value "Gold" gives
        // "S1-Gold", and a user with neither gives "NoSegment-NoStatus". The same string goes to
        // the marketing cloud attribute, Google custom dimension 7 and the Firebase loyalty_status
        // property.
        val trackingValue = "${
        loginResponse.loyaltySegmentId
            ?: "NoSegment"
        }-${loginResponse.loyaltyStatus?.value ?: "NoStatus"
        }"
        Timber.d("Loyalty Custom Dimension - Global Tracking value of $trackingValue")

        // If WarehouseApp.instance or its manager is null, this attribute is skipped without
        // error.
        WarehouseApp.instance?.salesForceMarketingCloudManager?.setAttribute(
            "Loyalty Status",
            trackingValue
        )
        analytics.googleTracker().setCustomDimension(
            7,
            trackingValue
        )
        val dimensionIndex = 9
        val currentLoyaltyId = loyaltyId
        // the dimension is left untouched when there is no loyalty id at all
        if (currentLoyaltyId != null) {
            // An empty loyalty id is reported as "Guest" at index 9.
            if (currentLoyaltyId.isNotEmpty()) {
                analytics.googleTracker().setCustomDimension(dimensionIndex, currentLoyaltyId)
            } else {
                analytics.googleTracker().setCustomDimension(dimensionIndex, "Guest")
            }
        }
        analytics.salesforceTracker().setContactKey(salesforceCustomerId)
        // The sign-in state comes from AppSession.isLoggedIn(), not from this response, so it
        // depends on AppSession already reflecting the change.
        val isSignedIn = if (appSession.isLoggedIn()) "Sign In" else "Guest"
        analytics.googleTracker().setCustomDimension(
            1,
            isSignedIn
        )
        analytics.firebaseTracker().apply {
            setUserId(salesforceCustomerId)
            setUserProperty("loyalty_status", trackingValue)
            // The email is passed through lower and toSha256Hex. Without an email the property is
            // set to an empty string rather than left unset.
            setUserProperty("crmContactId", email?.lower()?.toSha256Hex() ?: "")
            setUserProperty("userGroup", buildUserGroup())

            // postcode is blanked only when there is no email; otherwise it keeps whatever value
            // it already had.
            if (loginResponse.email.isNullOrEmpty()) {
                setUserProperty("postcode", "")
            }
        }

        analytics.adobeTracker().apply {
            setId("crmId", salesforceCustomerId)
            setId("Email_LC_SHA256", email?.lower()?.toSha256Hex())
            // GACID is "twl-" followed by the Google client id.
            setId("GACID", "twl-" + analytics.googleTracker().gaClientId)
        }

        val loggedIn = appSession.isLoggedIn()
        analytics.gbTracker().setGbTrackerLoginStatus(loggedIn, loginResponse.groupByLoginId)
    }

    /**
     * Gives "Everyone|Guest|AppUser" when email is null or blank and "Everyone|Registered|AppUser"
     * otherwise.
     */
    private fun buildUserGroup(): String {
        val builder = StringBuilder()
        builder.append("Everyone|")
            .append(if (email.isNullOrBlank()) "Guest" else "Registered")
        return builder.toString() + "|AppUser"
    }
}
