/*
 * Static setters write each dependency straight into the matching BrowseFragment field, one method
 * per dependency. Each call replaces whatever the field held before and passes its value through
 * unchanged.
 */
package nz.co.garvatia.wow.screens.browse;

import com.drateza.analytics.Analytics;
import com.drateza.coreui.products.viewdata.PriceMapper;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.shared.AppNavigator;

public abstract class BrowseFragment_MembersInjector {
  public static void injectConfigManager(BrowseFragment instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }

  public static void injectPriceMapper(BrowseFragment instance, PriceMapper priceMapper) {
    instance.priceMapper = priceMapper;
  }

  public static void injectAnalytics(BrowseFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppNavigator(BrowseFragment instance, AppNavigator appNavigator) {
    instance.appNavigator = appNavigator;
  }
}
