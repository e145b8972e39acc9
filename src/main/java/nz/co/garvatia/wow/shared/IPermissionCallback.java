/*
 * A single no-argument callback, onGuarantee, which passes no data to its listener.
 */
package nz.co.garvatia.wow.shared;

public interface IPermissionCallback {
    void onGuarantee();
}
