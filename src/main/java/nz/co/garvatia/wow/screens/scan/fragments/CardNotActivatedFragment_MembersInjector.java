/*
 * Static setters that assign a ConfigManager or Analytics directly to CardNotActivatedFragment's
 * fields; each call overwrites the field, nulls included, and the order of calls doesn't matter.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.ConfigManager;

public abstract class CardNotActivatedFragment_MembersInjector {
  public static void injectConfigManager(CardNotActivatedFragment fragment,
      ConfigManager configManager) {
    fragment.configManager = configManager;
  }

  public static void injectAnalytics(CardNotActivatedFragment fragment, Analytics analytics) {
    fragment.analytics = analytics;
  }
}
