/*
 * Runs a camera barcode scanner whose heading, title, controls and framing rectangle depend on a
 * "TYPE" argument: price, teamcard, gift, receipt or xmas, with price as the fallback. Each resume
 * builds a new CameraManager. It opens the camera at once if the preview surface already exists,
 * or waits for surfaceCreated. Each pause stops the decode handler, timer, beeper and camera. A
 * decode comes back through handleDecode, which beeps, draws the result and passes it to the host
 * activity. The price scanner also loads the store list, picks the nearest branch from location
 * updates or the store picker, and saves that branch through UserManager.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.mlkit.vision.barcode.Barcode
import com.google.zxing.Result
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.domain.StoreLocation

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.scan.client.BeepManager
import nz.co.garvatia.wow.screens.scan.client.CaptureActivityHandler
import nz.co.garvatia.wow.screens.scan.client.FinishListener
import nz.co.garvatia.wow.screens.scan.client.IZXing
import nz.co.garvatia.wow.screens.scan.client.InactivityTimer
import nz.co.garvatia.wow.screens.scan.client.ViewfinderView
import nz.co.garvatia.wow.screens.scan.client.camera.CameraManager
import nz.co.garvatia.wow.screens.stores.StorePickerDialog
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.BoundedLocationListener
import nz.co.garvatia.wow.shared.BoundedLocationManager
import nz.co.garvatia.wow.shared.IPermissionCallback
import nz.co.garvatia.wow.utils.DeviceUtils
import nz.co.garvatia.wow.utils.Utils

import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class CaptureFragment : Hilt_CaptureFragment(), SurfaceHolder.Callback, IZXing,
    StorePickerDialog.OnStoreLocationSelectedListener, BoundedLocationListener {
    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var storeManager: StoreManager

    @Inject
    lateinit var analytics: Analytics

    /**
     * Assigned in onCreate and read by onViewCreated, the analytics names and getFramingRect, so
     * none of those may run before onCreate.
     */
    private lateinit var type: String
    private var currentBestLocation: Location? = null

    /**
     * -1 means no distance is known. findNearestBranch resets it before each scan, and
     * onStoreLocationSelected recomputes it or sets it back to -1.
     */
    private var shortestDistance: Float = -1f
    private lateinit var mCurrentLocationSwitch: Switch
    private var enterReceiptDialogFragment: EnterReceiptCodeDialogFragment? = null


    /**
     * Created in initCamera and quit and cleared in stopZXing. Through getHandler it is the
     * handler IZXing callers see, and it is null whenever the camera is not running.
     */
    @JvmField
    var handler: CaptureActivityHandler? = null
    @JvmField
    var cameraManager: CameraManager? = null
    /**
     * Decides two things: whether startZXing opens the camera directly or waits for
     * surfaceCreated, and whether stopZXing must unregister the surface callback.
     */
    private var hasSurface = false
    private var inactivityTimer: InactivityTimer? = null
    private var beepManager: BeepManager? = null
    private var characterSet: String? = null
    private lateinit var mHeading: TextView
    private lateinit var mViewfinderView: ViewfinderView
    private lateinit var mChangeStoreContainer: View
    private var mChangeStore: View? = null
    private lateinit var mTypeReceiptNumber: Button
    /**
     * Stays null until populateStoreLocations delivers a non-empty list. An empty list never
     * replaces an earlier one.
     */
    private var stores: List<StoreLocation>? = null
    private var boundedLocationManager: BoundedLocationManager? = null
    private var selectedBranchId: String? = null
    private var selectedBranchName: String? = null
    /**
     * Holds the store-list subscriptions so that onDestroy can clear them.
     */
    private val compositeDisposable = CompositeDisposable()
    private val pageType: String = "scanner"

    /**
     * The host activity must implement this to receive decodes. If it does not, handleDecode only
     * logs an error.
     */
    interface OnFragmentInteractionListener {
        fun handleDecode(rawResult: Barcode?, barcode: Bitmap?, scaleFactor: Float)
    }

    companion object {
        /**
         * The "TYPE" key written here is the one onCreate reads back.
         */
        fun newInstance(type: String): CaptureFragment {
            val args = Bundle()
            args.putString("TYPE", type)

            val fragment = CaptureFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Takes 5/8 of the dimension in integer arithmetic, multiplying before dividing, then
         * clamps it to [hardMin, hardMax]. For example, 1080 gives 675, which becomes 720 if
         * hardMin is 720.
         */
        private fun findDesiredDimensionInRange(resolution: Int, hardMin: Int, hardMax: Int): Int {
            val dim = 5 * resolution / 8 // Target 5/8 of each dimension
            return if (dim < hardMin) {
                hardMin
            } else if (dim > hardMax) {
                hardMax
            } else {
                dim
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes "price". An unrecognised value also reaches
        // initPriceScannerUI through the else branch in onViewCreated.
        type = arguments?.getString("TYPE") ?: "price"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_capture, container, false)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Must run before the init*UI calls, because they use the lateinit views set here.
        wireControls(v)

        // Only the price branch binds location updates and loads stores. The other branches only
        // adjust the heading, title, visibility and corner drawing.
        when (type) {
            "teamcard" -> initTeamCardUI()
            "gift" -> initGiftCardUI()
            "receipt" -> initReceiptUI()
            "xmas" -> initXmasCardUI()
            else -> initPriceScannerUI()
        }
    }

    private fun wireControls(view: View) {
        mCurrentLocationSwitch = view.findViewById(R.id.use_current_location_switch)
        mHeading = view.findViewById(R.id.heading)
        mChangeStoreContainer = view.findViewById(R.id.change_store_container)
        mViewfinderView = view.findViewById(R.id.viewfinder_view)
        // If the layout lacks either button, mChangeStore stays null or mTypeReceiptNumber stays
        // uninitialised. initReceiptUI needs the receipt button to be present.
        view.findViewById<Button>(R.id.change_store)?.also {
            mChangeStore = it
            it.setOnClickListener { showStorePicker() }
        }
        view.findViewById<Button>(R.id.button_input_receipt_number)?.also {
            mTypeReceiptNumber = it
            it.setOnClickListener { showEnterReceiptCodeDialog() }
        }
    }

    private fun initXmasCardUI() {
        mChangeStoreContainer.visibility = View.GONE
        mHeading.text = getString(R.string.balance_checker)
        activity?.title = getString(R.string.christmas_club)
        mViewfinderView.setDrawCorners(false)
    }

    private fun initGiftCardUI() {
        mChangeStoreContainer.visibility = View.GONE
        mHeading.text = getString(R.string.balance_checker)
        activity?.title = getString(R.string.gift_card)
        mViewfinderView.setDrawCorners(false)
    }

    private fun initReceiptUI() {
        mChangeStoreContainer.visibility = View.GONE
        // The receipt mode is the only one that shows the manual receipt-number entry button.
        mTypeReceiptNumber.visibility = View.VISIBLE
        mHeading.text = getString(R.string.store_receipt)
        activity?.title = getString(R.string.receipt_scanner)
        mViewfinderView.setDrawCorners(false)
    }

    /**
     * Unlike the other card modes, this leaves the activity title and the viewfinder's corner
     * drawing unchanged.
     */
    private fun initTeamCardUI() {
        mHeading.text = getString(R.string.team_card_barcode)
        mChangeStoreContainer.visibility = View.GONE
    }

    private fun initPriceScannerUI() {
        mViewfinderView.setDrawCorners(true)
        mChangeStoreContainer.visibility = View.VISIBLE

        // This fragment is the BoundedLocationListener, so location fixes arrive in
        // locationChanged and permission changes in locationPermissionChanged.
        boundedLocationManager = BoundedLocationManager.bindLocationListenerIn(
            this,
            this,
            context,
            userManager
        )
        populateStoreLocations()
        // The saved switch state is restored before the change listener is attached below, so the
        // restore does not call turnOnLocation or send an analytics event.
        if (userManager.useCurrentLocation()) {
            mCurrentLocationSwitch.isChecked = true
        }
        if (userManager.hasLastKnownLocation()) {
            selectedBranchId = userManager.lastKnownBranchId
            selectedBranchName = userManager.lastKnownBranchName
        }
        // Shows the last saved branch name, or a blank heading if none was saved.
        mHeading.text = userManager.lastKnownBranchName ?: ""

        // Turning the switch on only starts the permission flow. Turning it off saves the
        // preference and stops location updates, and each change sends an analytics event.
        mCurrentLocationSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                turnOnLocation()
                analytics.googleTracker()
                    .trackGAEvent("Scan", "Auto-locate Store", "Yes", 0)
            } else {
                userManager.saveUseCurrentLocation(false)
                boundedLocationManager?.removeLocationListener()
                analytics.googleTracker()
                    .trackGAEvent("Scan", "Auto-locate Store", "No", 0)
            }
        }
    }

    /**
     * Once the listener is attached, a state change here fires it. Becoming checked calls
     * turnOnLocation again, and becoming unchecked saves false and removes the listener.
     */
    override fun locationPermissionChanged(enabled: Boolean) {
        mCurrentLocationSwitch.isChecked = enabled
    }

    override fun locationChanged(location: Location) {
        showStoreNearToLocation(location)
    }

    /**
     * Does nothing unless the host is an AbstractBaseActivity. Once the permission callback
     * reaches onGuarantee, the location manager checks whether location services are on.
     */
    private fun turnOnLocation() {
        (activity as? AbstractBaseActivity)?.checkShowLocationPermission(object :
            IPermissionCallback {
            override fun onGuarantee() {
                boundedLocationManager?.checkShowLocationServiceMsg()
            }
        })
    }

    /**
     * The timer and beeper need the activity, so they are null until this runs. startZXing's safe
     * calls skip them while they are absent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hasSurface = false
        activity?.let {
            inactivityTimer = InactivityTimer(it)
            beepManager = BeepManager(it)
        }
    }

    override fun onResume() {
        super.onResume()
        startZXing()
        // The screen view is not logged while the receipt-code dialog is added or visible.
        if (enterReceiptDialogFragment?.isAdded != true && enterReceiptDialogFragment?.isVisible != true) {
            trackScreen()
        }
    }

    private fun trackScreen() {
        // Sends the same screen to three trackers: two under analyticsName and one under
        // analyticsScreenName with pageType "scanner".
        analytics.googleTracker(). run {
            trackScreen(analyticsName)
        }

        analytics.salesforceTracker().run {
            trackPageView(analyticsName)
        }

        analytics.firebaseTracker().run {
            trackFirebaseScreen(
                analyticsScreenName,
                this@CaptureFragment,
                Bundle().apply { putString("pageType", pageType) })
        }

    }

    /**
     * Only "receipt" gets its own name. Every other type is reported as "Scanner".
     */
    private val analyticsName: String
        get() = if (type.equals("receipt")) "Receipt Scanner" else "Scanner"

    private val analyticsScreenName: String
        get() = when (type) {
            "receipt" -> "receipt scanner"
            "teamcard" -> "team card"
            "price" -> "price scanner"
            "gift" -> "gift card"
            "xmas" -> "christmas club"
            else -> "scanner"

        }

    private fun decodeOrStoreSavedBitmap(result: Result?) {
        handler?.apply {
        }
    }

    /**
     * The camera and decode machinery are stopped before the superclass pause runs.
     */
    override fun onPause() {
        stopZXing()
        super.onPause()
    }

    /**
     * A fresh CameraManager is built on every resume, and the handler is cleared, so the next
     * initCamera creates a new CaptureActivityHandler bound to it.
     */
    private fun startZXing() {
        // Cameras
        cameraManager = CameraManager(this)

        handler = null
        characterSet = null

        mViewfinderView.setCameraManager(cameraManager)

        beepManager?.updatePrefs()
        inactivityTimer?.onResume()

        // If the view is already gone, the holder is null. With hasSurface true, initCamera then
        // throws IllegalStateException.
        val surfaceView = view?.findViewById<SurfaceView>(R.id.preview_view)
        val surfaceHolder = surfaceView?.holder
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder)
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder?.addCallback(this)
        }
    }

    private fun stopZXing() {
        // The handler is quit and dropped first, then the camera driver is closed.
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        inactivityTimer?.onPause()
        beepManager?.close()
        cameraManager?.closeDriver()
        // The callback is removed only while no surface exists. With a live surface it stays
        // registered, and the next resume opens the camera directly.
        if (!hasSurface) {
            val surfaceView = requireView().findViewById<SurfaceView>(R.id.preview_view)
            val surfaceHolder = surfaceView.holder
            surfaceHolder.removeCallback(this)
        }
    }

    /**
     * Initialize camera
     * @param surfaceHolder
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        // Guards against opening the driver twice when a surface callback arrives after startZXing
        // already opened it.
        if (cameraManager?.isOpen == true) {
            Timber.w("initCamera() while already open -- late SurfaceView callback?")
            return
        }
        try {
            // The handler is created only after openDriver succeeds. If opening fails, the error
            // dialog is shown and the handler stays null.
            cameraManager?.openDriver(surfaceHolder)
            if (handler == null) {
                handler = CaptureActivityHandler(this, cameraManager)
            }
            decodeOrStoreSavedBitmap(null)
        } catch (ioe: IOException) {
            Timber.w(ioe)
            displayFrameworkBugMessageAndExit()
        } catch (e: RuntimeException) {
            Timber.w(e, "Unexpected error initializing camera")
            displayFrameworkBugMessageAndExit()
        }
    }

    /**
     * Display error message
     */
    private fun displayFrameworkBugMessageAndExit() {
        // The OK button only dismisses the dialog. Cancelling it, for example with back, hands the
        // activity to FinishListener.
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.msg_camera_framework_bug))
        builder.setPositiveButton(R.string.button_ok, null)
        builder.setOnCancelListener(FinishListener(activity))
        builder.show()
    }

    /**
     * Does nothing before startZXing has created a CameraManager.
     */
    fun openTorch(isOpen: Boolean) {
        cameraManager?.setTorch(isOpen)
    }

    override fun getHostactivity(): Activity? = activity

    override fun getHandler(): Handler? = handler

    override fun getCameraManager(): CameraManager? = cameraManager

    /**
     * The flag check makes a repeated surfaceCreated call open the camera at most once per
     * surface.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    /**
     * Only clears the flag. The camera itself is closed in stopZXing during onPause.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit
    /**
     * A Valid barcode has been found, so give an indication of success and show the results.
     * @param rawResult The contents of the barcode.
     * @param barcode barcode bitmap
     * @param scaleFactor amount by which thumbnail was scaled
     */
    override fun handleDecode(rawResult: Barcode?, barcode: Bitmap?, scaleFactor: Float) {
        // Resets the inactivity timer, gives audible and vibration feedback, and draws the barcode
        // bitmap when one is supplied. It then waits 300 ms before passing the same three
        // arguments to the host activity through a Handler on the calling thread's looper.
        inactivityTimer?.onActivity()
        beepManager?.playBeepSoundAndVibrate()
        barcode?.let {
            mViewfinderView.drawResultBitmap(it)
        }
        (activity as? OnFragmentInteractionListener)?.let {
            val scheduler: Handler = Handler()
            scheduler.postDelayed(Runnable {
                it.handleDecode(rawResult, barcode, scaleFactor)
            }, 300)
        } ?: Timber.e("Activity not implementing OnFragmentInteractionListener")
    }

    override fun drawViewfinder() {
        mViewfinderView.drawViewfinder()
    }

    /**
     * Returns null when the fragment has no activity, the window service is missing or the display
     * reports a zero size.
     */
    override fun getFramingRect(): Rect? {
        if (activity == null) {
            return null
        }
        val wm: WindowManager? = activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

        if (wm != null) {
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            if (size.x == 0 || size.y == 0) {
                return null
            }
            val leftOffset: Int
            val topOffset: Int
            val width: Int
            val height: Int
            // Card and receipt modes use the full screen width and a fixed dimen height, centred
            // vertically and raised by 50dp. For example, a 1920px-high screen and a 300px height
            // give a top of 810 minus 50dp.
            if (type == "gift" || type == "xmas" || type == "receipt") {
                width = size.x
                height =
                    activity?.resources?.getDimensionPixelSize(R.dimen.scan_capture_view_gift_card_height)
                        ?: DeviceUtils.dpToPx(80f).toInt()

                leftOffset = (size.x - width) / 2

                topOffset = (size.y - height) / 2 - DeviceUtils.dpToPx(50f).toInt()
            } else {
                //default styling for other screens
                val minSize = DeviceUtils.dpToPx(240f).toInt()
                val maxSize = DeviceUtils.dpToPx(1200f).toInt()
                val minHeight = DeviceUtils.dpToPx(240f).toInt()
                width = findDesiredDimensionInRange(size.x, minSize, maxSize)
                height = findDesiredDimensionInRange(size.y, minHeight, width)

                leftOffset = (size.x - width) / 2
                topOffset = activity?.resources?.getDimensionPixelSize(R.dimen.scan_capture_view_top_offset)
                    ?: DeviceUtils.dpToPx(200f).toInt()
            }

            return Rect(leftOffset, topOffset, leftOffset + width, topOffset + height)

        }
        return null
    }

    /**
     * Clearing the disposables drops any pending store-list delivery.
     */
    override fun onDestroy() {
        inactivityTimer?.shutdown()
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * A fix replaces the current best and triggers a nearest-branch search only when
     * Utils.isBetterLocation accepts it against the previous best, which is null on the first fix.
     */
    private fun showStoreNearToLocation(location: Location) {
        if (Utils.isBetterLocation(location, currentBestLocation)) {
            this.currentBestLocation = location
            val storeLocation = findNearestBranch(location)
            updateSelectedBranch(storeLocation)
        }
    }

    /**
     * A null store, branch ID or name leaves everything as it was. Otherwise the heading, the
     * saved branch and the selected fields all change together.
     */
    private fun updateSelectedBranch(storeLocation: StoreLocation?) {
        if (storeLocation == null) {
            return
        }
        val branchId = storeLocation.branchId ?: return
        val branchName = storeLocation.name ?: return
        mHeading.text = branchName
        userManager.saveLastKnownBranch(branchId, branchName)
        selectedBranchId = branchId
        selectedBranchName = branchName
    }

    /**
     * Loads on the IO scheduler and delivers on the main thread. The result is dropped if the
     * fragment is detached or the list is empty, and errors are swallowed. Each call adds a new
     * subscription, and showStorePicker and findNearestBranch both call it when stores is still
     * null.
     */
    private fun populateStoreLocations() {
        val disposable = storeManager.storeLocations
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ container ->
                if (activity != null && isAdded) {
                    container.stores?.takeIf { !it.isEmpty() }?.let {
                        stores = it
                    }
                }
            }, {/* Errors are ignored */ })

        compositeDisposable.add(disposable)
    }

    private fun showEnterReceiptCodeDialog() {
        // The reference is kept so that onResume can tell whether the dialog is showing.
        enterReceiptDialogFragment = EnterReceiptCodeDialogFragment()
        enterReceiptDialogFragment?.show(requireActivity().supportFragmentManager,
            EnterReceiptCodeDialogFragment::class.java.simpleName)
    }

    private fun showStorePicker() {
        // If stores have not loaded yet, the tap only starts another load and the picker does not
        // open.
        stores?.let {
            val storePickerDialog = StorePickerDialog.newInstance()
            storePickerDialog.show(childFragmentManager, "StorePickerDialog")
            analytics.googleTracker()
                .trackGAEvent("Scan", "Change Store", "Change Store", 0)
        } ?: run {
            populateStoreLocations()
        }
    }

    /**
     * Makes one pass, keeping the smallest distance in metres. For example, stores at 1200 m and
     * then 800 m: 1200 is kept through the -1 sentinel, then 800 replaces it. Ties keep the
     * earlier store, and missing coordinates are measured as 0.0.
     */
    private fun findNearestBranch(userLocation: Location?): StoreLocation? {
        if (userLocation == null) {
            return null
        }
        var storeLocationWithShortestDistance: StoreLocation? = null
        stores?.takeIf { !it.isEmpty() }?.let {
            shortestDistance = (-1).toFloat()
            for (storeLocation in it) {
                val results = floatArrayOf(1F)
                Location.distanceBetween(
                    userLocation.latitude,
                    userLocation.longitude,
                    storeLocation.latitude ?: 0.0,
                    storeLocation.longitude ?: 0.0,
                    results
                )
                if (shortestDistance == (-1).toFloat() || results[0] < shortestDistance) {
                    shortestDistance = results[0]
                    storeLocationWithShortestDistance = storeLocation
                }
            }
            // This return leaves the whole function. The trailing null is reached only when
            // userLocation is non-null and no stores are loaded, in which case a reload starts.
            return storeLocationWithShortestDistance
        } ?: run {
            populateStoreLocations()
        }
        return null
    }

    /**
     * A manual pick overrides auto-location: updates stop, the switch is unchecked and the branch
     * is saved. Unchecking a checked switch also runs the listener's "off" branch and its
     * analytics event.
     */
    override fun onStoreLocationSelected(storeLocation: StoreLocation) {
        if (this.activity == null || !isAdded) {
            return
        }
        boundedLocationManager?.removeLocationListener()
        mCurrentLocationSwitch.isChecked = false
        userManager.saveUseCurrentLocation(false)
        userManager.saveLastKnownBranch(storeLocation.branchId, storeLocation.name)

        selectedBranchId = storeLocation.branchId
        selectedBranchName = storeLocation.name
        mHeading.text = storeLocation.name
        // Recalculate distance whenever new store is selected
        this.currentBestLocation?.let {
            val results = floatArrayOf(1F)
            Location.distanceBetween(
                it.latitude,
                it.longitude,
                storeLocation.latitude ?: 0.0,
                storeLocation.longitude ?: 0.0,
                results
            )
            shortestDistance = results[0]
        } ?: run {
            shortestDistance = -1f
        }
    }

    /**
     * Cancelling the picker leaves the selected branch and the location settings unchanged.
     */
    override fun onStoreLocationCancelled() {
    }

}
