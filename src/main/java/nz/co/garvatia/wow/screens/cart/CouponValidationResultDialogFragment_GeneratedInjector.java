/*
 * Declares one method through which a CouponValidationResultDialogFragment instance receives its
 * injected members.
 */
package nz.co.garvatia.wow.screens.cart;

public interface CouponValidationResultDialogFragment_GeneratedInjector {
  void injectCouponValidationResultDialogFragment(
      CouponValidationResultDialogFragment couponValidationResultDialogFragment);
}
