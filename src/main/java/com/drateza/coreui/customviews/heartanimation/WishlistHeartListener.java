/*
 * Receives add and remove requests, each passing the WishlistHeart itself.
 */
package com.drateza.coreui.customviews.heartanimation;

public interface WishlistHeartListener {
    void addToWishlist(WishlistHeart wishlistHeart);

    void removeFromWishlist(WishlistHeart wishlistHeart);
}
