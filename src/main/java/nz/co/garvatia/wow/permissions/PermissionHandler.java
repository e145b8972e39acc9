/*
 * Declares checks that report whether notifications are enabled, or try to make sure they are.
 */
package nz.co.garvatia.wow.permissions;

public interface PermissionHandler {
    boolean isNotificationChannelEnabled(int permission);

    boolean ensureNotificationChannelEnabled(String permissionName);

}
