/*
 * Static setters that write a StoreManager, UserManager or Analytics straight into the matching
 * ScanOnboardingFragment field.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.infrastructure.store.StoreManager;
import nz.co.garvatia.wow.managers.impl.UserManager;

public abstract class ScanOnboardingFragment_MembersInjector {
  /**
   * None of the setters depends on another, so call order is free; each stores its argument
   * unchecked, null included, and replaces any earlier value.
   */
  public static void injectStoreManager(ScanOnboardingFragment fragment,
      StoreManager storeManager) {
    fragment.storeManager = storeManager;
  }

  public static void injectUserManager(ScanOnboardingFragment fragment, UserManager userManager) {
    fragment.userManager = userManager;
  }

  public static void injectAnalytics(ScanOnboardingFragment fragment, Analytics analytics) {
    fragment.analytics = analytics;
  }
}
