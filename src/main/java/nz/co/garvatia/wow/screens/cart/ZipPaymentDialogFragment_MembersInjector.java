/*
 * Static setter that assigns the given ConfigManager to the ZipPaymentDialogFragment instance's
 * configManager field.
 */
package nz.co.garvatia.wow.screens.cart;

import nz.co.garvatia.wow.ConfigManager;

public abstract class ZipPaymentDialogFragment_MembersInjector {
  public static void injectConfigManager(ZipPaymentDialogFragment instance,
      ConfigManager configManager) {
    instance.configManager = configManager;
  }
}
