/*
 * Static helpers that each assign one dependency directly into a field of a
 * ProductFilterChildrenFragment. They are independent of each other, so callers may use them in
 * any order. Calling one again replaces the earlier reference.
 */
package nz.co.garvatia.wow.screens.search;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub;

public final class ProductFilterChildrenFragment_MembersInjector {
  public static void injectAnalytics(ProductFilterChildrenFragment instance,
      Analytics analytics) {
    // A direct write like this only compiles because the field is not private and both classes are
    // in the same package.
    instance.analytics = analytics;
  }

  public static void injectAnalyticsHub(ProductFilterChildrenFragment instance,
      AnalyticsHub analyticsHub) {
    instance.analyticsHub = analyticsHub;
  }

  public static void injectConfigManager(ProductFilterChildrenFragment instance,
      ConfigManager configManager) {
    instance.configManager = configManager;
  }
}
