/*
 * Declares one no-argument callback, onNpsRedirect, that an implementer runs when that redirect
 * action happens.
 */
package nz.co.garvatia.wow.loyalty.ui;

public interface NpsRedirectActionListener {
    void onNpsRedirect();
}
