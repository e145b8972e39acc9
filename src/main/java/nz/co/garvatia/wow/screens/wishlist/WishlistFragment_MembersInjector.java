/*
 * Sets five dependencies on a WishlistFragment, with one static method per field: analytics,
 * appNavigator, productListTracker, appSession and priceMapper. Each method copies its argument
 * straight into the field, without checks, so the calls can run in any order and a repeated call
 * replaces the earlier value. The fields are assigned from another class, so they cannot be
 * private in WishlistFragment.
 */
package nz.co.garvatia.wow.screens.wishlist;

import com.drateza.analytics.Analytics;
import com.drateza.coreui.analytics.ProductListTracker;
import com.drateza.coreui.products.viewdata.PriceMapper;
import com.drateza.middleware.session.AppSession;

import nz.co.garvatia.wow.shared.AppNavigator;

public abstract class WishlistFragment_MembersInjector {
  public static void injectAnalytics(WishlistFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppNavigator(WishlistFragment instance, AppNavigator appNavigator) {
    instance.appNavigator = appNavigator;
  }

  public static void injectProductListTracker(WishlistFragment instance,
      ProductListTracker productListTracker) {
    instance.productListTracker = productListTracker;
  }

  public static void injectAppSession(WishlistFragment instance, AppSession appSession) {
    instance.appSession = appSession;
  }

  public static void injectPriceMapper(WishlistFragment instance, PriceMapper priceMapper) {
    instance.priceMapper = priceMapper;
  }
}
