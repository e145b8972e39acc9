// Stand-in for SFMCSdk of the Marketing Cloud SDK: configure starts the push module and holds the contact identity; requests made before it wait for it.
package com.salesforce.marketingcloud.sfmcsdk;

import android.content.Context;

import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity;
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel;
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener;

import java.util.ArrayList;
import java.util.List;

public class SFMCSdk {

    public interface ReadyListener {
        void ready(SFMCSdk sdk);
    }

    public interface InitListener {
        void complete(InitStatus initStatus);
    }

    /** status is 1 when the modules started and -1 when they did not. */
    public static class InitStatus {
        private final int status;

        InitStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    private static SFMCSdk instance;
    private static final List<ReadyListener> waiting = new ArrayList<>();

    private final Identity identity = new Identity();
    private final MarketingCloudSdk pushModule;

    private SFMCSdk(Context context, SFMCSdkModuleConfig config) {
        pushModule = new MarketingCloudSdk(context.getApplicationContext(), config.getPushModuleConfig(), identity);
    }

    public static void configure(Context context, SFMCSdkModuleConfig config, InitListener listener) {
        if (config.getPushModuleConfig() == null) {
            listener.complete(new InitStatus(-1));
            return;
        }
        List<ReadyListener> ready;
        synchronized (SFMCSdk.class) {
            instance = new SFMCSdk(context, config);
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        listener.complete(new InitStatus(1));
        for (ReadyListener readyListener : ready) {
            readyListener.ready(instance);
        }
    }

    public static void requestSdk(ReadyListener listener) {
        SFMCSdk sdk;
        synchronized (SFMCSdk.class) {
            sdk = instance;
            if (sdk == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    /**
     * Empty: the level and listener are ignored, whereas the SFMC SDK applies them to its logging.
     */
    public static void setLogging(LogLevel level, LogListener listener) {
    }

    public Identity getIdentity() {
        return identity;
    }

    /** Hands over the push module. */
    public void mp(MarketingCloudSdk.WhenReadyListener listener) {
        listener.ready(pushModule);
    }
}
