// Stand-in for the data-management SDK's core that KruxEventAggregator drives: there is no data-management service here, so set-up, events and consent go nowhere and no segments come back.
package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

import com.tornerix.androidsdk.b.d;

class l {

    private static final l INSTANCE = new l();

    static l a() {
        return INSTANCE;
    }

    void a(Context context) {
    }

    void a(String dataSourceId, KruxSegments segments, boolean isAutoTrackEnabled, String flavorType,
            String consentApiUrl, KruxConsentCallback callback) {
    }

    void a(Object event) {
    }

    void a(Bundle bundle, d requestType) {
    }
}
