/*
 * Writes the given Analytics straight into a StorePickerDialog's analytics field, with no other
 * effect.
 */
package nz.co.garvatia.wow.screens.stores;

import com.drateza.analytics.Analytics;

public abstract class StorePickerDialog_MembersInjector {
  public static void injectAnalytics(StorePickerDialog instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
