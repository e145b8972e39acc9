/*
 * Tests the product set screen by opening set K220 through its EXTRA_PRODUCT_SET_ID extra. The
 * test waits for the set's title and for exactly three rows. It then checks each row reads as a
 * quantity with a product name, and that the add button counts all three items.
 */
package nz.co.garvatia.wow.screens.products

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductSetActivityTest : CatalogScreenTest() {

    @Test
    fun aProductSetListsItsProductsToAddTogether() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ProductSetActivity::class.java)
            .putExtra("EXTRA_PRODUCT_SET_ID", "K220")
        ActivityScenario.launch<ProductSetActivity>(intent).onActivity { activity ->
            waitUntil { activity.findViewById<TextView>(R.id.title).text == "Camping Starter Set" }
            val products = activity.findViewById<RecyclerView>(R.id.recycler_view)
            // Waits for exactly three rows, so getChildAt for indices 0 to 2 cannot return null
            // below.
            waitUntil { products.childCount == 3 }
            assertEquals(
                listOf("1x Dome Tent 4 Person", "1x Sleeping Bag -5C", "1x Camp Chair"),
                (0 until 3).map { products.getChildAt(it).findViewById<TextView>(R.id.product_name).text.toString() },
            )
            // The button's text counts the items in the set, three here.
            assertEquals("Add 3 items to cart", activity.findViewById<Button>(R.id.btn_add_to_cart).text)
        }
    }
}
