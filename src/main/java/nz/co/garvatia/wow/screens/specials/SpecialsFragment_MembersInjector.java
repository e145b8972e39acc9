/*
 * Writes a ConfigManager, an AppNavigator and an Analytics into the matching fields of a
 * SpecialsFragment. Each setter touches only its own field, so they can run in any order, and
 * leaving one uncalled leaves that field as it was.
 */
package nz.co.garvatia.wow.screens.specials;

import com.drateza.analytics.Analytics;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.shared.AppNavigator;

public abstract class SpecialsFragment_MembersInjector {
  public static void injectConfigManager(SpecialsFragment instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }

  public static void injectAppNavigator(SpecialsFragment instance, AppNavigator appNavigator) {
    instance.appNavigator = appNavigator;
  }

  public static void injectAnalytics(SpecialsFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
