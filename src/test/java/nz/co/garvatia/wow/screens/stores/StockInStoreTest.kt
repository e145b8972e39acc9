/*
 * Opens StockMapActivity for one product with no preferred store, adds a store through
 * StorePickerActivity, and checks the stock row the compose screen then shows. The picker's result
 * is relayed by hand: its result code is fed back into the stock map with receiveResult. The
 * expected row text depends on the current time in the Pacific/Auckland zone, so the test asserts
 * one of two outcomes. PlayServicesOnDevice reports Play services as present, and the gms common
 * package is instrumented so that this shadow applies.
 */
package nz.co.garvatia.wow.screens.stores

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.stores.viewdata.StockMapProduct
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalTime
import java.time.ZoneId

/** A product's stock in the user's preferred stores, from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesOnDevice::class], instrumentedPackages = ["com.google.android.gms.common"])
class StockInStoreTest : StubBackendTest() {

    /**
     * An empty rule: the screen is built by Robolectric rather than by the rule, which is used
     * only to find nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun stockInStoreListsTheProductsStockInTheStoresAddedFromIt() {
        // Only the id, name and barcode are given; the other fields are null.
        val product = StockMapProduct("P100", null, "Cast Iron Frypan 28cm", "9400000001006", null, null)
        val intent = Intent(app, StockMapActivity::class.java).putExtra("EXTRA_PRODUCT_GIST", product)
        val stockMap = Robolectric.buildActivity(StockMapActivity::class.java, intent).setup().get()

        // No preferred store yet: "add more stores" opens the picker, and its answer reloads the stock.
        compose.onNodeWithText("ADD MORE STORES").performClick()
        val request = shadowOf(stockMap).nextStartedActivityForResult
        assertEquals(StorePickerActivity::class.java.name, request.intent.component?.className)
        val picker = Robolectric.buildActivity(StorePickerActivity::class.java, request.intent).setup().get()
        choosePreferredStore(picker, "Auckland Central")
        // Passes back only the picker's result code, with null data.
        shadowOf(stockMap).receiveResult(request.intent, shadowOf(picker).resultCode, null)

        waitUntil { compose.onAllNodesWithText("Auckland Central").fetchSemanticsNodes().isNotEmpty() }
        // The stand-in trades Auckland Central from 07:00 to 21:00 Auckland time; outside those
        // hours it answers "not trading", and the row says so instead of the stock.
        val now = LocalTime.now(ZoneId.of("Pacific/Auckland"))
        // The start is inclusive and the end exclusive: 07:00 counts as trading, 21:00 does not.
        if (now >= LocalTime.of(7, 0) && now < LocalTime.of(21, 0)) {
            compose.onNodeWithText("In stock").assertExists()
            compose.onNodeWithText("Today 7:00 AM - 9:00 PM", ignoreCase = true).assertExists()
        } else {
            compose.onNodeWithText("This store is not trading but is open for Click & Collect").assertExists()
        }
    }
}
