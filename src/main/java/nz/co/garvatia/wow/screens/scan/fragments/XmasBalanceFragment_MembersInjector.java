/*
 * Static setters that assign a ConfigManager or Analytics directly to XmasBalanceFragment's
 * fields; each call overwrites the field, nulls included, in any order.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.ConfigManager;

public abstract class XmasBalanceFragment_MembersInjector {
  public static void injectConfigManager(XmasBalanceFragment fragment,
      ConfigManager configManager) {
    fragment.configManager = configManager;
  }

  public static void injectAnalytics(XmasBalanceFragment fragment, Analytics analytics) {
    fragment.analytics = analytics;
  }
}
