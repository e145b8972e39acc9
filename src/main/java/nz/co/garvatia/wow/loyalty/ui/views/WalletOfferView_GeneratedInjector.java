/*
 * Declares the single method through which a WalletOfferView receives its injected members.
 */
package nz.co.garvatia.wow.loyalty.ui.views;

public interface WalletOfferView_GeneratedInjector {
  void injectWalletOfferView(
      WalletOfferView walletOfferView);
}
