/*
 * Base screen for a store map: when Play services are available it sets up a map fragment, a
 * locate-me button and a marker-to-store map that subclasses fill, then sets the starting camera
 * view. Every camera framing goes through showBounds, which waits until the map view has been laid
 * out before applying bounds. The device location reaches the map in two ways. The my-location
 * layer's change listener fires once and then unhooks itself, and the button checks permission and
 * location services before reading the last known fix. Marker info windows show trading details,
 * and a chosen store action opens the dialer or a navigation link.
 */
package nz.co.garvatia.wow.screens.stores

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.clans.fab.FloatingActionButton
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.middleware.models.domain.StoreLocation
import com.synovo.stores.data.ClosedStore
import com.synovo.stores.data.Store
import com.synovo.stores.data.TradingStore

import java.util.Locale

import kotlin.math.min

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.helpers.ConnectivityUtil
import nz.co.garvatia.wow.shared.IPermissionCallback
import nz.co.garvatia.wow.shared.WHBaseActivity
import nz.co.garvatia.wow.utils.Utils

import timber.log.Timber

/**
 * Subclasses supply a layout through getMapContentLayoutId that holds R.id.map as a
 * SupportMapFragment and R.id.locate_me, and they fill locationsMap with their markers. An init
 * override that skips super leaves mapFragment and locationsMap unset.
 */
abstract class AbstractBaseMapActivity : WHBaseActivity(), StorePickerDialog.OnStoreLocationSelectedListener,
    StoreActionPickerDialog.OnStoreActionSelectedListener {

    /**
     * Stays null until init runs, and zoomToMyLocation does nothing while it is null.
     */
    private var locationManager: LocationManager? = null

    protected var isStoresFetching: Boolean = false
    protected val stores = mutableListOf<Store>()
    /**
     * When this is non-empty, init skips the default bounds and location changes no longer move
     * the camera.
     */
    protected var targetBranchId: String? = null

    /**
     * Keys are map markers. Info windows, marker clicks and the nearest-store zoom all look stores
     * up here. While it is empty, the store picker and any zoom to the user are skipped.
     */
    protected var locationsMap: MutableMap<Marker, Store> = mutableMapOf()
        private set

    /**
     * A single instance, registered in init and removed again on the first fix in
     * setCurrentLocation.
     */
    private val mOnLocationChangeListener: GoogleMap.OnMyLocationChangeListener = OnLocationChangeListener()

    protected var mapFragment: SupportMapFragment? = null
        private set
    /**
     * Holds the first fix delivered by the my-location layer.
     */
    protected var mCurrentLocation: Location? = null
        private set

    private var mLocateMe: FloatingActionButton? = null

    /**
     * Rebuilt on every read from two fixed corners, and used as the starting view when no target
     * branch is set.
     */
    private val defaultBounds: LatLngBounds
        get() = LatLngBounds.builder()
            .include(LatLng(-47.472663, 166.065903))
            .include(LatLng(-33.979809, 179.381332))
            .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getMapContentLayoutId())
        // Without Play services only the layout is shown. init is skipped, so mapFragment,
        // mLocateMe and locationManager stay null, and the later safe calls on them do nothing.
        if (checkPlayServices()) {
            init()
        }
    }

    override fun onResume() {
        super.onResume()
        // Permission or provider settings may have changed while the screen was away, so the icon
        // is refreshed.
        checkChangeGPSIcon()
    }

    /**
     * Shows the located icon only when a location permission is held and at least one provider is
     * on. Otherwise it shows the GPS-off icon.
     */
    private fun checkChangeGPSIcon() {
        if (mLocateMe == null) {
            return
        }

        if (hasLocationPermission() && ConnectivityUtil.isAnyLocationProviderEnabled) {
            mLocateMe?.setImageResource(R.drawable.ic_my_location_black_24dp)
        } else {
            mLocateMe?.setImageResource(R.drawable.ic_gps_off_black_24dp)
        }
    }

    /**
     * Either fine or coarse permission is enough.
     */
    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * The button flow asks for permission first, then checks location services, which may show a
     * settings dialog and stop here, and only then calls locateMe.
     */
    private fun startLocatingMe() {
        checkShowLocationPermission(object : IPermissionCallback {
            override fun onGuarantee() {
                if (!checkAlertLocationService()) {
                    return
                }

                locateMe()
            }
        })
    }

    /**
     * The first press turns on the my-location layer, and the change listener then delivers a fix.
     * Once the layer is on, a press zooms straight to the last known fix.
     */
    private fun locateMe() {
        mapFragment?.getMapAsync { googleMap ->
            if (googleMap.isMyLocationEnabled) {
                zoomToMyLocation()
            } else {
                enableLocation(true)
            }
        }
    }

    private fun zoomToMyLocation() {
        if (
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Takes the better of the last known GPS and network fixes. Each provider is read in its
        // own try, so a failure in one still leaves the other usable. If neither gives a fix, the
        // camera stays where it is.
        locationManager?.apply {
            var gpsLocation: Location? = null
            try {
                if (ConnectivityUtil.isGpsLocationEnabled) {
                    gpsLocation = getLastKnownLocation(LocationManager.GPS_PROVIDER)
                }
            } catch (e: Exception) {
                Timber.e(e, "Error while listing to GPS location updates")
            }


            try {
                if (ConnectivityUtil.isNetworkLocationEnabled) {
                    val networkLocation = getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    if (networkLocation != null) {
                        // gpsLocation may still be null here, and Utils.isBetterLocation decides
                        // whether the network fix takes its place.
                        if (Utils.isBetterLocation(networkLocation, gpsLocation)) {
                            gpsLocation = networkLocation
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error while listing to Network location updates")
            }

            gpsLocation?.let { zoomToLocation(it) }
        }
    }

    private fun setMapLocationDisable() {
        enableLocation(false)
    }


    /**
     * Does nothing without permission, because the map throws a SecurityException when the
     * my-location layer is switched on without one.
     */
    private fun enableLocation(enabled: Boolean) {
        mapFragment?.getMapAsync { map ->
            if (
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return@getMapAsync
            }
            map.isMyLocationEnabled = enabled
            // The icon depends on the same permission and provider state, so it is refreshed after
            // the change.
            checkChangeGPSIcon()
        }
    }

    override fun onPause() {
        super.onPause()
        // The layer is switched off while the screen is hidden. onResume does not switch it back
        // on, so the user has to press locate-me again.
        setMapLocationDisable()
    }

    private fun selectStore() {
        // The picker is offered only once markers exist.
        if (locationsMap.isEmpty()) {
            return
        }

        val dialog = StorePickerDialog.newInstance()
        dialog.show(supportFragmentManager, "StorePickerDialog")
    }

    /**
     * Returns true only for SUCCESS. For recoverable errors it also shows the Play services error
     * dialog with request code 0.
     */
    private fun checkPlayServices(): Boolean {
        val status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                val errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0)
                errorDialog?.show()
            }
            return false
        }
        return true
    }

    /**
     * Returns false, and offers the location settings screen, when no provider is enabled, so the
     * caller stops there.
     */
    private fun checkAlertLocationService(): Boolean {
        if (!ConnectivityUtil.isAnyLocationProviderEnabled) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.error_no_location_services)
                .setMessage(R.string.enable_location_services_prompt)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show()

            return false
        }

        return true
    }

    protected open fun init() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Replaces the map, so any entries added before init are dropped.
        locationsMap = LinkedHashMap()

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mLocateMe = findViewById(R.id.locate_me)
        mLocateMe?.setOnClickListener { startLocatingMe() }

        mapFragment?.getMapAsync { map ->
            val bottomPadding = resources.getDimensionPixelSize(R.dimen.global_search_height) + 20
            val topPadding = resources.getDimensionPixelSize(R.dimen.global_search_height) * 2 + 40

            // Rotation, tilt and the built-in buttons are turned off. The custom locate-me button
            // stands in for the map's own my-location button.
            map.uiSettings.isCompassEnabled = false
            map.uiSettings.isRotateGesturesEnabled = false
            map.uiSettings.isZoomControlsEnabled = false
            map.uiSettings.isTiltGesturesEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false

            if (
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The layer starts on only if permission was already granted, and no permission
                // prompt is shown here.
                map.isMyLocationEnabled = true
            }

            map.setOnMyLocationChangeListener(mOnLocationChangeListener)
            map.setPadding(0, topPadding, 0, bottomPadding)
            // Returning false leaves the map's default handling of a my-location button click in
            // place.
            map.setOnMyLocationButtonClickListener { false }
        }

        // With a target branch set, no camera move happens here.
        if (targetBranchId.isNullOrEmpty()) {
            showBounds(defaultBounds, 0, false)
        }
    }

    internal fun showBounds(bounds: LatLngBounds, padding: Int, animate: Boolean) {
        mapFragment?.getMapAsync { map ->
            val target = mapFragment?.view
            // CameraUpdateFactory.newLatLngBounds with only a padding needs the map's size, so a
            // view that still measures zero defers the call.
            if (target != null && (target.measuredWidth == 0 || target.measuredHeight == 0)) {
                // Map has not undergone layout, view dimensions = 0. Wait until it has.
                val vto = target.viewTreeObserver
                if (vto != null && vto.isAlive) {
                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener is removed first so that it fires only once. If the
                            // observer is not alive, the request is dropped.
                            target.viewTreeObserver.removeGlobalOnLayoutListener(this)
                            // The retried call always moves the camera without animation.
                            showBounds(bounds, padding, false)
                        }
                    })
                }
                return@getMapAsync
            }

            if (animate) {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
            }
        }
    }

    private fun setCurrentLocation(location: Location?) {
        if (location == null) {
            return
        }

        mapFragment?.getMapAsync { map ->
            // Remove listener to prevent position reset
            map.setOnMyLocationChangeListener(null)
            // Only this first fix is kept and drives the camera, since later fixes no longer reach
            // this method.
            mCurrentLocation = location

            // With no markers yet, the fix is stored but the camera does not move.
            if (locationsMap.isEmpty()) {
                return@getMapAsync
            }

            zoomToLocation(mCurrentLocation)
        }
    }

    /**
     * Frames the location together with up to two nearest stores, animating with 90 px of padding.
     * Any exception is printed and the camera stays put.
     */
    protected fun zoomToLocation(location: Location?) {
        if (location == null || locationsMap.isEmpty()) {
            return
        }
        try {
            // One buffer is reused across every distanceBetween call in the comparator.
            val results = FloatArray(1)
            val storesMarkers = ArrayList(locationsMap.values)
            storesMarkers.sortWith { store1, store2 ->
                Location.distanceBetween(
                    location.latitude, location.longitude,
                    store1.latitude, store1.longitude, results
                )
                val distanceStore1 = results[0]

                Location.distanceBetween(
                    location.latitude, location.longitude,
                    store2.latitude, store2.longitude, results
                )
                val distanceStore2 = results[0]

                (distanceStore1 - distanceStore2).toInt()
            }

            val builder = LatLngBounds.builder()
            val latLng = LatLng(location.latitude, location.longitude)
            builder.include(latLng)

            // Include the two nearest stores along with the location
            val count = min(2, storesMarkers.size)
            var store: Store
            for (i in 0 until count) {
                store = storesMarkers[i]
                builder.include(LatLng(store.latitude, store.longitude))
            }

            val bounds = builder.build()
            showBounds(bounds, 90, true)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onStoreLocationSelected(storeLocation: StoreLocation) {
        onStoreLocationSelected(storeLocation.latitude, storeLocation.longitude)
    }

    override fun onStoreLocationCancelled() {
        // Do nothing
    }

    /**
     * Null coordinates become 0.0. For latitude 10.0 and longitude 20.0, the box spans 9.995 to
     * 10.005 and 19.995 to 20.005, and the camera animates to it without padding.
     */
    fun onStoreLocationSelected(latitude: Double?, longitude: Double?) {
        val latLng = LatLng(latitude ?: 0.0, longitude ?: 0.0)
        val southwest = LatLng(latLng.latitude - 0.005, latLng.longitude - 0.005)
        val northeast = LatLng(latLng.latitude + 0.005, latLng.longitude + 0.005)
        val bounds = LatLngBounds.builder().include(southwest).include(northeast).build()
        showBounds(bounds, 0, true)
    }

    private inner class OnLocationChangeListener : GoogleMap.OnMyLocationChangeListener {
        override fun onMyLocationChange(location: Location) {
            // Set current location only when user has not selected target stores
            if (targetBranchId.isNullOrEmpty()) {
                setCurrentLocation(location)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.store_map, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the store-list item is handled here, and every other item goes to the base class.
        if (item.itemId == R.id.action_store_list) {
            selectStore()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        // No enter animation is used, and the closing screen slides out to the bottom.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    override fun getRootContainerId(): Int = R.id.root_container

    abstract fun getMapContentLayoutId(): Int

    fun showStoreActions(store: Store) {
        showDialog(StoreActionPickerDialog.newInstance(store))
    }

    override fun onStoreActionSelected(store: Store, action: StoreAction) {
        when (action) {
            StoreAction.Call -> callToStore(store)
            StoreAction.Navigate -> navigateToStore(store)
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in. Failures such as having no matching
     * app are logged instead of crashing.
     */
    protected fun callToStore(store: Store) {
        try {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${store.phone}")))
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun navigateToStore(store: Store) {
        try {
            // The daddr parameter sets the destination to the store's coordinates.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=${store.latitude},${store.longitude}")))
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    protected inner class OnStoreMarkerClickListener : GoogleMap.OnInfoWindowClickListener {
        override fun onInfoWindowClick(marker: Marker) {
            // Markers without a store entry are ignored.
            val store = locationsMap[marker] ?: return
            showStoreActions(store)
        }
    }

    inner class StoreInfoWindowAdapter : GoogleMap.InfoWindowAdapter {
        /**
         * Returning null keeps the default window frame, and getInfoContents supplies its inside.
         */
        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        /**
         * Inflates a fresh view on each call and hides the schedule row when there is none. Each
         * call also logs click_store_pin with the store's lowercased name, which is null for an
         * unknown marker, and the screen's analyticsName as the category.
         */
        override fun getInfoContents(marker: Marker): View? {
            val layoutInflater = this@AbstractBaseMapActivity.layoutInflater
            val view = layoutInflater.inflate(R.layout.item_store_location_info, null)
            val title = view.findViewById<View>(R.id.title)
            (title as? TextView)?.text = marker.title
            val snippet = view.findViewById<View>(R.id.snippet)
            (snippet as? TextView)?.text = marker.snippet

            val scheduleView = view.findViewById<TextView>(R.id.schedule)
            val schedules = getSchedule(marker)
            if (schedules != null) {
                scheduleView.text = schedules
            } else {
                scheduleView.visibility = View.GONE
            }

            val tracker = analytics.firebaseTracker()

            val eventCategory = analyticsName.lowercase(Locale.getDefault())
            val store = locationsMap[marker]
            tracker.trackEvent("click_store_pin", Bundle().apply {
                putString("eventLabel", store?.name?.lowercase(Locale.getDefault()))
                putString("eventCategory", eventCategory)
            })

            return view
        }

        /**
         * A TradingStore gives one "days - hours" line per trading-hours entry, so two entries
         * give two lines. A ClosedStore gives one of two strings chosen by clickAndCollect. A
         * marker with no store gives null.
         */
        private fun getSchedule(marker: Marker): Spanned? {
            val store = locationsMap[marker] ?: return null
            return when (store) {
                is TradingStore -> SpannableString(
                    store.tradingHours.joinToString("\n") { day ->
                        "${day.days} - ${day.hours}"
                    }
                )
                is ClosedStore -> if (store.clickAndCollect) {
                    SpannableString(getString(R.string.store_not_trading_open_for_cnc))
                } else {
                    SpannableString(getString(R.string.store_not_trading))
                }
            }
        }
    }

    companion object {

        private val TAG = AbstractBaseMapActivity::class.java.simpleName
    }

}
