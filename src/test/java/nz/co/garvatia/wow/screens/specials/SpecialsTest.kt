/*
 * Turns the deals-list feature gate off through StubBackend.control and starts the app. It then
 * builds DealsListActivity and checks that the activity lists the specials categories. Clicking
 * one category starts ProductListActivity, which is built from that intent and expected to show
 * one of the category's products.
 */
package nz.co.garvatia.wow.screens.specials

import android.app.Application
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.deals.DealsListActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.startTheApp
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With the deals list turned off, the deals screen shows the specials categories from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpecialsTest : StubBackendTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aSpecialsCategoryOpensItsProducts() {
        // Set before startTheApp, so the config the app loads already has the gate off.
        StubBackend.control("config/appConfig.featureGate.dealsList/false")
        startTheApp()

        val deals = Robolectric.buildActivity(DealsListActivity::class.java, DealsListActivity.startingIntentWith(app, null)).setup().get()
        val list = deals.findViewById<RecyclerView>(R.id.recycler_view)
        // The whole list is compared, so the count and order both matter: exactly these three
        // categories, in this order.
        waitUntil { list.texts() == listOf("Clearance", "Cookware Deals", "BBQ Deals") }
        list.children.first { "Cookware Deals" in it.texts() }.performClick()

        // The click starts the list at once, so the intent is read without a wait.
        val opened = shadowOf(deals).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, opened.component?.className)
        val products = Robolectric.buildActivity(ProductListActivity::class.java, opened).setup().get()
        waitUntil { "Cast Iron Frypan 28cm" in products.findViewById<RecyclerView>(R.id.recycler_view).texts() }
    }
}
