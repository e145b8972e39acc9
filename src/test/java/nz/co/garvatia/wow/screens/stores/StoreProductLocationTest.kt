/*
 * Launches StoreProductLocationActivity under Robolectric with one product and one store's
 * availability as intent extras, then checks the store, product, aisle text and found button. The
 * empty Compose rule launches nothing itself and reads whatever composition the built activity
 * sets up, so the activity must be built before any node is queried.
 */
package nz.co.garvatia.wow.screens.stores

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability
import nz.co.garvatia.wow.screens.stores.viewdata.StockMapProduct
import nz.co.garvatia.wow.screens.texts
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Where a product is in a store, as the product page opens it from a store row with a location. */
@RunWith(RobolectricTestRunner::class)
class StoreProductLocationTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theStoreAndAisleAreShownAndAFoundVoteSticks() {
        // The product page's intent for the stand-in's Auckland Central row of the frypan.
        val intent = Intent(app, StoreProductLocationActivity::class.java)
            .putExtra("EXTRA_PRODUCT_GIST", StockMapProduct("P100", null, "Cast Iron Frypan 28cm", "9400000001006", null, null))
            .putExtra("EXTRA_PRODUCT_STORE_AVAILABILITY", InStoreStockAvailability("b1", "Auckland Central", "A", "Aisle 12, Bay 4"))
        val screen = Robolectric.buildActivity(StoreProductLocationActivity::class.java, intent).setup().get()

        // The extra carries the store name in mixed case, but the node text is upper case, so the
        // screen is expected to capitalise it.
        compose.onNodeWithText("AUCKLAND CENTRAL").assertExists()
        compose.onNodeWithText("Cast Iron Frypan 28cm").assertExists()
        // The aisle sentence is read from the texts of the window's decor view rather than through
        // the Compose rule; it joins a fixed phrase to the location extra.
        assertTrue("You can find this product in Aisle 12, Bay 4" in screen.window.decorView.texts())
        val found = compose.onNode(hasClickAction() and hasText("Did you find it?"))
        found.assertIsEnabled()
        found.performClick()
        // One tap disables the button, so the vote cannot be cast twice from this screen.
        found.assertIsNotEnabled()
    }
}
