/*
 * Declares one no-argument callback, onOnlineOverlayExit, that an implementer runs when the online
 * overlay is exited.
 */
package nz.co.garvatia.wow.loyalty.ui;

public interface OnlineOverlayActionListener {
    void onOnlineOverlayExit();
}
