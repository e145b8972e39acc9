/*
 * Declares the one method through which a PaymentsActivity receives its dependencies.
 */
package nz.co.garvatia.wow.screens.checkout;

public interface PaymentsActivity_GeneratedInjector {
  void injectPaymentsActivity(PaymentsActivity paymentsActivity);
}
