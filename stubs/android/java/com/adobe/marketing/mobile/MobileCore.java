// Stand-in for MobileCore of the Adobe Experience Platform mobile SDK: keeps the application; no Adobe back end is reached.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.Map;

public class MobileCore {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setLogLevel(LoggingMode mode) {
    }

    /** Every extension is registered on the call, so the SDK is ready at once. */
    public static void start(AdobeCallback<Object> callback) {
        if (callback != null) {
            callback.call(null);
        }
    }

    public static void configureWithAppID(String appId) {
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
    }

    public static void lifecyclePause() {
    }

    public static void setAdvertisingIdentifier(String advertisingIdentifier) {
    }
}
