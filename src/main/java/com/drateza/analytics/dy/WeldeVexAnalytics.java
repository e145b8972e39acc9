/*
 * Declares how filter item selections are reported to analytics, as name–value pairs.
 */
package com.drateza.analytics.dy;

public interface WeldeVexAnalytics {

    void trackFilterItems(String name, String value);
}
