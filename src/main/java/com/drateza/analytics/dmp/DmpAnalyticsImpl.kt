/*
 * Forwards page views, transactions and events to the aggregator SDK, and sends consent requests
 * once that SDK has delivered segments. The segments callback registered in initialize marks the
 * SDK ready and calls sendConsentRequests. That method sends guest consent once the advertising id
 * is known, and authenticated consent once a non-empty email hash is set. The id is fetched on a
 * background coroutine that calls sendConsentRequests again. Login, logout, the callback and the
 * coroutine all read and write the same flags.
 */
package com.drateza.analytics.dmp

import android.app.Application
import android.os.Bundle

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.tornerix.androidsdk.aggregator.KruxConsentCallback
import com.tornerix.androidsdk.aggregator.KruxEventAggregator
import com.tornerix.androidsdk.aggregator.KruxSegments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

internal class DmpAnalyticsImpl(
    private val application: Application
) : DmpAnalytics {
    private var isAuthenticatedUser = false
    private var hasSentAuthenticatedUserConsent = false
    private var hasSentGuestUserConsent = false
    private var advertisingId: String? = null
    private var emailHash: String? = null
    /**
     * Becomes true only in the segments callback. Until then both consent senders log and skip,
     * leaving their sent flags false so that a later callback retries.
     */
    private var kruxInitialised = false
    private var kruxSegments: String? = null

    /**
     * True only when the login flag is set and the hash is non-empty. onLogin("") sets the flag,
     * yet this stays false, so sendConsentRequests will not resend authenticated consent.
     */
    private fun isAuthenticatedUser(): Boolean =
        isAuthenticatedUser && !emailHash.isNullOrEmpty()

    private val kruxConsentCallback = object : KruxConsentCallback() {}

    override fun initialize(kruxConfigId: String, debugEnabled: Boolean) {
        Timber.d("Krux initializing...")
        // Each segments delivery retries any consent not yet sent, so consent requests wait until
        // the SDK has answered at least once.
        val segments = KruxSegments { newSegments ->
            kruxInitialised = true
            kruxSegments = newSegments
            Timber.d("Krux formatted segments: $newSegments")
            sendConsentRequests()
        }

        try {
            KruxEventAggregator.initialize(
                application,
                kruxConfigId,
                segments,
                false, // isAutoTrackEnabled: page views go out through trackPageView
                kruxConsentCallback
            )
        } catch (e: Exception) {
            // Failure is only logged; the tracking methods still call the aggregator afterwards.
            Timber.e(e, "Error while initializing SalesForceDMP")
        }
    }

    /**
     * advertisingId and kruxInitialised are kept, so a new guest consent goes out only on the next
     * sendConsentRequests call, not here.
     */
    override fun clearUserAttributes() {
        emailHash = null
        hasSentGuestUserConsent = false
        hasSentAuthenticatedUserConsent = false
        isAuthenticatedUser = false
    }

    override fun onLogin(emailHash: String) {
        Timber.d("User logged in, resending consent request...")
        this.emailHash = emailHash
        isAuthenticatedUser = true
        // Sent directly rather than through sendConsentRequests. If the SDK is not ready this only
        // logs, and the next segments callback sends it instead.
        sendAuthenticatedUserConsent()
    }

    override fun trackPageView(
        screenName: String,
        pageAttributes: Bundle,
        dmpUserBundle: Bundle?
    ) {
        // The built bundle holds MAID and email_sha256 only for values already known, so before
        // login and before the id fetch it is empty.
        val userBundle = dmpUserBundle ?: getDmpUserAttributesBundle()
        Timber.d(
            " \n---------DMP Analytics--------- \n" +
                    " Track pageView: $screenName \n $pageAttributes \n $userBundle \n" +
                    "------------------------------------"
        )
        KruxEventAggregator.trackPageView(screenName, pageAttributes, userBundle)
    }

    override fun trackTransaction(transactionAttributes: Bundle) {
        KruxEventAggregator.transaction(transactionAttributes)
    }

    override fun trackEvent(event: String, data: Bundle) {
        // Writes into the caller's bundle, so the passed Bundle is changed and afterwards holds
        // the event name under both keys.
        data.putString("event_id", event)
        data.putString("event_uid", event)
        Timber.d(
            " \n---------DMP Analytics--------- \n" +
                    " Track event: $event \n $data \n" +
                    "------------------------------------"
        )
        KruxEventAggregator.fireEvent(event, data)
    }

    private fun getDmpUserAttributesBundle(): Bundle {
        return Bundle().apply {
            advertisingId?.let { putString("MAID", it) }
            emailHash?.let { putString("email_sha256", it) }
        }
    }

    private fun sendConsentRequests() {
        // Example: the first callback with advertisingId null starts the fetch and sends nothing.
        // The fetch then stores the id and calls back in here, now taking the send branch.
        if (!hasSentGuestUserConsent) {
            if (advertisingId == null) {
                determineAdvertisingInfo()
            } else {
                sendGuestUserConsent()
            }
        }
        if (!hasSentAuthenticatedUserConsent && isAuthenticatedUser()) {
            sendAuthenticatedUserConsent()
        }
    }

    private fun sendGuestUserConsent() {
        // Locks on this instance, which onLogin, the segments callback and the IO coroutine all
        // reach, so the readiness check and the flag update happen together.
        synchronized(this) {
            Timber.d("Checking readiness for Krux Consent Request...")
            if (kruxInitialised) {
                val consentAttributes = getConsentAttributesForGuest()
                Timber.d("Sending guest user Krux Consent Request $consentAttributes")
                KruxEventAggregator.consentSetRequest(consentAttributes)
                hasSentGuestUserConsent = true
            } else {
                Timber.d("Not ready to send Krux Consent Request...")
            }
        }
    }

    private fun sendAuthenticatedUserConsent() {
        synchronized(this) {
            Timber.d("Checking readiness for Krux Consent Request...")
            if (kruxInitialised) {
                val consentAttributes = getConsentAttributesForAuthenticatedUser()
                Timber.d("Sending authenticated user Krux Consent Request $consentAttributes")
                KruxEventAggregator.consentSetRequest(consentAttributes)
                hasSentAuthenticatedUserConsent = true
            } else {
                Timber.d("Not ready to send Krux Consent Request...")
            }
        }
    }

    private fun getConsentAttributesForAuthenticatedUser() =
        Bundle().apply {
            putString("idt", "bk")
            putString("dt", "aaid")
            putString("bk", "email_sha256")
            putString("idv", emailHash)
            putString("pr", "global")
            setDataSpecificAttributes(this)
        }

    private fun getConsentAttributesForGuest() =
        Bundle().apply {
            putString("idt", "device")
            putString("dt", "aaid")
            putString("idv", advertisingId)
            putString("pr", "global")
            setDataSpecificAttributes(this)
        }


    /**
     * Both consent bundles get the same fixed integer entries appended after their identity
     * fields.
     */
    private fun setDataSpecificAttributes(attributeBundle: Bundle) {
        attributeBundle.putInt("dc", 1)
        attributeBundle.putInt("cd", 1)
        attributeBundle.putInt("tg", 1)
        attributeBundle.putInt("al", 1)
        attributeBundle.putInt("sh", 0)
        attributeBundle.putInt("re", 1)
    }

    private fun determineAdvertisingInfo() {
        try {
            GlobalScope.launch(context = Dispatchers.IO) {
                try {
                    Timber.d("Fetching Play Services AdvertisingID...")
                    // A null id becomes an empty string, which is non-null, so the next
                    // sendConsentRequests sends guest consent with it rather than fetching again.
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(application).id.orEmpty()
                    sendConsentRequests()
                } catch (ex: Exception) {
                    // A failed fetch leaves advertisingId null, and nothing retries until
                    // sendConsentRequests runs again.
                    Timber.e(ex)
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }
}
