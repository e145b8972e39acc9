// Stand-in for DYApi, the public API of the personalisation SDK: there is no personalisation service here, so the SDK is ready at once with nothing to serve (no smart objects, no recommendations) and keeps one user id of its own.
package com.weldevex.dyapi;

import com.weldevex.engine.DYPageContext;
import com.weldevex.engine.DYRecommendationListenerItf;
import com.weldevex.listener.itf.DYListenerItf;
import com.weldevex.state.DYExperimentsState;

import org.json.JSONObject;

import java.util.UUID;

public class DYApi {

    private final String dyId = UUID.randomUUID().toString();

    public void setListener(DYListenerItf listener) {
        listener.experimentsReadyWithState(DYExperimentsState.DY_READY_NO_UPDATE_NEEDED);
    }

    public void enableDeveloperLogs(boolean enable) {
    }

    /** Returns false: the request is not sent and the listener is not called. */
    public boolean sendRecommendationsRequest(String widgetId, DYPageContext context, boolean itemsIdOnly,
            DYRecommendationListenerItf listener, int startIndex, int count) {
        return false;
    }

    /** Null: no smart object is known. */
    public JSONObject getSmartObjectData(String smartObjectId) {
        return null;
    }

    public String getDyId() {
        return dyId;
    }
}
