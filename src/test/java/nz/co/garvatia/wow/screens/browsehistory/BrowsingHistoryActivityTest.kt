/*
 * Covers the browsing history screen. Both tests first open product details for P111, wait for its
 * name and then call waitUntilAViewIsRecorded. The first reaches the history the way the home page
 * does: after startTheApp it launches MainActivity, finds the now-for-less band, taps its image
 * and launches the intent that tap started, expecting the kettle in the history list. The second
 * makes StubBackend fail GetProductsRanking with status 500, presses retry, closes the resulting
 * dialog with its negative button and expects retry to stay visible. The failure control is undone
 * in a finally block.
 */
package nz.co.garvatia.wow.screens.browsehistory

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.drateza.coreui.screens.band.BandSectionType
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.startTheApp
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.waitUntilAViewIsRecorded
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BrowsingHistoryActivityTest : CatalogScreenTest() {

    @Test
    fun aViewedProductIsInTheBrowsingHistoryThatTheHomePagesNowForLessBandOpens() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        ActivityScenario.launch<ProductDetailsActivity>(ProductDetailsActivity.startingIntentWith(context, "P111"))
            .onActivity { activity ->
                waitUntil { activity.findViewById<TextView>(R.id.tv_product_name).text == "Kettle 1.7L" }
            }
        waitUntilAViewIsRecorded()

        // The home page's now-for-less band is the app's way into the browsing history; the app
        // starts as the launcher starts it.
        startTheApp()
        // Set inside onActivity and used after it; the !! below fails if the tap started nothing.
        var opened: Intent? = null
        ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java)).onActivity { main ->
            val bands = main.findViewById<RecyclerView>(R.id.rv_bands)
            // The page goes back to the top whenever its bands load again, so the band is sought and scrolled to until it shows.
            var band: View? = null
            waitUntil {
                val adapter = bands.adapter
                // The band is found by view type, compared with the enum's ordinal, so its
                // position in the adapter does not matter.
                val position = (0 until (adapter?.itemCount ?: 0)).firstOrNull { adapter!!.getItemViewType(it) == BandSectionType.NOW_FOR_LESS.ordinal }
                position?.let { bands.scrollToPosition(it) }
                // findViewHolderForAdapterPosition stays null until a layout pass binds that
                // position, which is why the scroll and the retry share one loop.
                band = position?.let { bands.findViewHolderForAdapterPosition(it) }?.itemView
                band != null
            }
            band!!.findViewById<View>(R.id.iv_now_for_less).performClick()
            opened = shadowOf(main).nextStartedActivity
        }

        ActivityScenario.launch<BrowsingHistoryActivity>(opened!!)
            .onActivity { activity ->
                val history = activity.findViewById<RecyclerView>(R.id.rv_browse_history)
                waitUntil { "Kettle 1.7L" in history.texts() }
            }
    }

    @Test
    fun aRetryThatFailsAgainStillLeavesTheRetryButtonAfterTheReportDialog() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        ActivityScenario.launch<ProductDetailsActivity>(ProductDetailsActivity.startingIntentWith(context, "P111"))
            .onActivity { activity ->
                waitUntil { activity.findViewById<TextView>(R.id.tv_product_name).text == "Kettle 1.7L" }
            }
        waitUntilAViewIsRecorded()

        StubBackend.control("fail/GetProductsRanking/500")
        try {
            ActivityScenario.launch<BrowsingHistoryActivity>(Intent(context, BrowsingHistoryActivity::class.java))
                .onActivity { activity ->
                    val retry = activity.findViewById<View>(R.id.btn_retry)
                    // The whole window is searched rather than the list, since the message need
                    // not be one of the list's rows.
                    waitUntil { "We're unable to retrieve your browsing history. Please try again later." in activity.window.decorView.texts() }
                    retry.performClick()
                    // Waiting for isShowing keeps the button press from landing before the dialog
                    // exists.
                    waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
                    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
                    waitUntil { !ShadowDialog.getLatestDialog().isShowing }
                    assertEquals(View.VISIBLE, retry.visibility)
                }
        } finally {
            // Placed in finally so it runs even when an assertion above fails, keeping the 500
            // from reaching other tests.
            StubBackend.control("fail/GetProductsRanking/0")
        }
    }
}
