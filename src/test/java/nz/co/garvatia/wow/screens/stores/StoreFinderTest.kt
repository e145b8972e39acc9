/*
 * Checks the store screens against the stub back end's stores. It covers StoresMapActivity opened
 * on branch b2, its store-list dialog and a store card's call action, and StorePickerActivity's
 * selection, reload and search. choosePreferredStore, also used by StockInStoreTest, waits for a
 * row by name, clicks it and presses done, then waits for the picker to finish. A saved choice is
 * seen by later pickers in the same test, which list it first. PlayServicesOnDevice lets the map
 * screen treat Play services as available.
 */
package nz.co.garvatia.wow.screens.stores

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.core.view.children
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The store finder and the preferred-store picker, on the back-end stand-in's stores. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesOnDevice::class], instrumentedPackages = ["com.google.android.gms.common"])
class StoreFinderTest : StubBackendTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun storeFinderShowsTheStoresAndThePickerSetsAPreferredStore() {
        // The store finder opened on one store (as the app's "stores" links open it) shows that
        // store's card on the map, and its store list names every store.
        val intent = Intent(app, StoresMapActivity::class.java).putExtra(StoresMapActivity.KEY_SELECTED_BRANCH_ID, "b2")
        // Opened on branch b2, so the map is expected to show that store's card, which the wait
        // checks by name.
        val map = Robolectric.buildActivity(StoresMapActivity::class.java, intent).setup().get()
        waitUntil { "Wellington City" in map.findViewById<View>(R.id.map).texts() }
        // Opens the store list as a dialog fragment tagged StorePickerDialog, polled for below.
        shadowOf(map).clickMenuItem(R.id.action_store_list)
        waitUntil {
            val dialog = map.supportFragmentManager.findFragmentByTag("StorePickerDialog") as DialogFragment?
            dialog?.dialog?.window?.decorView?.texts()?.contains("Auckland Central") == true
        }

        // A store ticked in the picker is saved, and heads the picker's list from then on.
        val picker = Robolectric.buildActivity(StorePickerActivity::class.java).setup().get()
        choosePreferredStore(picker, "Auckland Central")
        // After done, the picker finishes with result code 1001.
        assertEquals(1001, shadowOf(picker).resultCode)

        val again = Robolectric.buildActivity(StorePickerActivity::class.java).setup().get()
        val rows = again.findViewById<RecyclerView>(R.id.recycler_view)
        // More than two rows means the store list has loaded, not just the heading.
        waitUntil { rows.texts().size > 2 }
        // The heading row comes first, then the saved store.
        assertEquals(listOf("My Preferred Stores", "Auckland Central"), rows.texts().take(2))
    }

    @Test
    fun aTurnedPickerListsEachPreferredStoreOnce() {
        choosePreferredStore(Robolectric.buildActivity(StorePickerActivity::class.java).setup().get(), "Auckland Central")
        // Kept as the controller, not the activity, so recreate can be called on it and get()
        // returns the new activity.
        val picker = Robolectric.buildActivity(StorePickerActivity::class.java).setup()
        waitUntil { picker.get().findViewById<RecyclerView>(R.id.recycler_view).texts().size > 2 }
        val shown = picker.get().findViewById<RecyclerView>(R.id.recycler_view).texts().take(3)

        // Turning the device builds the screen again on the same stores, which are fetched again.
        picker.recreate()
        val rows = picker.get().findViewById<RecyclerView>(R.id.recycler_view)
        // Also waits for the progress bar to hide, so rows from before the refetch aren't the ones
        // compared.
        waitUntil { picker.get().findViewById<View>(R.id.progress_bar).visibility != View.VISIBLE && rows.texts().size > 2 }
        // The first three rows are the same after the refetch, so the preferred store is not
        // listed a second time.
        assertEquals(shown, rows.texts().take(3))
    }

    @Test
    fun theStoreSearchKeepsTheStoresThatMatchByNameRegionOrAddress() {
        val picker = Robolectric.buildActivity(StorePickerActivity::class.java).setup().get()
        val rows = picker.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { "Auckland Central" in rows.texts() }

        // Padded and lower case, so the match must ignore surrounding spaces and case to keep the
        // Wellington rows.
        picker.findViewById<EditText>(R.id.edt_store_search).setText("  wellington ")
        waitUntil { "Auckland Central" !in rows.texts() }
        // Both the region heading and the store survive the filter, in this order.
        assertEquals(listOf("Wellington Region", "Wellington City"), rows.texts().filter { "Wellington" in it })
    }

    @Test
    fun aStoreCardOffersToCallTheStore() {
        val intent = Intent(app, StoresMapActivity::class.java).putExtra(StoresMapActivity.KEY_SELECTED_BRANCH_ID, "b2")
        val map = Robolectric.buildActivity(StoresMapActivity::class.java, intent).setup().get()
        val mapView = map.findViewById<ViewGroup>(R.id.map)
        waitUntil { "Wellington City" in mapView.texts() }
        // The store's info window on the map, which a tap reports to the screen.
        generateSequence<View>(mapView) { (it as? ViewGroup)?.children?.firstOrNull { child -> "Wellington City" in child.texts() } }
            .first { it.hasOnClickListeners() }.performClick()

        // Idles the main looper so the dialog fragment that the tap shows is added before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val actions = map.supportFragmentManager.fragments.filterIsInstance<StoreActionPickerDialog>().single()
        val list = actions.dialog!!.findViewById<ListView>(R.id.list)
        // Clicks the Call row at its StoreAction ordinal, passing the adapter's own view for that
        // row as the clicked view.
        list.performItemClick(list.adapter.getView(StoreAction.Call.ordinal, null, list), StoreAction.Call.ordinal, 0)
        val dial = shadowOf(map).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
        // Only digits are compared, so spacing or punctuation in the dialled number doesn't affect
        // the result.
        assertEquals("043001002", dial.data!!.schemeSpecificPart.filter { it.isDigit() })
    }
}

/** Ticks the store in the picker's list and saves the choice. */
fun choosePreferredStore(picker: StorePickerActivity, name: String) {
    // Waits for the named row to appear, since the stores load after setup.
    val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
    waitUntil { name in list.texts() }
    list.children.first { name in it.texts() }.performClick()
    picker.findViewById<View>(R.id.btn_done).performClick()
    // Done finishes the picker; callers read its result code afterwards.
    waitUntil { picker.isFinishing }
}
