/*
 * Declares the one method through which a CheckoutSurveyFragment receives its dependencies.
 */
package nz.co.garvatia.wow.screens.checkout;

public interface CheckoutSurveyFragment_GeneratedInjector {
  void injectCheckoutSurveyFragment(CheckoutSurveyFragment checkoutSurveyFragment);
}
