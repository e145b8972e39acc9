/*
 * Lets the user pick the store used for scanning, either by hand through a store picker dialog or
 * automatically by listening to GPS and network location updates and choosing the nearest store in
 * a list loaded from storeManager. The store list is requested as soon as the fragment is created
 * and arrives later on the main thread. Each accepted location fix runs a nearest-store search,
 * and the chosen branch is saved through userManager. The fields stores, currentBestLocation and
 * shortestDistance are shared across these paths, and shortestDistance is passed to the scanner
 * activity. Location updates are stopped on pause, when the page is hidden, and when a store is
 * picked by hand.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import androidx.fragment.app.Fragment
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.StoreLocationsContainer

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.helpers.ConnectivityUtil
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.scan.BarcodeScannerActivity
import nz.co.garvatia.wow.screens.stores.StorePickerDialog
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.IPermissionCallback
import nz.co.garvatia.wow.utils.Utils

@AndroidEntryPoint(Fragment::class)
class ScannerLandingFragment : Hilt_ScannerLandingFragment(), StorePickerDialog.OnStoreLocationSelectedListener {

    @Inject
    lateinit var analytics: Analytics
    /**
     * Null if there was no activity at onCreate; every call goes through ?., so location updates
     * are then skipped without error.
     */
    private var locationManager: LocationManager? = null
    /**
     * Stays null until the first non-empty result arrives; a later empty or null result never
     * replaces a loaded list.
     */
    private var stores: List<StoreLocation>? = null
    /**
     * Distance in metres from the best fix to the selected store; -1f means unknown. It is set by
     * findNearestBranch or onStoreLocationSelected and sent to the scanner as the
     * "ShortestDistance" extra.
     */
    private var shortestDistance = -1f
    private lateinit var mStoreName: TextView
    private lateinit var mCurrentLocationSwitch: Switch
    /**
     * The last fix accepted by Utils.isBetterLocation; stopping updates does not reset it, so
     * later fixes are still compared against it.
     */
    private var currentBestLocation: Location? = null
    private var selectedBranchId: String? = null
    private var selectedBranchName: String? = null

    /**
     * Each call to populateStoreLocations adds one more subscription here.
     */
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var storeManager: StoreManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: Context? = this.activity
        locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // Requested before any view exists; the result is applied only if the fragment is still
        // added when it arrives.
        populateStoreLocations()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scan_landing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wireControls(view)

        // Shows the saved branch straight away so the label is filled before any location fix.
        val hasLastKnownLocation = userManager.hasLastKnownLocation()
        if (hasLastKnownLocation) {
            selectedBranchId = userManager.lastKnownBranchId
            selectedBranchName = userManager.lastKnownBranchName
            mStoreName.text = selectedBranchName
        }

        // The listener is attached after wireControls has set the initial checked state, so
        // restoring the switch does not re-run the permission flow. Any later change of isChecked
        // in code fires this listener, including its analytics event.
        mCurrentLocationSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                turnOnLocation()
                analytics.googleTracker().trackGAEvent("Scan", "Auto-locate Store", "Yes", 0)
            } else {
                userManager.saveUseCurrentLocation(false)
                stopLocationUpdate()
                analytics.googleTracker().trackGAEvent("Scan", "Auto-locate Store", "No", 0)
            }
        }

        // The flag is removed after use so that a recreated view does not start location updates
        // again.
        if (arguments?.getBoolean("scanLandingSel", false) == true) {
            checkListenToLocationUpdate()
            arguments?.remove("scanLandingSel")
        }
    }

    /**
     * Does nothing unless the host is an AbstractBaseActivity; the provider check runs only after
     * the permission callback reports the grant.
     */
    private fun turnOnLocation() {
        if (activity is AbstractBaseActivity)
            (activity as AbstractBaseActivity).checkShowLocationPermission(object : IPermissionCallback {
                override fun onGuarantee() {
                    checkShowLocationServiceMsg()
                }
            })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Guarded because the hint can be set while the fragment has no activity or is not added.
        if (activity != null && isAdded) {

            updateBranchName()
            if (isVisibleToUser) {
                (activity as? ScanOnboardingFragment.ScanListener)?.onScanBegin()
                // Retries the store fetch if an earlier one gave nothing, so the nearest-store
                // search has data.
                if (stores == null || stores!!.isEmpty()) {
                    populateStoreLocations()
                }
                checkListenToLocationUpdate()
            } else {
                (activity as? ScanOnboardingFragment.ScanListener)?.onScanEnd()
                stopLocationUpdate()
            }
        }
    }

    private fun updateBranchName() {
        if (activity != null && isAdded) {
            if (userManager.hasLastKnownLocation()) {
                selectedBranchId = userManager.lastKnownBranchId
                selectedBranchName = userManager.lastKnownBranchName
                mStoreName.text = selectedBranchName
            }
        }
    }

    private fun wireControls(view: View) {
        mCurrentLocationSwitch = view.findViewById(R.id.use_current_location_switch)
        mStoreName = view.findViewById(R.id.store_name)
        view.findViewById<View>(R.id.change_store).setOnClickListener { showStorePicker() }
        view.findViewById<View>(R.id.activate_scanner).setOnClickListener { activateScanner() }

        if (userManager.useCurrentLocation()) {
            mCurrentLocationSwitch.isChecked = true
        }
    }

    /**
     * Scanning needs a saved branch; without one, only an explanatory dialog is shown.
     */
    private fun activateScanner() {
        if (!userManager.hasLastKnownLocation()) {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.no_store_selected)
                .setMessage(R.string.no_store_selected_please_wait)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show()
            return
        }
        if (userManager.useCurrentLocation()) {
            analytics.googleTracker().trackGAEvent(analyticsName, "Start Scanner", "Auto location", 200)
        } else {
            analytics.googleTracker().trackGAEvent(analyticsName, "Start Scanner", "Manual location", 200)
        }
        if (activity is AbstractBaseActivity)
            (activity as AbstractBaseActivity).checkShowCameraPermission(object : IPermissionCallback {
                override fun onGuarantee() {
                    val intent = Intent(context, BarcodeScannerActivity::class.java)
                    // Brings an existing scanner activity to the front instead of stacking a new
                    // one.
                    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    // This is -1f if no distance was ever computed.
                    intent.putExtra("ShortestDistance", shortestDistance)
                    startActivity(intent)
                }
            })
    }

    /**
     * If both providers are off, it offers the system location settings and turns the switch back
     * off, which also saves the preference as off. Otherwise it saves the preference as on and
     * starts updates.
     */
    private fun checkShowLocationServiceMsg() {
        val gpsLocationEnabled = ConnectivityUtil.isGpsLocationEnabled
        val networkLocationEnabled = ConnectivityUtil.isNetworkLocationEnabled

        if (!gpsLocationEnabled && !networkLocationEnabled) {
            // notify user
            val dialog: AlertDialog = MaterialAlertDialogBuilder(
                requireActivity()
            )
                .setTitle(R.string.error_no_location_services)
                .setMessage(R.string.enable_location_services_prompt)
                .setPositiveButton(android.R.string.yes) { _, _ -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                .setNegativeButton(android.R.string.no, null)
                .create()
            dialog.show()

            mCurrentLocationSwitch.isChecked = false
        } else {
            userManager.saveUseCurrentLocation(true)
            checkListenToLocationUpdate()
        }
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdate()
    }

    /**
     * Both coarse and fine permissions are required; if either is missing, auto-locate is switched
     * off.
     */
    private fun checkListenToLocationUpdate() {
        val context: Context = activity ?: return

        if (this.activity !is AbstractBaseActivity) {
            return
        }

        val coarseLocationPermissionCheck =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fineLocationPermissionCheck =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)

        if (coarseLocationPermissionCheck != PackageManager.PERMISSION_GRANTED ||
            fineLocationPermissionCheck != PackageManager.PERMISSION_GRANTED
        ) {
            mCurrentLocationSwitch.isChecked = false
            return
        }

        // Keeps the switch in line with the saved preference, and clears the preference when no
        // provider is enabled.
        if (userManager.useCurrentLocation()) {
            if (ConnectivityUtil.isAnyLocationProviderEnabled) {
                mCurrentLocationSwitch.isChecked = true
            } else {
                userManager.saveUseCurrentLocation(false)
                mCurrentLocationSwitch.isChecked = false
            }
        } else {
            mCurrentLocationSwitch.isChecked = false
        }

        if (userManager.useCurrentLocation()) {
            // Each provider is registered in its own try, so a failure with GPS does not stop
            // network registration. Both use a minimum of 200 ms and 10 m between updates.
            try {
                if (ConnectivityUtil.isGpsLocationEnabled) {
                    locationManager?.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        200L,
                        10f,
                        gpsLocationListener
                    )

                    showLocationView()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error while listing to GPS location updates", e)
            }
            try {
                if (ConnectivityUtil.isNetworkLocationEnabled) {
                    locationManager?.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        200L,
                        10f,
                        networkLocationListener
                    )
                    showLocationView()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error while listing to Network location updates", e)
            }
        }
    }

    private fun hideLocationView() {
        // No location views to toggle
    }

    private fun showLocationView() {
        // No location views to toggle
    }

    /**
     * Removes both listeners, each in its own try, so a failure on one still lets the other be
     * removed.
     */
    private fun stopLocationUpdate() {
        hideLocationView()

        try {
            locationManager?.removeUpdates(gpsLocationListener)
        } catch (e: Exception) {
            Log.e(TAG, "Error while Stopping location updates", e)
        }

        try {
            locationManager?.removeUpdates(networkLocationListener)
        } catch (e: Exception) {
            Log.e(TAG, "Error while Stopping location updates", e)
        }
    }

    /**
     * The GPS and network listeners share one handler, so fixes from either provider compete
     * through the same best-location check.
     */
    private var gpsLocationListener: LocationListener = object : AbstractLocationListener() {
        override fun onLocationChanged(location: Location) {
            showStoreNearToLocation(location)
        }
    }

    private var networkLocationListener: LocationListener = object : AbstractLocationListener() {
        override fun onLocationChanged(location: Location) {
            showStoreNearToLocation(location)
        }
    }

    /**
     * Only a fix that beats the current best recomputes the nearest store, which also overwrites
     * shortestDistance.
     */
    private fun showStoreNearToLocation(location: Location) {
        if (Utils.isBetterLocation(location, currentBestLocation)) {
            currentBestLocation = location
            updateSelectedBranch(findNearestBranch(location))
        }
    }

    /**
     * A null branch (stores not loaded) or one without a branchId is ignored, so the label and the
     * saved branch keep their earlier value.
     */
    private fun updateSelectedBranch(selectedBranch: StoreLocation?) {
        if (selectedBranch != null) {
            if (!TextUtils.isEmpty(selectedBranch.branchId)) {
                mStoreName.text = selectedBranch.name
                userManager.saveLastKnownBranch(selectedBranch.branchId, selectedBranch.name)
                selectedBranchId = selectedBranch.branchId
                selectedBranchName = selectedBranch.name
            }
        }
    }

    /**
     * The fetch runs on the io scheduler and is observed on the main thread. Results that arrive
     * after the fragment is detached are dropped.
     */
    private fun populateStoreLocations() {
        storeManager
            .storeLocations
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { container: StoreLocationsContainer ->
                if (activity != null && isAdded) {
                    container.stores?.let {
                        if (it.isNotEmpty()) {
                            stores = container.stores
                        }
                    }
                }
            }.apply {
                compositeDisposable.add(this)
            }
    }

    /**
     * With no stores loaded, the picker is not shown; a fetch is started instead and the user has
     * to tap again.
     */
    private fun showStorePicker() {
        if (stores != null && !stores!!.isEmpty()) {
            val storePickerDialog = StorePickerDialog.newInstance()
            storePickerDialog.show(childFragmentManager, "StorePickerDialog")

            analytics.googleTracker().trackGAEvent(analyticsName, "Change Store", "Change Store", 200)
        } else {
            populateStoreLocations()
        }
    }

    private val analyticsName: String
        get() = "Scan Landing"

    /**
     * Picking a store by hand turns auto-locate off: updates stop, the switch and the saved
     * preference are cleared, and the chosen branch is saved.
     */
    override fun onStoreLocationSelected(storeLocation: StoreLocation) {

        if (activity != null && isAdded) {
            stopLocationUpdate()
            mCurrentLocationSwitch.isChecked = false

            userManager.saveUseCurrentLocation(false)
            userManager.saveLastKnownBranch(storeLocation.branchId, storeLocation.name)
            selectedBranchId = storeLocation.branchId
            selectedBranchName = storeLocation.name
            mStoreName.text = storeLocation.name

            // Distance from the last accepted fix to the chosen store, for example 0 m when they
            // coincide; -1f when there was no fix. Missing store coordinates count as 0.0.
            shortestDistance = if (currentBestLocation != null) {
                val results = FloatArray(1)
                Location.distanceBetween(
                    currentBestLocation!!.latitude, currentBestLocation!!.longitude,
                    storeLocation.latitude ?: 0.0,
                    storeLocation.longitude ?: 0.0,
                    results
                )
                results[0]
            } else {
                -1f
            }
        }
    }

    override fun onStoreLocationCancelled() {}

    /**
     * Linear scan keeping the smallest distance, with -1f marking that no store has been measured
     * yet. For example, distances 850, 320 and 1200 leave shortestDistance at 320 and return the
     * second store. Because the comparison is strict, a tie keeps the earlier store.
     */
    private fun findNearestBranch(userLocation: Location?): StoreLocation? {

        // Find nearest store
        var nearestStore: StoreLocation? = null

        if (userLocation == null) return null

        if (stores != null && !stores!!.isEmpty()) {
            shortestDistance = -1f
            for (store in stores!!) {
                val results = FloatArray(1)
                // A store with a null latitude or longitude is measured as if it sat at 0.0.
                Location.distanceBetween(
                    userLocation.latitude,
                    userLocation.longitude,
                    store.latitude ?: 0.0,
                    store.longitude ?: 0.0,
                    results
                )

                if (shortestDistance == -1f || results[0] < shortestDistance) {
                    shortestDistance = results[0]
                    nearestStore = store
                }
            }
        } else {
            // With no stores loaded, this starts a fetch and returns null, leaving
            // shortestDistance unchanged.
            populateStoreLocations()
        }

        return nearestStore
    }

    companion object {
        private val TAG = ScannerLandingFragment::class.java.simpleName
    }
}
