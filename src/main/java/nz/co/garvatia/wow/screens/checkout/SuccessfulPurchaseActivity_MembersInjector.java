/*
 * Sets a SuccessfulPurchaseActivity's appReviewManager field directly to the supplied
 * AppReviewManager, without checking either argument.
 */
package nz.co.garvatia.wow.screens.checkout;

import nz.co.garvatia.wow.managers.AppReviewManager;

public abstract class SuccessfulPurchaseActivity_MembersInjector {
  public static void injectAppReviewManager(SuccessfulPurchaseActivity instance,
      AppReviewManager appReviewManager) {
    instance.appReviewManager = appReviewManager;
  }
}
