/*
 * Tells the cart context apart from the checkout context, as two constants.
 */
package nz.co.garvatia.wow.screens.checkout;

/**
 * Checkout contexts
 *
 */
public enum CheckoutContext {

    CART,

    CHECKOUT;
}
