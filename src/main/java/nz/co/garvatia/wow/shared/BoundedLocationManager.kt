/*
 * Ties location updates to a lifecycle owner: the factory builds an instance, and the instance
 * registers itself as an observer. Each ON_RESUME fetches the system LocationManager. If both
 * location permissions are granted and the user's saved preference allows it, it subscribes one
 * listener per enabled provider (GPS and network); each ON_PAUSE removes both. Every fix from
 * either provider goes to the same BoundedLocationListener, which also hears whether location use
 * is on. The preference in UserManager is shared state: it is turned off when no provider is
 * enabled, and checkShowLocationServiceMsg turns it on.
 */
package nz.co.garvatia.wow.shared

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.helpers.ConnectivityUtil
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.scan.fragments.AbstractLocationListener

/**
 * In comparison to LocationManager, this implementation
 * 1) check ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION permissions
 * 2) assumes location servise is enabled. Otherwise not calling location listener.
 * 3) location service registers on lifecycle onResume()
 * 4) location service removes listener on lifecycle onPause()
 */
class BoundedLocationManager private constructor(
    owner: LifecycleOwner,
    val boundedLocationListener: BoundedLocationListener,
    private val context: Context?,
    private val userManager: UserManager
) : LifecycleObserver {

    /**
     * Fetched again on every resume. It stays null before the first resume, when context is null,
     * or when the service is not a LocationManager; while it is null the update requests are
     * skipped.
     */
    private var locationManager: LocationManager? = null

    /**
     * Each provider has its own listener object, so removeLocationListener can unregister each one
     * separately; both pass fixes on unchanged.
     */
    private val gpsLocationListener = object : AbstractLocationListener() {
        override fun onLocationChanged(location: Location) {
            boundedLocationListener.locationChanged(location)
        }
    }

    private val networkLocationListener = object : AbstractLocationListener() {
        override fun onLocationChanged(location: Location) {
            boundedLocationListener.locationChanged(location)
        }
    }

    init {
        // Registers at construction, so ON_RESUME and ON_PAUSE start and stop listening with no
        // further calls. It follows the listeners, since an owner that is already resumed gets
        // ON_RESUME here.
        owner.lifecycle.addObserver(this)
    }

    /**
     * Does nothing at all when context is null. Otherwise it first tells the listener whether
     * location use is on, then subscribes. If either permission is missing, it reports false and
     * subscribes nothing.
     */
    private fun checkListenToLocationUpdate() {
        context?.let {
            if ((ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED)
            ) {
                if (userManager.useCurrentLocation()) {
                    if (ConnectivityUtil.isAnyLocationProviderEnabled) {
                        boundedLocationListener.locationPermissionChanged(true)
                    } else {
                        // The user opted in but every provider is off, so the preference is reset;
                        // the check below then fails and nothing is subscribed.
                        userManager.saveUseCurrentLocation(false)
                        boundedLocationListener.locationPermissionChanged(false)
                    }
                } else {
                    boundedLocationListener.locationPermissionChanged(false)
                }
                if (userManager.useCurrentLocation()) {
                    try {
                        if (ConnectivityUtil.isGpsLocationEnabled) {
                            // Updates come at most every 200 ms and after at least 10 m of
                            // movement. A failure here is only logged and does not stop the
                            // network request below.
                            locationManager?.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 200L, 10f, gpsLocationListener
                            )
                        }
                    } catch (ex: Exception) {
                        Log.e("LocManager", "Error while listing to GPS location updates", ex)
                    }
                    try {
                        if (ConnectivityUtil.isNetworkLocationEnabled) {
                            locationManager?.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                200L,
                                10f,
                                networkLocationListener
                            )
                        }
                    } catch (ex: Exception) {
                        Log.e("LocManager", "Error while listing to Network location updates", ex)
                    }
                }
            } else {
                boundedLocationListener.locationPermissionChanged(false)
            }
        }
    }

    companion object {
        fun bindLocationListenerIn(
            lifecycleOwner: LifecycleOwner,
            locationListener: BoundedLocationListener,
            context: Context?,
            userManager: UserManager
        ): BoundedLocationManager {
            return BoundedLocationManager(
                owner = lifecycleOwner,
                boundedLocationListener = locationListener,
                context = context,
                userManager = userManager
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun addLocationListener() {
        // The as? cast yields null instead of throwing when the service is missing or of another
        // type.
        locationManager =
            context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        checkListenToLocationUpdate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun removeLocationListener() {
        // Each removal sits in its own try, so a failure on GPS still lets the network listener be
        // removed.
        try {
            locationManager?.removeUpdates(gpsLocationListener)
        } catch (ex: Exception) {
            Log.e("LocManager", "Error while Stopping location updates", ex)
        }

        try {
            locationManager?.removeUpdates(networkLocationListener)
        } catch (ex: Exception) {
            Log.e("LocManager", "Error while Stopping location updates", ex)
        }
    }

    /**
     * With both providers off and a context present, it shows a dialog that offers the system
     * location settings and reports false, leaving the preference unchanged. Otherwise it saves
     * the preference as on and runs the same check used on resume, so it still reports false if a
     * permission is missing.
     */
    fun checkShowLocationServiceMsg() {
        val gpsLocationEnabled = ConnectivityUtil.isGpsLocationEnabled
        val networkLocationEnabled = ConnectivityUtil.isNetworkLocationEnabled
        if (!gpsLocationEnabled && !networkLocationEnabled && context != null) {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.error_no_location_services)
                .setMessage(R.string.enable_location_services_prompt)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    context?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show()
            boundedLocationListener.locationPermissionChanged(false)
        } else {
            userManager.saveUseCurrentLocation(true)
            checkListenToLocationUpdate()
        }
    }

}
