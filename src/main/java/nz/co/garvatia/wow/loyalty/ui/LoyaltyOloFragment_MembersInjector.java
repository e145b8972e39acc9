/*
 * Injects a LoyaltyOloFragment's analytics, session and configuration dependencies by assigning
 * each argument straight into the matching fragment field, one static method per field, with no
 * null check.
 */
package nz.co.garvatia.wow.loyalty.ui;

import com.drateza.analytics.Analytics;
import com.drateza.middleware.session.AppSession;

import nz.co.garvatia.wow.ConfigManager;

public abstract class LoyaltyOloFragment_MembersInjector {
  public static void injectAnalytics(LoyaltyOloFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppSession(LoyaltyOloFragment instance, AppSession appSession) {
    instance.appSession = appSession;
  }

  public static void injectConfigManager(LoyaltyOloFragment instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }
}
