/*
 * Exercises the deals list and one deal's screen against StubBackend. Each test calls startTheApp
 * first and builds DealsListActivity from startingIntentWith with a null argument. One test taps
 * the cookware deal and checks that BrowseDealActivity opens and shows a frypan from it. The
 * others recreate an activity through its controller and check that the text is still shown,
 * including when the reload fails with 500, and that only one fragment sits in fl_content
 * afterwards. After each test a reset control goes to the backend.
 */
package nz.co.garvatia.wow.screens.deals

import android.app.Application
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.startTheApp
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The deals list from the back-end stand-in, and one deal's products. */
@RunWith(RobolectricTestRunner::class)
class DealsTest : StubBackendTest() {

    /**
     * Used only to build DealsListActivity's starting intents.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun resetBackend() {
        StubBackend.control("reset")
    }

    @Test
    fun aDealFromTheListOpensWithItsProducts() {
        // The program starts and loads its configuration, which turns the deals list on.
        startTheApp()

        // setup() takes the activity through create, start and resume, so the list's load begins
        // before the wait.
        val deals = Robolectric.buildActivity(DealsListActivity::class.java, DealsListActivity.startingIntentWith(app, null)).setup().get()
        val list = deals.findViewById<RecyclerView>(R.id.rv_deals)
        waitUntil { "20% off selected cookware" in list.texts() }
        // children covers only attached rows; first throws if the deal's row is not laid out.
        list.children.first { "20% off selected cookware" in it.texts() }.performClick()

        // Robolectric records the started intent without launching it, so the deal screen is built
        // from that intent by hand.
        val opened = shadowOf(deals).nextStartedActivity
        assertEquals(BrowseDealActivity::class.java.name, opened.component?.className)
        val deal = Robolectric.buildActivity(BrowseDealActivity::class.java, opened).setup().get()
        waitUntil { "Cast Iron Frypan 28cm" in deal.findViewById<View>(R.id.fl_content).texts() }
    }

    @Test
    fun aFailedReloadKeepsTheDealsShown() {
        startTheApp()
        val controller = Robolectric.buildActivity(DealsListActivity::class.java, DealsListActivity.startingIntentWith(app, null)).setup()
        waitUntil { "20% off selected cookware" in controller.get().findViewById<View>(R.id.fl_content).texts() }

        // After a rotation the list reloads, and that reload fails: the deals already loaded stay on screen.
        StubBackend.control("fail/GetDeals/500")
        // recreate rebuilds the activity as a configuration change does, so later reads go through
        // controller.get() to reach the new instance.
        controller.recreate()
        waitUntil(10_000) { "20% off selected cookware" in controller.get().findViewById<View>(R.id.fl_content).texts() }
    }

    @Test
    fun aRotatedDealShowsItsProductsOnce() {
        startTheApp()
        val deals = Robolectric.buildActivity(DealsListActivity::class.java, DealsListActivity.startingIntentWith(app, null)).setup().get()
        val list = deals.findViewById<RecyclerView>(R.id.rv_deals)
        waitUntil { "20% off selected cookware" in list.texts() }
        list.children.first { "20% off selected cookware" in it.texts() }.performClick()

        val controller = Robolectric.buildActivity(BrowseDealActivity::class.java, shadowOf(deals).nextStartedActivity).setup()
        waitUntil { "Cast Iron Frypan 28cm" in controller.get().findViewById<View>(R.id.fl_content).texts() }

        controller.recreate()
        val deal = controller.get()
        waitUntil { "Cast Iron Frypan 28cm" in deal.findViewById<View>(R.id.fl_content).texts() }
        // On recreation the fragment manager restores the earlier fragment, so a second fragment
        // added in fl_content would show up in this count.
        assertEquals(1, deal.supportFragmentManager.fragments.count { it.id == R.id.fl_content })
    }

    @Test
    fun aRotatedDealsListShowsOneList() {
        startTheApp()
        val controller = Robolectric.buildActivity(DealsListActivity::class.java, DealsListActivity.startingIntentWith(app, null)).setup()
        waitUntil { "20% off selected cookware" in controller.get().findViewById<View>(R.id.fl_content).texts() }

        controller.recreate()
        val deals = controller.get()
        waitUntil { "20% off selected cookware" in deals.findViewById<View>(R.id.fl_content).texts() }
        assertEquals(1, deals.supportFragmentManager.fragments.count { it.id == R.id.fl_content })
    }
}
