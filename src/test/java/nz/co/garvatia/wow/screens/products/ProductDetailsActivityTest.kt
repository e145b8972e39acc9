package nz.co.garvatia.wow.screens.products

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.dialogs.ProductOperationDialog
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.rating.AddReviewActivity
import nz.co.garvatia.wow.screens.rating.ReviewsActivity
import nz.co.garvatia.wow.screens.shows
import nz.co.garvatia.wow.screens.stores.StockMapActivity
import nz.co.garvatia.wow.screens.stores.StoreProductLocationActivity
import nz.co.garvatia.wow.screens.stores.viewdata.StockMapProduct
import nz.co.garvatia.wow.screens.texts as shownTexts
import nz.co.garvatia.wow.screens.startTheApp
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductDetailsActivityTest : CatalogScreenTest() {

    /**
     * An empty compose rule launches nothing itself; it finds the Compose content of whichever
     * activity the scenario has started. That is why the price checks can run outside onActivity.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Runs the launcher, which loads the app's configuration (reviews on, suggestions from the personalisation API, stock in stores on). */
    /** Opens the product page for [productId] and waits until it shows the product's [name]. */
    private fun openProduct(productId: String, name: String): ActivityScenario<ProductDetailsActivity> =
        ActivityScenario.launch<ProductDetailsActivity>(ProductDetailsActivity.startingIntentWith(app, productId)).onActivity { activity ->
            waitUntil { activity.findViewById<TextView>(R.id.tv_product_name).text == name }
        }

    /** Opens the product page, taps its rating once the count shows [count], and returns the screen it starts. */
    private fun tapRating(productId: String, count: String): Intent {
        // lateinit because the intent is assigned inside the onActivity block, which Robolectric
        // runs on the spot, so it is set before the return.
        lateinit var started: Intent
        ActivityScenario.launch<ProductDetailsActivity>(ProductDetailsActivity.startingIntentWith(app, productId)).onActivity { page ->
            waitUntil {
                // Checking the count as well as visibility means the tap happens only after the
                // product's reviews have loaded.
                page.findViewById<View>(R.id.rating_container).visibility == View.VISIBLE &&
                    page.findViewById<TextView>(R.id.review_count).text == count
            }
            page.findViewById<View>(R.id.rating_container).performClick()
            // The tap's target is read from Robolectric's record of the started intent; the screen
            // itself is not launched.
            started = shadowOf(page).nextStartedActivity
        }
        return started
    }

    @Test
    fun theRatingOpensTheReviewFormWhenThereAreNoReviewsAndTheReviewsWhenThereAreSome() {
        startTheApp()
        // P101 shows "(0)", so with no reviews the tap opens the form for writing one.
        assertEquals(AddReviewActivity::class.java.name, tapRating("P101", "(0)").component?.className)

        val reviews = tapRating("P400", "(2)")
        assertEquals(ReviewsActivity::class.java.name, reviews.component?.className)
        // The reviews screen is built from the intent the tap produced, so the check also covers
        // that the product id was passed on.
        val list = Robolectric.buildActivity(ReviewsActivity::class.java, reviews).setup().get()
            .findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { "Quiet bliss" in list.shownTexts() }
    }

    @Test
    fun checkInStoreStockOpensTheStockMapForTheProduct() {
        val intent = ProductDetailsActivity.startingIntentWith(app, "P100")
        ActivityScenario.launch<ProductDetailsActivity>(intent).onActivity { page ->
            val findInStore = page.findViewById<TextView>(R.id.tv_find_in_store)
            // Tapped only once the label shows the check-in-store text, so the click reaches the
            // handler that opens the stock map.
            waitUntil { findInStore.text == page.getString(R.string.check_in_store_stock) }
            findInStore.performClick()
            val map = shadowOf(page).nextStartedActivity
            assertEquals(StockMapActivity::class.java.name, map.component?.className)
            // The product reaches the map as a StockMapProduct parcelable under
            // EXTRA_PRODUCT_GIST, carrying P100's id.
            assertEquals("P100", map.getParcelableExtra<StockMapProduct>("EXTRA_PRODUCT_GIST")?.productId)
        }
    }

    @Test
    fun theSuggestedProductsShowBelowTheProduct() {
        startTheApp()
        val intent = ProductDetailsActivity.startingIntentWith(app, "P100")
        ActivityScenario.launch<ProductDetailsActivity>(intent).onActivity { page ->
            val suggestions = page.findViewById<RecyclerView>(R.id.rv_suggested_products)
            // Waits for both the heading and one named suggestion, so the rows have to be filled,
            // not just the section.
            waitUntil { "You may also like" in suggestions.shownTexts() && "Stainless Saucepan Set 3pc" in suggestions.shownTexts() }
        }
    }

    @Test
    fun theProductPageShowsPriceStockAndDeliveryAndAddsToTheCart() {
        val scenario = openProduct("P100", "Cast Iron Frypan 28cm")
        scenario.onActivity { activity ->
            assertEquals("In stock", activity.findViewById<TextView>(R.id.tv_stock_status).text)
            waitUntil { "2-5 working days" in activity.findViewById<TextView>(R.id.tv_home_delivery).text }
        }
        // The price is Compose content, so it is found through the rule, outside onActivity.
        compose.onNodeWithText("47.99").assertExists()

        scenario.onActivity { activity ->
            activity.findViewById<TextView>(R.id.btn_add_to_cart).performClick()
            waitUntil {
                // The confirmation is a ProductOperationDialog fragment whose view may not exist
                // yet, hence the safe calls on view and message.
                activity.supportFragmentManager.fragments.filterIsInstance<ProductOperationDialog>()
                    .any { it.view?.findViewById<TextView>(R.id.message)?.text == "Added to cart" }
            }
        }
    }

    @Test
    fun aProductSoldOutOnlineCannotBeAddedAndOffersTheBackInStockAlert() {
        openProduct("P113", "Stick Blender").onActivity { activity ->
            assertEquals("Sold out", activity.findViewById<TextView>(R.id.tv_stock_status).text)
            // A product sold out online has its add-to-cart button disabled, as well as its status
            // set to "Sold out".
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

    @Test
    fun choosingAnotherColourShowsThatOptionsPrice() {
        val scenario = openProduct("M300", "Men's Cotton Polo")
        // Navy/S, chosen first, is at its list price; White is on sale.
        compose.onNodeWithText("29.99").assertExists()
        // The saving line must be absent while the list-priced Navy/S option is chosen.
        assertFalse(compose.shows("Save $5.00"))

        scenario.onActivity { activity ->
            activity.findViewById<RecyclerView>(R.id.rv_colour_options).children
                .first { "White" in it.texts() }.findViewById<View>(R.id.fl_img_container).performClick()
        }
        // After White is tapped the price drops from 29.99 to 24.99, so the saving shown is 29.99
        // - 24.99 = $5.00.
        compose.onNodeWithText("24.99").assertExists()
        compose.onNodeWithText("Save $5.00").assertExists()
    }

    @Test
    fun aSignedInUsersPreferredStoresShowTheirStockAndARowOpensWhereItIsInStore() {
        // The program starts and loads its configuration, which turns the stock in stores on.
        startTheApp()
        // Signs in after the app has started, so the page finds this user's preferred stores.
        AccountJourney.signInAsAlex()
        val intent = ProductDetailsActivity.startingIntentWith(ApplicationProvider.getApplicationContext(), "P100")
        ActivityScenario.launch<ProductDetailsActivity>(intent).onActivity { activity ->
            val stores = activity.findViewById<RecyclerView>(R.id.rv_in_store_availability)
            // Alex's preferred stores, each with the frypan's stock and its place in the store.
            val rows = listOf("Auckland Central - Aisle 12, Bay 4 >", "In stock", "Wellington City - Aisle 7, Bay 2 >", "Limited stock")
            // Compares the whole list in order: each store's label row followed by its stock
            // level.
            waitUntil { stores.texts() == rows }

            // Row 0 is Auckland Central, and tapping it starts the screen that shows where the
            // product sits in that store.
            stores.getChildAt(0).performClick()
            assertEquals(StoreProductLocationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun withSameDayClickAndCollectAPreferredStoreWithTheStockCollectsSoonerThanOneWithout() {
        // A cutoff at midnight: whatever the hour, an order now is after it, so a same-day store's stock is ready tomorrow.
        StubBackend.control("config/appConfig.sameDayClickAndCollect.orderTimeCutoff/%2200:00%22")
        startTheApp()
        // The app asked for its information once already as it was created, before the cutoff changed.
        waitUntil { WarehouseApp.instance!!.configManager.sameDayClickAndCollect?.orderTimeCutoff == "00:00" }
        AccountJourney.signInAsAlex()
        // Auckland Central has a wok, Wellington City none: the wok is sent there in the product's delivery time.
        openProduct("P102", "Non-Stick Wok 32cm").onActivity { activity ->
            val stores = activity.findViewById<RecyclerView>(R.id.rv_click_and_collect_stores)
            // A store holding the wok shows the same-day result, "Tomorrow from 10am"; a store
            // without it shows the product's delivery time.
            waitUntil { stores.texts() == listOf("Auckland Central:", "Tomorrow from 10am", "Wellington City:", "2-5 working days") }
        }
    }
}
