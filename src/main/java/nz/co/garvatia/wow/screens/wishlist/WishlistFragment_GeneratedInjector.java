/*
 * Declares one method that takes a WishlistFragment to be injected.
 */
package nz.co.garvatia.wow.screens.wishlist;

public interface WishlistFragment_GeneratedInjector {
  void injectWishlistFragment(WishlistFragment wishlistFragment);
}
