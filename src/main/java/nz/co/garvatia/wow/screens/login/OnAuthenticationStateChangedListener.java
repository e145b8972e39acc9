/*
 * Callback with one no-argument method for signalling successful authentication; no user or result
 * data is passed.
 */
package nz.co.garvatia.wow.screens.login;

public interface OnAuthenticationStateChangedListener {
    void onAuthenticationSucceeded();
}
