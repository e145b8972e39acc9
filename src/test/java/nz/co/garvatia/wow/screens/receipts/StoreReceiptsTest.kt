/*
 * Tests the store receipts screen for a signed-in user, using the account set-up and compose rule
 * from AccountScreenTest. openReceipts signs in on the account tab, opens the store receipts entry
 * from the account menu, and builds the screen from the intent that entry produced. The tests
 * cover a user with one receipt who opens it, a user with none, and the feature switched off in
 * the configuration.
 */
package nz.co.garvatia.wow.screens.receipts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountScreenTest
import nz.co.garvatia.wow.screens.AccountJourney.openFromAccountMenu
import nz.co.garvatia.wow.screens.AccountJourney.signInOnAccountTab
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.scan.ScanResultActivity
import nz.co.garvatia.wow.screens.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The in-store receipts linked to the signed-in user, as the back-end stand-in keeps them.
 */
@RunWith(RobolectricTestRunner::class)
class StoreReceiptsTest : AccountScreenTest() {

    /** The receipts screen, opened from the signed-in user's account tab. */
    private fun openReceipts(email: String, password: String): StoreReceiptsActivity {
        val main = signInOnAccountTab(compose, email, password)
        // openFromAccountMenu gives the intent the menu entry started, so the screen is built the
        // way the app would open it.
        return Robolectric.buildActivity(StoreReceiptsActivity::class.java, openFromAccountMenu(compose, main, R.string.store_receipts))
            .setup().get()
    }

    @Test
    fun listsTheUsersReceiptsAndOpensOne() {
        val activity = openReceipts("alex@example.com", "Password1")
        val list = activity.findViewById<RecyclerView>(R.id.store_receipts_recycler_view)
        val adapter = list.adapter as ReceiptsAdapter
        // Waits for both the data and a bound view holder at position 0, because the click below
        // needs the row's view.
        waitUntil { adapter.receiptsList.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("R-2001"), adapter.receiptsList.map { it.barcode })

        // The click goes on the row's content view, which opens the receipt.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.content_ct).performClick()
        val receipt = shadowOf(activity).nextStartedActivity
        assertEquals(ScanResultActivity::class.java.name, receipt.component?.className)
        assertEquals("R-2001", receipt.getStringExtra("BARCODE"))
        // The receipt opens in the scan result screen, identified by its barcode and the type
        // "receipt".
        assertEquals("receipt", receipt.getStringExtra("TYPE"))
    }

    @Test
    fun aUserWithoutReceiptsIsToldHowToAddOne() {
        // This user has no receipts linked, so the screen should show the empty-state text.
        val activity = openReceipts("sam@example.com", "Secret123")
        waitUntil { activity.findViewById<View>(android.R.id.content).texts().contains(activity.getString(R.string.no_store_receipts_added)) }
    }

    @Test
    fun withTheFeatureOffTheScreenSaysSoAndFetchesNothing() {
        // The feature gate is set before the screen is built, so the screen reads false when it
        // starts.
        AccountJourney.configure("appConfig.featureGate.storeReceipts", "false")
        val activity = openReceipts("alex@example.com", "Password1")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.store_receipts_feature_gate_ct).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fab_scan_receipt).visibility)
        // Checked straight away with no wait: with the gate off the adapter stays empty.
        assertTrue((activity.findViewById<RecyclerView>(R.id.store_receipts_recycler_view).adapter as ReceiptsAdapter).receiptsList.isEmpty())
    }
}
