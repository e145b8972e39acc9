/*
 * Declares the one method through which a LoyaltyOnlineOverlayActivity instance receives its
 * dependencies.
 */
package nz.co.garvatia.wow.loyalty.ui;

public interface LoyaltyOnlineOverlayActivity_GeneratedInjector {
  void injectLoyaltyOnlineOverlayActivity(LoyaltyOnlineOverlayActivity loyaltyOnlineOverlayActivity);
}
