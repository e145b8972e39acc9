/*
 * Seven static setters each write one dependency straight into the matching field of a given
 * RegistrationFragment, with no checks on the value passed. None reads another field, so the calls
 * may run in any order, but a field holds its dependency only after its own setter has run.
 */
package nz.co.garvatia.wow.screens.login;

import com.drateza.analytics.Analytics;
import com.drateza.coreui.analytics.ProductListTracker;
import com.drateza.coreui.products.viewdata.PriceMapper;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.infrastructure.store.StoreManager;
import nz.co.garvatia.wow.managers.impl.UserManager;
import nz.co.garvatia.wow.shared.AppNavigator;

public abstract class RegistrationFragment_MembersInjector {

  /**
   * A second call overwrites the tracker already stored, as every setter here does.
   */
  public static void injectProductListTracker(RegistrationFragment instance,
      ProductListTracker productListTracker) {
    instance.productListTracker = productListTracker;
  }

  public static void injectStoreManager(RegistrationFragment instance, StoreManager storeManager) {
    instance.storeManager = storeManager;
  }

  public static void injectUserManager(RegistrationFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectAnalytics(RegistrationFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectConfigManager(RegistrationFragment instance,
      ConfigManager configManager) {
    instance.configManager = configManager;
  }

  /**
   * PriceMapper and ProductListTracker come from the coreui packages, while StoreManager and
   * UserManager come from the app's own packages; all are assigned the same way.
   */
  public static void injectPriceMapper(RegistrationFragment instance, PriceMapper priceMapper) {
    instance.priceMapper = priceMapper;
  }

  public static void injectAppNavigator(RegistrationFragment instance, AppNavigator appNavigator) {
    instance.appNavigator = appNavigator;
  }
}
