package nz.co.garvatia.wow.screens.products

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.drateza.coreui.customviews.heartanimation.WishlistHeart
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.LoginHalfCardFragment
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A 1600dp-tall screen lets all five rows be laid out at once. productTitles only sees child views
 * that exist, so a shorter screen would show fewer titles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ProductListActivityTest : CatalogScreenTest() {

    private fun cookware() = ActivityScenario.launch<ProductListActivity>(
        ProductListActivity.startingIntentWith("c-cookware", ApplicationProvider.getApplicationContext(), "Cookware")
    )

    private fun ProductListActivity.productTitles(): List<String> {
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        // mapNotNull skips children that have no title view, so only product rows are counted.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.title)?.text?.toString() }
    }

    private fun RecyclerView.rowWithText(text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { text in it.texts() }

    @Test
    fun aCategoryListsItsProductsAndAFilterNarrowsThem() {
        cookware().onActivity { activity ->
            waitUntil { activity.productTitles().size == 5 }
            assertTrue("Cast Iron Frypan 28cm" in activity.productTitles())

            activity.findViewById<View>(R.id.filter_button).performClick()
            val facets = activity.findViewById<RecyclerView>(R.id.rv_filter_parents)
            waitUntil { facets.childCount > 0 }
            facets.rowWithText("Colour").findViewById<View>(R.id.filter_selection_container).performClick()
            // The child list may not be in the layout yet; a missing view counts as zero rows, so
            // the wait keeps going instead of failing.
            waitUntil { activity.findViewById<RecyclerView?>(R.id.rv_filter_children)?.childCount ?: 0 > 0 }
            activity.findViewById<RecyclerView>(R.id.rv_filter_children).rowWithText("Black")
                .findViewById<View>(R.id.filter_child_container).performClick()
            activity.findViewById<View>(R.id.btn_filter_apply).performClick()

            // The Black colour filter narrows the five products to two.
            waitUntil { activity.productTitles().size == 2 }
            // Sorted first so the check does not depend on the order the filtered results come
            // back in.
            assertEquals(listOf("Cast Iron Frypan 28cm", "Non-Stick Wok 32cm"), activity.productTitles().sorted())
        }
    }

    @Test
    fun aSortOptionReordersTheList() {
        cookware().onActivity { activity ->
            waitUntil { activity.productTitles().size == 5 }

            activity.findViewById<View>(R.id.sort_button).performClick()
            // The sort options are in a dialog, so the list is taken from the latest dialog
            // Robolectric has shown.
            val options = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_sorting)
            waitUntil { options.childCount > 0 }
            options.rowWithText("Price: Low to High").performClick()

            // Waits for the first title to change, because the reordered results arrive after the
            // tap.
            waitUntil { activity.productTitles().firstOrNull() == "Non-Stick Wok 32cm" }
            assertEquals(
                listOf("Non-Stick Wok 32cm", "Chef's Knife 20cm", "Cast Iron Frypan 28cm", "Stainless Saucepan Set 3pc", "Enamel Casserole Dish 5L"),
                activity.productTitles(),
            )
        }
    }

    @Test
    fun aSearchNamingACategoryIsRedirectedToThatCategorysProducts() {
        // This overload passes the text as a search query with no title; a query matching a
        // category name lands on that category's five products.
        val search = ProductListActivity.startingIntentWith("Cookware", ApplicationProvider.getApplicationContext())
        ActivityScenario.launch<ProductListActivity>(search).onActivity { activity ->
            waitUntil { activity.productTitles().size == 5 }
            assertTrue("Cast Iron Frypan 28cm" in activity.productTitles())
        }
    }

    @Test
    fun aGuestTappingAProductHeartIsOfferedSignIn() {
        cookware().onActivity { activity ->
            waitUntil { activity.productTitles().isNotEmpty() }
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            (0 until list.childCount).firstNotNullOf { list.getChildAt(it).findViewById<WishlistHeart?>(R.id.heart_button) }
                .performClick()
            // A guest is shown the login half card as a fragment, not taken to the heart action.
            waitUntil { activity.supportFragmentManager.fragments.any { it is LoginHalfCardFragment } }
        }
    }
}
