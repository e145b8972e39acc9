/*
 * Declares one method through which an AddCouponDialogFragment instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.cart;

public interface AddCouponDialogFragment_GeneratedInjector {
  void injectAddCouponDialogFragment(
      AddCouponDialogFragment addCouponDialogFragment);
}
