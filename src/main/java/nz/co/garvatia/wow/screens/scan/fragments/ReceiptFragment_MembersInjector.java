/*
 * Static setters that write an AnalyticsHub or Analytics directly into ReceiptFragment's fields;
 * these are two separate fields, each set by its own method without checks.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub;

public abstract class ReceiptFragment_MembersInjector {
  public static void injectAnalyticsHub(ReceiptFragment fragment, AnalyticsHub analyticsHub) {
    fragment.analyticsHub = analyticsHub;
  }

  public static void injectAnalytics(ReceiptFragment fragment, Analytics analytics) {
    fragment.analytics = analytics;
  }
}
