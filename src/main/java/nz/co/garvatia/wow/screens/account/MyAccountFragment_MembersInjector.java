/*
 * Each static method writes one dependency straight into the matching field of a
 * MyAccountFragment. Those fields must therefore be non-private, and the fragment must be injected
 * before it reads them. The methods do not depend on each other and can run in any order.
 * @InjectedFieldSignature on each one records the exact field it fills.
 */
package nz.co.garvatia.wow.screens.account;

import com.drateza.analytics.Analytics;
import com.drateza.coreui.analytics.ProductListTracker;
import com.drateza.coreui.products.viewdata.PriceMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.shared.AppNavigator;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public abstract class MyAccountFragment_MembersInjector {

  @InjectedFieldSignature("nz.co.garvatia.wow.screens.account.MyAccountFragment.appNavigator")
  public static void injectAppNavigator(MyAccountFragment instance, AppNavigator appNavigator) {
    // Plain assignment with no null check: passing null leaves the field null, and a later call
    // replaces the earlier value.
    instance.appNavigator = appNavigator;
  }

  @InjectedFieldSignature("nz.co.garvatia.wow.screens.account.MyAccountFragment.configManager")
  public static void injectConfigManager(MyAccountFragment instance,
      ConfigManager configManager) {
    instance.configManager = configManager;
  }

  @InjectedFieldSignature("nz.co.garvatia.wow.screens.account.MyAccountFragment.priceMapper")
  public static void injectPriceMapper(MyAccountFragment instance, PriceMapper priceMapper) {
    instance.priceMapper = priceMapper;
  }

  @InjectedFieldSignature("nz.co.garvatia.wow.screens.account.MyAccountFragment.analytics")
  public static void injectAnalytics(MyAccountFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("nz.co.garvatia.wow.screens.account.MyAccountFragment.productListTracker")
  public static void injectProductListTracker(MyAccountFragment instance,
      ProductListTracker productListTracker) {
    instance.productListTracker = productListTracker;
  }
}
