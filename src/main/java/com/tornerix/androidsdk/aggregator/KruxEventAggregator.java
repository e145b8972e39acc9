package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class KruxEventAggregator {

    private static final String TAG = KruxEventAggregator.class.getSimpleName();

    //region SDK Initializer
    public static void initialize(Context context, String dataSourceId, KruxSegments segments,
                                  boolean isAutoTrackEnabled, KruxConsentCallback callback) {
        // Defaults flavorType and consentApiUrl to null; only the consent callback is passed
        // through.
        initializeSdk(context, dataSourceId, segments, isAutoTrackEnabled, null, null, callback);
    }

    /**
     * Initializes Krux Android SDK.
     *
     * @param context Application Context.
     * @param dataSourceId Data source id.
     * @param segments Krux segments for audience.
     * @param isAutoTrackEnabled Enables(true) / Disables(false) AutoTracking.
     */
    private static synchronized void initializeSdk(Context context, String dataSourceId,
                                                   KruxSegments segments, boolean isAutoTrackEnabled, String flavorType,
                                                   String consentApiUrl, KruxConsentCallback callback) {
        // A null context returns before any setup call, leaving the SDK uninitialized. No other
        // argument is checked here.
        if (context == null) {
            Log.e(TAG, "Application Context is null. Can't initialize Krux SDK.");
            return;
        }
        l objKrux = l.a();
        // The context is handed over first, then the configuration.
        objKrux.a(context);
        objKrux.a(dataSourceId, segments, isAutoTrackEnabled, flavorType, consentApiUrl, callback);
    }
    //endregion

    // region Events
    public static void trackPageView(String url, Bundle siteData, Bundle userData) {
        l.a()
                .a(new r(url, siteData, userData));
    }

    /**
     * Fire custom events to Krux
     *
     * @param eventType Type of Event
     * @param eventData Event Parameters
     */
    public static void fireEvent(String eventType, Bundle eventData) {
        l.a()
                .a(new h(eventType, eventData));
    }

    public static void transaction(Bundle products) {
        l.a().a(new t(products));
    }
    // endregion

    // region Consent Metadata
    public static void consentSetRequest(Bundle bundle) {
        l.a().a(bundle, com.tornerix.androidsdk.b.d.CONSENT_SET);
    }
    // endregion

}
