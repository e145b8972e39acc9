// Stand-in for DYListenerItf of the personalisation SDK.
package com.weldevex.listener.itf;

import android.view.View;

import com.weldevex.state.DYExperimentsState;

import org.json.JSONObject;

public interface DYListenerItf {
    void onSmartObjectLoadResult(String smartObjectId, String variationId, View view);

    void onSmartActionReturned(String smartActionId, JSONObject data);

    void experimentsReadyWithState(DYExperimentsState state);
}
