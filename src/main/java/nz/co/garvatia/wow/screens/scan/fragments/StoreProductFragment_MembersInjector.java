/*
 * Static setters that write a StoreManager, ConfigManager, PriceMapper or Analytics straight into
 * the matching StoreProductFragment field; each touches only its own field, so they may run in any
 * order.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

import com.drateza.analytics.Analytics;
import com.drateza.coreui.products.viewdata.PriceMapper;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.infrastructure.store.StoreManager;

public abstract class StoreProductFragment_MembersInjector {
  public static void injectStoreManager(StoreProductFragment fragment,
      StoreManager storeManager) {
    fragment.storeManager = storeManager;
  }

  public static void injectConfigManager(StoreProductFragment fragment,
      ConfigManager configManager) {
    fragment.configManager = configManager;
  }

  /**
   * The PriceMapper is stored as passed, with no null check, and a second call replaces the first;
   * the other three setters behave the same way.
   */
  public static void injectPriceMapper(StoreProductFragment fragment, PriceMapper priceMapper) {
    fragment.priceMapper = priceMapper;
  }

  public static void injectAnalytics(StoreProductFragment fragment, Analytics analytics) {
    fragment.analytics = analytics;
  }
}
