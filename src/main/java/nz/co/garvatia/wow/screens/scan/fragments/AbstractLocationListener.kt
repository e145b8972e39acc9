package nz.co.garvatia.wow.screens.scan.fragments

import android.location.LocationListener
import android.os.Bundle

/**
 * A LocationListener that only has to handle new locations; provider and status changes are
 * ignored.
 */
abstract class AbstractLocationListener : LocationListener {

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }
}
