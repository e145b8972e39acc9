/*
 * Declares the one method through which a LoyaltyOloFragment instance receives its dependencies.
 */
package nz.co.garvatia.wow.loyalty.ui;

public interface LoyaltyOloFragment_GeneratedInjector {
  void injectLoyaltyOloFragment(LoyaltyOloFragment loyaltyOloFragment);
}
