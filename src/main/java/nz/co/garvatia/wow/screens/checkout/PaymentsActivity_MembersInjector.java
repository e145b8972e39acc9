/*
 * Assigns dependencies into a PaymentsActivity, with one static method per field: its
 * CheckoutStateManager and its AppReviewManager. Each method touches only its own field, so they
 * can be called in any order.
 */
package nz.co.garvatia.wow.screens.checkout;

import nz.co.garvatia.wow.managers.AppReviewManager;
import nz.co.garvatia.wow.managers.CheckoutStateManager;

public abstract class PaymentsActivity_MembersInjector {
  public static void injectCheckoutStateManager(PaymentsActivity instance,
      CheckoutStateManager checkoutStateManager) {
    instance.checkoutStateManager = checkoutStateManager;
  }

  public static void injectAppReviewManager(PaymentsActivity instance,
      AppReviewManager appReviewManager) {
    instance.appReviewManager = appReviewManager;
  }
}
