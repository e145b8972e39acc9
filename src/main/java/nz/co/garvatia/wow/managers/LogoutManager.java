/*
 * Declares a single no-argument logout operation and leaves every step of it to the
 * implementation.
 */
package nz.co.garvatia.wow.managers;

public interface LogoutManager {
    void logout();
}
