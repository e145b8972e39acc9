/*
 * Two static helpers write an Analytics and a ConfigManager into a LoginFragment's fields; neither
 * reads the other field, so they can run in any order.
 */
package nz.co.garvatia.wow.screens.login;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.ConfigManager;

public abstract class LoginFragment_MembersInjector {

  public static void injectAnalytics(LoginFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectConfigManager(LoginFragment instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }
}
