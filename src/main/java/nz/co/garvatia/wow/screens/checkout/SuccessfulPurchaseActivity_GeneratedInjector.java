package nz.co.garvatia.wow.screens.checkout;

public interface SuccessfulPurchaseActivity_GeneratedInjector {
  /**
   * Supplies this activity's injected fields after the activity is created.
   */
  void injectSuccessfulPurchaseActivity(SuccessfulPurchaseActivity successfulPurchaseActivity);
}
