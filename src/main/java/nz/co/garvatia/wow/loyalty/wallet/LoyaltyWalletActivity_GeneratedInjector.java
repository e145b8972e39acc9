/*
 * Declares the single method through which a LoyaltyWalletActivity receives its injected members.
 */
package nz.co.garvatia.wow.loyalty.wallet;

public interface LoyaltyWalletActivity_GeneratedInjector {
  void injectLoyaltyWalletActivity(
      LoyaltyWalletActivity loyaltyWalletActivity);
}
