/*
 * Declares one method that injects members into a given GiftCardFragment.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

public interface GiftCardFragment_GeneratedInjector {
  void injectGiftCardFragment(GiftCardFragment giftCardFragment);
}
