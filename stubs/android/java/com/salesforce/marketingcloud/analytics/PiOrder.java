// Stand-in for PiOrder of the Marketing Cloud SDK: a converted cart.
package com.salesforce.marketingcloud.analytics;

public class PiOrder {

    private final PiCart cart;
    private final String orderNumber;
    private final float shipping;
    private final float discount;

    public PiOrder(PiCart cart, String orderNumber, float shipping, float discount) {
        this.cart = cart;
        this.orderNumber = orderNumber;
        this.shipping = shipping;
        this.discount = discount;
    }

    @Override
    public String toString() {
        return "PiOrder " + orderNumber + ": " + cart + ", shipping " + shipping + ", discount " + discount;
    }
}
