// Stand-in for MarketingCloudSdk of the Marketing Cloud SDK: the push module that SFMCSdk.configure starts; no Marketing Cloud back end.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.analytics.AnalyticsManager;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class MarketingCloudSdk {

    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    private final AnalyticsManager analyticsManager = new AnalyticsManager();
    private final PushMessageManager pushMessageManager;
    private final RegistrationManager registrationManager = new RegistrationManager();
    private final Identity moduleIdentity;

    public MarketingCloudSdk(Context context, MarketingCloudConfig config, Identity identity) {
        pushMessageManager = new PushMessageManager(context, config);
        moduleIdentity = identity;
    }

    /** The listener runs once SFMCSdk.configure has started the push module. */
    public static void requestSdk(WhenReadyListener listener) {
        SFMCSdk.requestSdk(sdk -> sdk.mp(listener));
    }

    /**
     * Empty, like setLogListener below: no log is written, whereas the Marketing Cloud SDK applies
     * the level and sends its log output to the listener.
     */
    public static void setLogLevel(int level) {
    }

    public static void setLogListener(MCLogListener listener) {
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public Identity getModuleIdentity() {
        return moduleIdentity;
    }

    public JSONObject getSdkState() {
        JSONObject state = new JSONObject();
        try {
            state.put("deviceId", registrationManager.getDeviceId());
            state.put("pushToken", pushMessageManager.getPushToken());
            state.put("profileId", moduleIdentity.getProfileId());
        } catch (JSONException ignored) {
        }
        return state;
    }

    public static class RegistrationManager {
        private final String deviceId = UUID.randomUUID().toString();

        public String getDeviceId() {
            return deviceId;
        }
    }
}
