/*
 * Sets a DismissNotificationReceiver's SharedPreferences and AnalyticsHub by writing each argument
 * straight into its field, one static method per dependency; nothing is checked or returned, and a
 * later call overwrites the earlier value.
 */
package nz.co.garvatia.wow.infrastructure.pushnotifications;

import android.content.SharedPreferences;

import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub;

public abstract class DismissNotificationReceiver_MembersInjector {
  public static void injectSharedPreferences(DismissNotificationReceiver instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectAnalyticsHub(DismissNotificationReceiver instance,
      AnalyticsHub analyticsHub) {
    instance.analyticsHub = analyticsHub;
  }
}
