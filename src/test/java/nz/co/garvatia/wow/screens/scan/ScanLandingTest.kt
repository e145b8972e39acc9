/*
 * Walks ScanLandingActivity from onboarding to the scanner against the stub back end's stores.
 * Both tests start at ScanOnboardingFragment and pick a store by hand from the StorePickerDialog,
 * which the onboarding fragment hosts in its child fragment manager. They then wait for the
 * activity to swap to ScannerLandingFragment showing that store. The first test grants the camera
 * permission and checks that the scanner is started. The second test grants location permissions
 * before building the activity, turns auto-locate on, and feeds GPS fixes until the store name
 * changes to the nearest store.
 */
package nz.co.garvatia.wow.screens.scan

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.scan.fragments.ScanOnboardingFragment
import nz.co.garvatia.wow.screens.scan.fragments.ScannerLandingFragment
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The scanner link: a store is chosen first, then the price scanner starts for it. */
@RunWith(RobolectricTestRunner::class)
class ScanLandingTest : StubBackendTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aChosenStoreLeadsToTheScanner() {
        val landing = Robolectric.buildActivity(ScanLandingActivity::class.java, Intent(app, ScanLandingActivity::class.java)).setup().get()
        val onboarding = landing.supportFragmentManager.fragments.single() as ScanOnboardingFragment

        // No store yet: the store is picked by hand from the stand-in's stores.
        onboarding.requireView().findViewById<View>(R.id.select_store_manually).performClick()
        // Assigned inside the wait, so the list found on the poll that passes is the one clicked
        // afterwards.
        var stores: RecyclerView? = null
        waitUntil {
            // Looked up by tag on each poll, because the dialog and its list appear only after the
            // click has been handled.
            val picker = onboarding.childFragmentManager.findFragmentByTag("StorePickerDialog") as DialogFragment?
            stores = picker?.dialog?.findViewById(R.id.recycler_view)
            stores?.texts()?.contains("Tauranga Crossing") == true
        }
        // Clicks the row whose texts include the store name; first throws if no row matches.
        stores!!.children.first { "Tauranga Crossing" in it.texts() }.performClick()
        waitUntil { landing.supportFragmentManager.fragments.singleOrNull() is ScannerLandingFragment }
        val scannerLanding = landing.supportFragmentManager.fragments.single()
        assertEquals("Tauranga Crossing", scannerLanding.requireView().findViewById<TextView>(R.id.store_name).text.toString())

        // Granted only after the store is chosen, so the earlier steps run without the camera
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        scannerLanding.requireView().findViewById<View>(R.id.activate_scanner).performClick()
        assertEquals(BarcodeScannerActivity::class.java.name, shadowOf(landing).nextStartedActivity.component?.className)
    }

    @Test
    fun autoLocateMovesTheScannerToTheNearestStore() {
        // Granted before the activity is built, unlike the camera permission in the first test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val landing = Robolectric.buildActivity(ScanLandingActivity::class.java, Intent(app, ScanLandingActivity::class.java)).setup().get()
        val onboarding = landing.supportFragmentManager.fragments.single() as ScanOnboardingFragment
        onboarding.requireView().findViewById<View>(R.id.select_store_manually).performClick()
        var stores: RecyclerView? = null
        waitUntil {
            val picker = onboarding.childFragmentManager.findFragmentByTag("StorePickerDialog") as DialogFragment?
            stores = picker?.dialog?.findViewById(R.id.recycler_view)
            stores?.texts()?.contains("Tauranga Crossing") == true
        }
        stores!!.children.first { "Tauranga Crossing" in it.texts() }.performClick()
        waitUntil { landing.supportFragmentManager.fragments.singleOrNull() is ScannerLandingFragment }
        val scannerLanding = landing.supportFragmentManager.fragments.single().requireView()

        // The user turns on auto-locate and is in Wellington: the nearest store is chosen.
        scannerLanding.findViewById<Switch>(R.id.use_current_location_switch).performClick()
        val locationManager = shadowOf(landing.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Counts polls; each poll feeds a new fix, so updates keep arriving however long the
        // screen takes to start listening.
        var fix = 0
        waitUntil {
            fix++
            locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                // The latitude moves by 0.001 degrees on each poll, so fix 1 is at -41.2855 and
                // fix 2 at -41.2845, and no two fixes are alike.
                latitude = -41.2865 + fix * 0.001
                longitude = 174.7762
                accuracy = 5f
                // Wall time grows by one second on each poll, so successive fixes carry increasing
                // timestamps.
                time = System.currentTimeMillis() + fix * 1000L
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            // The wait ends only once the landing screen names the nearest store.
            scannerLanding.findViewById<TextView>(R.id.store_name).text.toString() == "Wellington City"
        }
    }
}
