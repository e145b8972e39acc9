/*
 * Assigns the Analytics and ConfigManager dependencies directly into a ProductDetailOfferView's
 * fields, one static method each, without checking for null.
 */
package nz.co.garvatia.wow.loyalty.ui.views;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.ConfigManager;

public abstract class ProductDetailOfferView_MembersInjector {
  public static void injectAnalytics(ProductDetailOfferView instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectConfigManager(ProductDetailOfferView instance,
      ConfigManager configManager) {
    instance.configManager = configManager;
  }
}
