/*
 * Static setters that write a UserManager, Analytics or StoreManager straight into the matching
 * ScannerLandingFragment field.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.infrastructure.store.StoreManager;
import nz.co.garvatia.wow.managers.impl.UserManager;

public abstract class ScannerLandingFragment_MembersInjector {
  /**
   * Each setter only assigns its own field, so call order is free; arguments are stored unchecked,
   * null included, and repeat calls overwrite.
   */
  public static void injectUserManager(ScannerLandingFragment fragment, UserManager userManager) {
    fragment.userManager = userManager;
  }

  public static void injectAnalytics(ScannerLandingFragment fragment, Analytics analytics) {
    fragment.analytics = analytics;
  }

  public static void injectStoreManager(ScannerLandingFragment fragment,
      StoreManager storeManager) {
    fragment.storeManager = storeManager;
  }
}
