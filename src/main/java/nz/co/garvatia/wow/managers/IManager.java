/*
 * Declares a single hook, onUserLogOut, inherited by CheckoutStateManager and by any other
 * interface that extends this one.
 */
package nz.co.garvatia.wow.managers;

public interface IManager {
    void onUserLogOut();
}
