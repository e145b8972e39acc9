/*
 * Two callbacks that take a Product, one to add it and one to remove it.
 */
package com.synovo.productlisting.deals;

import com.drateza.middleware.models.response.product.Product;

public interface WishListActionListener {
    void addToWishList(Product product);

    void removeFromWishList(Product product);
}
