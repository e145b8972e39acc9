/*
 * Declares the GroupBy tracker contract on top of Tracker: setup takes a server URL, tenant id,
 * production flag and logging string, and other calls read the visitor id, record login status,
 * and send search, cart, order and product-view beacons.
 */
package com.drateza.analytics.groupBy;

import com.groupby.tracker.AddToCartBeacon;
import com.groupby.tracker.AutoSearchBeacon;
import com.groupby.tracker.OrderBeacon;
import com.groupby.tracker.ViewProductBeacon;
import com.drateza.analytics.Tracker;

public interface GroupByAnalytics extends Tracker {
    void getGbTrackerInstance(String appServerUrl, String tenantId, boolean production, String logging);
    String getGbTrackerVisitorId();
    void setGbTrackerLoginStatus(boolean isLogged, String visitorId);
    void autoSearchEvent(AutoSearchBeacon autoSearchBeacon);
    void addToCartEvent(AddToCartBeacon addToCartBeacon);
    void orderEvent(OrderBeacon orderBeacon);
    void viewProductEvent(ViewProductBeacon viewProductBeacon);
}
