/*
 * Lets the user choose a store before scanning, either from a picker dialog or by taking the store
 * nearest to the device's location. onCreate starts loading the store list into the cached
 * `stores` field. Tapping the current-location button goes through the host activity's permission
 * check and a provider check. It then registers GPS and network listeners, shows a progress dialog
 * and starts a 10-second timer. Each fix that Utils.isBetterLocation accepts is matched against
 * the cached stores; a match saves the branch, stops the search through cancelEveryThing and asks
 * the host ScanListener for the landing screen. If the timer runs out first, a dialog offers
 * manual selection instead.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import androidx.fragment.app.Fragment
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.PointF
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.domain.StoreLocation

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.helpers.ConnectivityUtil
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.stores.StorePickerDialog
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.IPermissionCallback
import nz.co.garvatia.wow.utils.Utils

import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class ScanOnboardingFragment : Hilt_ScanOnboardingFragment(), StorePickerDialog.OnStoreLocationSelectedListener {

    private var mRootContainer: View? = null
    private var mCardFront: View? = null
    private var mCardBack: View? = null
    private var mSetRightOut: AnimatorSet? = null
    private var mSetLeftIn: AnimatorSet? = null
    /**
     * Records which card face is showing, so flipCard can pick the right animation targets;
     * onCreateView resets it because freshly inflated views show the front.
     */
    private var mIsBackVisible = false
    private lateinit var mWhySelectStore: Button
    private var mOkButton: Button? = null
    private var locationManager: LocationManager? = null

    @Inject
    lateinit var storeManager: StoreManager

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var analytics: Analytics

    private var stores: List<StoreLocation>? = null
    private var storePickerDialog: StorePickerDialog? = null
    private var btnCurrentLocation: View? = null
    /**
     * Distance in metres to the closest branch found so far, with -1 meaning nothing measured yet;
     * findNearestBranch resets it on every call.
     */
    private var shortestDistance = -1f
    /**
     * Best fix accepted so far, compared against each new fix. cancelEveryThing does not clear it,
     * so it carries over into later attempts on the same fragment.
     */
    private var currentBestLocation: Location? = null
    private var progressDialog: ProgressDialog? = null
    private var mStoreImage: SimpleDraweeView? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Collects the subscriptions from both store-list loads.
     */
    private val compositeDisposable = CompositeDisposable()

    private val analyticsName: String = "Scan Welcome"
    private val analyticsScreenName: String = "scanner welcome"
    private val pageType: String = "scanner"

    companion object {
        private val TAG = ScanOnboardingFragment::class.java.simpleName

        fun newInstance(): ScanOnboardingFragment {
            return ScanOnboardingFragment()
        }
    }

    /**
     * Loads the store list on the IO scheduler and delivers it on the main thread. `stores` is
     * only replaced by a non-empty list, so a failed or empty reload keeps any earlier list, and
     * errors are dropped.
     */
    private fun populateStoreLocations() {
        compositeDisposable.add(
            storeManager.storeLocations
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (activity != null && isAdded) {
                        if (result?.stores != null && result.stores.isNotEmpty()) {
                            stores = result.stores
                        }
                    }
                }, {
                    // No-op if error occurs
                })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the fragment has no activity yet; every later use goes through a safe
        // call.
        locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        populateStoreLocations()
    }

    override fun onPause() {
        // Runs before super so location listeners, the timer and the progress dialog do not
        // outlive the visible screen; an unfinished search is abandoned and needs another tap.
        cancelEveryThing()
        super.onPause()
    }

    private fun wireControls(v: View) {
        // Loads the animators first; they stay null if the fragment is not attached, which makes
        // flipCard do nothing.
        loadAnimations()
        mRootContainer = v.findViewById(R.id.root_container)
        mStoreImage = v.findViewById(R.id.store_image)
        btnCurrentLocation = v.findViewById(R.id.use_current_location)
        mCardBack = v.findViewById(R.id.card_view_back)
        mCardFront = v.findViewById(R.id.card_view_front)
        mWhySelectStore = v.findViewById(R.id.why_to_select)
        // The bitwise or adds underlining while keeping the flags the button already had.
        mWhySelectStore.paintFlags = mWhySelectStore.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mOkButton = v.findViewById(R.id.ok_flip_back)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_scan, container, false)
        wireControls(root)
        btnCurrentLocation?.setOnClickListener { useCurrentLocation() }
        root.findViewById<View>(R.id.select_store_manually).setOnClickListener { selectStoreManually() }
        val helpText = getString(R.string.help_text_price_scanner)
        // Html.fromHtml renders any markup held in the string resource instead of showing it as
        // text.
        root.findViewById<TextView>(R.id.price_scanner_help_text).text = Html.fromHtml(helpText)
        // Must come after wireControls, because it needs the card views it finds.
        changeCameraDistance()
        mWhySelectStore.setOnClickListener {
            flipCard()
            analytics.googleTracker().trackGAEvent(analyticsName, "Why Select Store", "Why Select Store", 200L)
        }
        mOkButton?.setOnClickListener { flipCard() }
        // A focus point of x 0.5 and y 0 keeps the top-centre of the image in view when Fresco
        // crops it.
        val focusPoint = PointF(0.5f, 0.0f) // top
        val hierarchy = mStoreImage?.hierarchy as? GenericDraweeHierarchy
        hierarchy?.actualImageFocusPoint = focusPoint
        mStoreImage?.setImageURI("res:///${R.drawable.local_stores}")
        mIsBackVisible = false
        return root
    }

    override fun onResume() {
        super.onResume()
        // Tracking on every resume counts each return to this screen as a new view.
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName,
            this,
            Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    /**
     * Requests a fresh store list on every tap instead of reading `stores`. A null result shows
     * nothing, and exceptions thrown while showing the picker are logged.
     */
    private fun selectStoreManually() {
        compositeDisposable.add(
            storeManager.storeLocations
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (isAdded && activity != null) {
                        try {
                            result?.let { showStorePicker(it.stores) }
                        } catch (ex: Exception) {
                            Timber.e(ex, "Error while showing store data")
                        }
                    }
                }, {
                    // No-op if error occurs
                })
        )
    }

    /**
     * The list is only checked for null or empty; the dialog is created without it.
     */
    private fun showStorePicker(stores: List<StoreLocation>?) {
        if (stores == null || stores.isEmpty()) {
            return
        }
        storePickerDialog = StorePickerDialog.newInstance()
        // Using the child fragment manager ties the dialog to this fragment's lifetime.
        storePickerDialog?.show(childFragmentManager, "StorePickerDialog")
    }

    private fun loadAnimations() {
        val activity = activity
        if (activity != null && isAdded) {
            mSetRightOut = AnimatorInflater.loadAnimator(activity, R.animator.out_animation) as AnimatorSet
            mSetLeftIn = AnimatorInflater.loadAnimator(activity, R.animator.in_animation) as AnimatorSet
        }
    }

    private fun changeCameraDistance() {
        // Scales by screen density, so with a density of 2.0 the distance is 16000. A larger
        // camera distance limits the perspective stretch while a card rotates.
        val distance = 8000 * resources.displayMetrics.density
        mCardFront?.cameraDistance = distance
        mCardBack?.cameraDistance = distance
    }

    /**
     * Reuses the same two animator sets and retargets them on each flip: the out animation runs on
     * the face now showing and the in animation on the hidden one, then the flag toggles.
     */
    private fun flipCard() {
        if (!mIsBackVisible) {
            mSetRightOut?.setTarget(mCardFront)
            mSetLeftIn?.setTarget(mCardBack)
            mSetRightOut?.start()
            mSetLeftIn?.start()
            mIsBackVisible = true
        } else {
            mSetRightOut?.setTarget(mCardBack)
            mSetLeftIn?.setTarget(mCardFront)
            mSetRightOut?.start()
            mSetLeftIn?.start()
            mIsBackVisible = false
        }
    }

    private fun useCurrentLocation() {
        analytics.googleTracker().trackGAEvent(analyticsName, "Use Current Location", "Use Current Location", 200L)
        // If the host is not an AbstractBaseActivity, the tap only records the analytics event.
        val abstractBaseActivity = activity as? AbstractBaseActivity ?: return
        abstractBaseActivity.checkShowLocationPermission(
            object : IPermissionCallback {
                // The search continues only when the activity calls onGuarantee; no other callback
                // is overridden.
                override fun onGuarantee() {
                    doUserCurrentLocationWork()
                }
            }
        )
    }

    private fun doUserCurrentLocationWork() {
        val gpsEnabled = ConnectivityUtil.isGpsLocationEnabled
        val networkEnabled = ConnectivityUtil.isNetworkLocationEnabled
        // With both providers off, the user is offered the location settings screen and no search
        // starts.
        if (!gpsEnabled && !networkEnabled) {
            val builder = MaterialAlertDialogBuilder(requireActivity()).apply {
                setTitle(R.string.error_no_location_services)
                setMessage(R.string.enable_location_services_prompt)
                setPositiveButton(android.R.string.yes) { _, _ ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                setNegativeButton(android.R.string.no, null)
            }
            builder.create().show()
        } else {
            // The flag is saved before any fix arrives; updateSelectedBranch saves it again once a
            // branch is found.
            userManager.saveUseCurrentLocation(true)
            showFindingLocationDialogAndFindLocation()
        }
    }

    /**
     * Every step tolerates running when nothing is active, so onPause, a timeout and a successful
     * match can all call it.
     */
    private fun cancelEveryThing() {
        stopLocationUpdate()
        hideProgressDialog()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun hideProgressDialog() {
        try {
            // dismiss can throw once the dialog's window has gone, so the exception is swallowed.
            progressDialog?.dismiss()
        } catch (ignore: Exception) {
        }
    }

    private fun showFindingLocationDialogAndFindLocation() {
        if (activity == null) return

        val hasCoarse = ContextCompat.checkSelfPermission(
            requireActivity(),
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val hasFine = ContextCompat.checkSelfPermission(
            requireContext(),
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Both coarse and fine permission are required; if either is missing, the method returns
        // without a dialog or any feedback.
        if (!hasCoarse || !hasFine) return

        progressDialog = ProgressDialog.show(
            activity,
            "",
            "Locating The Warehouse store near you...",
            true
        )

        try {
            if (ConnectivityUtil.isGpsLocationEnabled) {
                // Asks for updates at most every 200 ms and only after moving 10 m. The two
                // providers use separate listeners so each can be removed on its own, but both
                // feed showStoreNearToLocation.
                locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    200L,
                    10f,
                    gpsLocationListener
                )
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Error while listing to GPS location updates")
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
            Timber.e(ex, "Error while listing to Network location updates")
        }

        // Only onFinish matters, since the ticks are ignored: if no branch has been chosen within
        // 10,000 ms, the search gives up.
        countDownTimer = object : CountDownTimer(10000, 3000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                unableToFindLocation()
            }
        }
        countDownTimer?.start()
    }

    private fun unableToFindLocation() {
        // The attachment check stops the failure dialog from being built against a missing
        // activity.
        if (activity != null && isAdded) {
            cancelEveryThing()
            showUnableToFindLocationMessage()
        }
    }

    private fun showUnableToFindLocationMessage() {
        // Confirming this dialog sends the user to the manual store picker.
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(getString(R.string.cannot_find_location_title))
            .setMessage(getString(R.string.cannot_find_location_message))
            .setPositiveButton(android.R.string.ok) { _, _ -> selectStoreManually() }
            .create()
            .show()
    }

    /**
     * The empty overrides satisfy older platform versions, where these LocationListener methods
     * have no default body.
     */
    private val gpsLocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            showStoreNearToLocation(location)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    private val networkLocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            showStoreNearToLocation(location)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    /**
     * Only a fix that improves on currentBestLocation triggers a store lookup. The best fix is
     * kept even when no store matches, so later fixes must beat it.
     */
    private fun showStoreNearToLocation(location: Location) {
        // Update the current location if more accurate then last updated location
        if (Utils.isBetterLocation(location, currentBestLocation)) {
            currentBestLocation = location
            val nearestBranch = findNearestBranch(location)
            updateSelectedBranch(nearestBranch)
        }
    }

    private fun updateSelectedBranch(selectedBranch: StoreLocation?) {
        // A null branch means the stores were not yet loaded; listening continues until a later
        // fix matches or the timer ends.
        if (selectedBranch != null && !TextUtils.isEmpty(selectedBranch.branchId)) {
            // Cancelling first stops further fixes from saving a branch a second time.
            cancelEveryThing()
            userManager.saveLastKnownBranch(selectedBranch.branchId, selectedBranch.name)
            userManager.saveUseCurrentLocation(true)
            showStoreLandingScreen()
        }
    }

    private fun stopLocationUpdate() {
        try {
            // Each listener is removed in its own try block, so a failure on one still lets the
            // other be removed.
            locationManager?.removeUpdates(gpsLocationListener)
        } catch (ex: Exception) {
            Log.e(TAG, "Error while Stopping location updates", ex)
        }

        try {
            locationManager?.removeUpdates(networkLocationListener)
        } catch (ex: Exception) {
            Log.e(TAG, "Error while Stopping location updates", ex)
        }
    }

    /**
     * Scans every branch linearly, and Location.distanceBetween writes metres into result[0]. For
     * distances 1200, 800 and 950, the first sets 1200, then 800 replaces it and 950 is ignored.
     * Ties keep the earlier branch. A missing coordinate is measured as 0.0.
     */
    private fun findNearestBranch(userLocation: Location?): StoreLocation? {
        if (userLocation == null) return null
        if (stores == null || stores!!.isEmpty()) {
            // An empty cache starts a reload and returns null, so a fix arriving after the load
            // can still match.
            populateStoreLocations()
            return null
        }

        var nearestBranch: StoreLocation? = null
        shortestDistance = -1f
        for (branch in stores!!) {
            val result = FloatArray(1)
            Location.distanceBetween(
                userLocation.latitude,
                userLocation.longitude,
                branch.latitude ?: 0.0,
                branch.longitude ?: 0.0,
                result
            )
            if (shortestDistance == -1f || result[0] < shortestDistance) {
                shortestDistance = result[0]
                nearestBranch = branch
            }
        }
        return nearestBranch
    }

    /**
     * The host activity is expected to implement this; it is reached through a safe cast, so a
     * host without it makes the calls no-ops.
     */
    interface ScanListener {
        fun onScanBegin()
        fun onScanEnd()
        fun showScanLandingScreen()
    }

    /**
     * Tells the host when scanning should begin or end as this page is shown or hidden; nothing is
     * sent while the fragment is not attached.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (activity != null && isAdded) {
            val listener = activity as? ScanListener
            if (isVisibleToUser) {
                listener?.onScanBegin()
            } else {
                listener?.onScanEnd()
            }
        }
    }

    override fun onStoreLocationSelected(storeLocation: StoreLocation) {
        if (activity != null && isAdded) {
            try {
                // Dismissing is guarded because the dialog may already be gone.
                storePickerDialog?.dismiss()
            } catch (ignore: Exception) {
            }
            userManager.saveLastKnownBranch(storeLocation.branchId, storeLocation.name)
            // A running location search is stopped so it cannot override the manual choice.
            cancelEveryThing()
            showStoreLandingScreen()
        }
    }

    /**
     * Cancelling the picker keeps the user on this screen with nothing saved.
     */
    override fun onStoreLocationCancelled() {
        // No-op
    }

    private fun showStoreLandingScreen() {
        // Does nothing if the activity does not implement ScanListener.
        val listener = activity as? ScanListener
        listener?.showScanLandingScreen()
    }
}
