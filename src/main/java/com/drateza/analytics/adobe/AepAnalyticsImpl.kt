/*
 * Sends analytics to the Adobe Experience Platform Edge network, but only after init has been
 * called with isCdpEnabled true; until then, and whenever it is false, every tracking and identity
 * call returns at once. init sets up the SDK, starts a background read of the Google advertising
 * id and ties the Adobe lifecycle to activity resume and pause. setId keeps a local map of
 * identity type to id in step with the Adobe Identity extension. Both event-sending methods build
 * an XDM map that adds a fixed platform block and an identityMap from those stored ids plus the
 * advertising id.
 */
package com.drateza.analytics.adobe

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adobe.marketing.mobile.Assurance
import com.adobe.marketing.mobile.Edge
import com.adobe.marketing.mobile.EdgeCallback
import com.adobe.marketing.mobile.ExperienceEvent
import com.adobe.marketing.mobile.InvalidInitException
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.adobe.marketing.mobile.edge.consent.Consent
import com.adobe.marketing.mobile.edge.identity.AuthenticatedState
import com.adobe.marketing.mobile.edge.identity.Identity
import com.adobe.marketing.mobile.edge.identity.IdentityItem
import com.adobe.marketing.mobile.edge.identity.IdentityMap
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class AepAnalyticsImpl(
) : AepAnalytics {
    /**
     * Stays empty unless init matches the app package; sent as twgBrand on every event.
     */
    private var brand = ""
    private var isCdpEnabled = false
    /**
     * A null value marks an identity that was set and later cleared; nulls are skipped whenever
     * identities are sent.
     */
    private var identities: MutableMap<String, String?> = mutableMapOf()
    /**
     * Written by fetchGAID once the background lookup ends, so events sent before then carry no
     * GAID entry.
     */
    private var gaIdentity: String? = null

    // Drives the Adobe lifecycle from the app's activities
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // do nothing
        }

        override fun onActivityStarted(activity: Activity) {
            // do nothing
        }

        // Resume starts and pause pauses the Adobe lifecycle session, so sessions follow the time
        // an activity is in the foreground.
        override fun onActivityResumed(activity: Activity) {
            MobileCore.lifecycleStart(null)
        }

        override fun onActivityPaused(activity: Activity) {
            MobileCore.lifecyclePause()
        }

        override fun onActivityStopped(activity: Activity) {
            // do nothing
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // do nothing
        }

        override fun onActivityDestroyed(activity: Activity) {
            // do nothing
        }
    }

    override fun init(
        application: Application,
        appId: String,
        isDebug: Boolean,
        isCdpEnabled: Boolean
    ) {
        // Stored before the early return so that a disabled tracker makes every later call a
        // no-op.
        this.isCdpEnabled = isCdpEnabled

        if (!isCdpEnabled) {
            Timber.w("Adobe CDP is disabled")
            return
        }
        // set brand
        val packageName = application.applicationInfo.packageName
        // Matching uses contains, so any package name holding one of the two prefixes gets that
        // brand code; any other package leaves brand empty.
        brand = when {
            packageName.contains("nz.co.garvatia") -> "twl"
            packageName.contains("nz.co.noelleeming") -> "nlg"
            else -> ""
        }

        // Must come before fetchGAID, which reads the application back from MobileCore.
        MobileCore.setApplication(application)
        MobileCore.setLogLevel(if (isDebug) LoggingMode.DEBUG else LoggingMode.WARNING)

        fetchGAID()

        try {
            Identity.registerExtension()
            // Both the Edge Identity extension and the core Identity extension are registered.
            com.adobe.marketing.mobile.Identity.registerExtension()
            Consent.registerExtension()
            Assurance.registerExtension()
            Edge.registerExtension()
            Lifecycle.registerExtension()
            Signal.registerExtension()
            UserProfile.registerExtension()

            // Start SDK with AppID
            MobileCore.start {
                // The app id is applied inside the start callback, after all extensions are
                // registered.
                MobileCore.configureWithAppID(appId)
            }
        } catch (e: InvalidInitException) {
            // The failure is only logged; init goes on to register the activity callbacks.
            Timber.e("Fail to init Adobe mobile core")
        }

        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    override fun trackEvent(event: String, data: Bundle) {
        // Bundle based events are not tracked by this tracker
    }

    override fun trackEvent(xdmData: Map<String, Any?>, callback: EdgeCallback?) {
        if (!isCdpEnabled) return
        val expEvent = ExperienceEvent.Builder()

        // Copying leaves the caller's map unchanged. Any caller value under _garvatia is
        // replaced.
        var map: MutableMap<String, Any?> = xdmData.toMutableMap()
        map["_garvatia"] = mapOf("channel" to "app", "twgBrand" to brand, "platform" to "android")

        // Drops cleared identities; for example, identities {email=x, crm=null} with gaIdentity g1
        // yield an identityMap of email and GAID.
        val identityMap = identities.filterNot { (_, value) -> value == null }.toMutableMap()

        // Overwrites any stored identity whose type is also GAID.
        gaIdentity?.let { identityMap["GAID"] = it }

        // With no ids at all, the identityMap key is left out rather than sent empty.
        if (identityMap.isNotEmpty()) {
            // Each identity becomes a one-item list; the advertising id is ambiguous and every
            // other id authenticated, and none is primary.
            val tmpMap = identityMap.mapValues {
                listOf(
                    mapOf(
                        "id" to it.value,
                        "authenticatedState" to if (it.key == "GAID") "ambiguous" else "authenticated",
                        "primary" to false
                    )
                )
            }
            // Replaces any identityMap the caller put in xdmData.
            map["identityMap"] = tmpMap
        }

        val event = expEvent.setXdmSchema(
            map
        ).build()
        // The caller's callback is passed on and may be null.
        Edge.sendEvent(event, callback)
    }

    /**
     * Builds the XDM map from scratch out of eventType, commerce and, when given,
     * productListItems, then adds the same platform block and identityMap as the other overload;
     * no callback is passed to Edge.
     */
    override fun trackEvent(eventType: String, commerce: Map<String, Any?>, productListItems: List<Map<String, Any?>>?) {
        if (!isCdpEnabled) return
        val data: MutableMap<String, Any?> = mutableMapOf(
            "eventType" to eventType,
            "commerce" to commerce
        )
        productListItems?.let { data["productListItems"] = it }

        data["_garvatia"] = mapOf("channel" to "app", "twgBrand" to brand, "platform" to "android")

        val identityMap = identities.filterNot { (_, value) -> value == null }.toMutableMap()

        gaIdentity?.let { identityMap["GAID"] = it }

        if (identityMap.isNotEmpty()) {
            val tmpMap = identityMap.mapValues {
                listOf(
                    mapOf(
                        "id" to it.value,
                        "authenticatedState" to if (it.key == "GAID") "ambiguous" else "authenticated",
                        "primary" to false
                    )
                )
            }
            data["identityMap"] = tmpMap
        }

        val event = ExperienceEvent.Builder().setXdmSchema(
            data
        ).build()
        Edge.sendEvent(event, null)
    }

    override fun setId(type: String, id: String?) {
        if (!isCdpEnabled) return
        // A null or blank id clears a stored id by removing it from Adobe as an authenticated
        // item, plus an ambiguous item under the same type, and then keeping the key with a null
        // value; with nothing stored, it does nothing.
        if (id.isNullOrBlank() && identities[type] != null) {
            Identity.removeIdentity(IdentityItem(identities[type]!!, AuthenticatedState.AUTHENTICATED, false), type)
            Identity.removeIdentity(IdentityItem("", AuthenticatedState.AMBIGUOUS, false), type)
            identities[type] = null
        }

        // A non-blank id replaces the stored one, and the whole identity set is pushed again.
        if (!id.isNullOrBlank()) {
            identities[type] = id
            updateIdentities()
        }
    }

    /**
     * Sends every non-null stored id, each as authenticated and not primary, in one update.
     */
    private fun updateIdentities() {
        val identityMap = IdentityMap()

        identities.filterNot { (_, value) -> value == null }.forEach { (key, value) ->
            identityMap.addItem(IdentityItem(value!!, AuthenticatedState.AUTHENTICATED, false), key)
        }

        Identity.updateIdentities(identityMap)
    }

    private fun fetchGAID() {
        // The advertising id lookup blocks, so it runs on the IO dispatcher rather than on the
        // thread calling init.
        CoroutineScope(Dispatchers.IO).launch {
            var advertisingId: String? = null
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(MobileCore.getApplication())
                    .id
            } catch (e: GooglePlayServicesNotAvailableException) {
                Timber.w("GooglePlayServicesNotAvailableException while retrieving the advertising identifier ${e.localizedMessage}")
            } catch (e: GooglePlayServicesRepairableException) {
                Timber.w("GooglePlayServicesRepairableException while retrieving the advertising identifier ${e.localizedMessage}")
            } catch (e: IOException) {
                Timber.w("IOException while retrieving the advertising identifier ${e.localizedMessage}")
            } catch (e: Exception) {
                Timber.e(e)
            }
            // Any failure leaves advertisingId null, and that null is still handed to Adobe and
            // stored.
            MobileCore.setAdvertisingIdentifier(advertisingId)
            gaIdentity = advertisingId
        }
    }
}
