// Stand-in for DYRecommendationListenerItf of the personalisation SDK.
package com.weldevex.engine;

import org.json.JSONArray;

public interface DYRecommendationListenerItf {
    void onRecommendationResult(JSONArray recommendations, String widgetId);
}
