/*
 * Reports network and location-provider state through system services reached via the app
 * instance, re-reading it on every property access. isConnected and isDisconnected are not
 * opposites: a missing active network makes both false, and a read failure makes isConnected true.
 */
package nz.co.garvatia.wow.infrastructure.helpers

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import nz.co.garvatia.wow.WarehouseApp

@Suppress("unused")
object ConnectivityUtil {

    val isConnected: Boolean
        get() = isNetworkConnected()

    val isDisconnected: Boolean
        get() = isNetworkDisconnected()

    val isGpsLocationEnabled: Boolean
        get() = isEnabled(LocationManager.GPS_PROVIDER)

    val isNetworkLocationEnabled: Boolean
        get() = isEnabled(LocationManager.NETWORK_PROVIDER)

    val isAnyLocationProviderEnabled: Boolean
        get() = isGpsLocationEnabled || isNetworkLocationEnabled

    /**
     * Safe casts make a missing app instance or service yield false, as does any exception from
     * the provider query.
     */
    private fun isEnabled(provider: String): Boolean {
        return try {
            val locationManager = WarehouseApp.instance
                ?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            locationManager?.isProviderEnabled(provider) ?: false
        } catch (e: Exception) {
            false
        }
    }

    private fun isNetworkConnected(): Boolean {
        return try {
            // A null app instance makes this non-null cast throw, which falls into the catch and
            // reports connected.
            val connMgr = WarehouseApp.instance
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connMgr.activeNetworkInfo
            networkInfo != null && networkInfo.isConnected
        } catch (e: Exception) {
            // Treat the device as connected when the network state can't be read
            true
        }
    }

    private fun isNetworkDisconnected(): Boolean {
        return try {
            val connMgr = WarehouseApp.instance
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connMgr.activeNetworkInfo
            // True only when a network exists but is neither connected nor connecting, so a
            // connecting network is not counted as disconnected.
            networkInfo != null && !networkInfo.isConnectedOrConnecting
        } catch (e: Exception) {
            false
        }
    }
}
