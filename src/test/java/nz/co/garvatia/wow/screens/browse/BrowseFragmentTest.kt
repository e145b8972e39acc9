/*
 * Drives the browse tab of MainActivity under Robolectric. The bottom navigation is switched to
 * the browse item and the test waits for the category tree to fill. It then taps a top-level
 * category to expand it, and taps one of its sub-categories. The check is on the intent that last
 * tap started: ProductListActivity with the sub-category's id in CATEGORY_ID.
 */
package nz.co.garvatia.wow.screens.browse

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 1600dp-tall screen lets the tree lay out more rows at once, which matters because the row
 * lookup searches only attached children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class BrowseFragmentTest : CatalogScreenTest() {

    /**
     * Matches on a row's first text only; first throws NoSuchElementException when no attached row
     * has that label.
     */
    private fun RecyclerView.row(text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.texts().firstOrNull() == text }

    @Test
    fun theBrowseTabExpandsACategoryAndOpensTheProductsOfASubCategory() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.bottom_nav_browse
        val tree = main.findViewById<RecyclerView>(R.id.rv_category_tree)
        waitUntil { tree.childCount > 0 }
        assertTrue(tree.texts().containsAll(listOf("Kitchen & Dining", "Outdoor & Garden")))

        tree.row("Kitchen & Dining").performClick()
        // Expanding inserts the sub-category rows asynchronously, so the wait comes before the
        // next tap.
        waitUntil { tree.texts().containsAll(listOf("Cookware", "Small Appliances", "Tableware")) }
        tree.row("Cookware").performClick()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, started.component?.className)
        assertEquals("c-cookware", started.getStringExtra("CATEGORY_ID"))
    }
}
