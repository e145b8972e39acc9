/*
 * Declares one method through which a ZipPaymentDialogFragment instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.cart;

public interface ZipPaymentDialogFragment_GeneratedInjector {
  void injectZipPaymentDialogFragment(
      ZipPaymentDialogFragment zipPaymentDialogFragment);
}
