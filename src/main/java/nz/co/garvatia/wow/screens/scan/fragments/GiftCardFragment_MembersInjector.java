/*
 * Static setters that write a ConfigManager or Analytics directly into GiftCardFragment's fields;
 * values are stored unchecked, and either setter may run first.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.ConfigManager;

public abstract class GiftCardFragment_MembersInjector {
  public static void injectConfigManager(GiftCardFragment fragment, ConfigManager configManager) {
    fragment.configManager = configManager;
  }

  public static void injectAnalytics(GiftCardFragment fragment, Analytics analytics) {
    fragment.analytics = analytics;
  }
}
