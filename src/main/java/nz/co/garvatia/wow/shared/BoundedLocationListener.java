/*
 * Callback for location updates and for changes to location permission.
 */
package nz.co.garvatia.wow.shared;

import android.location.Location;

public interface BoundedLocationListener {
    void locationChanged(Location location);
    void locationPermissionChanged(boolean enabled);
}
