// Stand-in for PiCartItem of the Marketing Cloud SDK: one cart line.
package com.salesforce.marketingcloud.analytics;

public class PiCartItem {

    private final String item;
    private final int quantity;
    private final float price;

    public PiCartItem(String item, int quantity, float price) {
        this.item = item;
        this.quantity = quantity;
        this.price = price;
    }

    @Override
    public String toString() {
        return item + " x" + quantity + " @" + price;
    }
}
