package nz.co.garvatia.wow.screens.products

import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.ProductOperationDialog
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.texts as shownTexts
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductDetailsActivityTest : CatalogScreenTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theProductPageShowsPriceStockAndDeliveryAndAddsToTheCart() {
        val intent = ProductDetailsActivity.startingIntentWith(ApplicationProvider.getApplicationContext(), "P100")
        val scenario = ActivityScenario.launch<ProductDetailsActivity>(intent)
        scenario.onActivity { activity ->
            waitUntil { activity.findViewById<TextView>(R.id.tv_product_name).text == "Cast Iron Frypan 28cm" }
            assertEquals("In stock", activity.findViewById<TextView>(R.id.tv_stock_status).text)
            waitUntil { "2-5 working days" in activity.findViewById<TextView>(R.id.tv_home_delivery).text }
        }
        compose.onNodeWithText("47.99").assertExists()

        scenario.onActivity { activity ->
            activity.findViewById<TextView>(R.id.btn_add_to_cart).performClick()
            waitUntil {
                activity.supportFragmentManager.fragments.filterIsInstance<ProductOperationDialog>()
                    .any { it.view?.findViewById<TextView>(R.id.message)?.text == "Added to cart" }
            }
        }
    }

    @Test
    fun aProductSoldOutOnlineCannotBeAddedAndOffersTheBackInStockAlert() {
        val intent = ProductDetailsActivity.startingIntentWith(ApplicationProvider.getApplicationContext(), "P113")
        ActivityScenario.launch<ProductDetailsActivity>(intent).onActivity { activity ->
            waitUntil { activity.findViewById<TextView>(R.id.tv_product_name).text == "Stick Blender" }
            assertEquals("Sold out", activity.findViewById<TextView>(R.id.tv_stock_status).text)
            assertFalse(activity.findViewById<View>(R.id.btn_add_to_cart).isEnabled)
            waitUntil { activity.findViewById<View>(R.id.back_in_stock_container).visibility == View.VISIBLE }
        }
    }

    @Test
    fun aProductTheBackEndDoesNotKnowShowsTheNotFoundScreen() {
        val intent = ProductDetailsActivity.startingIntentWith(ApplicationProvider.getApplicationContext(), "P999")
        ActivityScenario.launch<ProductDetailsActivity>(intent).onActivity { activity ->
            waitUntil { "Product not found" in activity.window.decorView.shownTexts() }
        }
    }
}
