// Stand-in for PiCart of the Marketing Cloud SDK: the items of a tracked cart.
package com.salesforce.marketingcloud.analytics;

import java.util.List;

public class PiCart {

    private final List<PiCartItem> cartItems;

    public PiCart(List<PiCartItem> cartItems) {
        this.cartItems = cartItems;
    }

    @Override
    public String toString() {
        return "PiCart" + cartItems;
    }
}
