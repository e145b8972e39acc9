package nz.co.garvatia.wow.screens.cart.models;

/**
 * Type of delivery that is associated to a
 * click and collect item.
 */
public enum ClickAndCollectDeliveryType {
    TODAY, TOMORROW, OTHER;

    /**
     * Returns the fulfillment promise code for this delivery type.
     */
    public final String toFulfillmentPromiseCode() {
        // TOMORROW maps to "next-day" and OTHER maps to "standard". TODAY, and anything not
        // listed, falls through to "same-day".
        switch (this) {
            case TOMORROW:
                return "next-day";
            case OTHER:
                return "standard";
            case TODAY:
            default:
                return "same-day";
        }
    }
}
