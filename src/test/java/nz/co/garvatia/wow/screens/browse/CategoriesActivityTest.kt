/*
 * Opens CategoriesActivity for one category and checks the rows it lists and the intent a row tap
 * starts. The category is fetched from StubBackend's api/Category.json with all levels and parsed
 * with the app's Moshi adapter. It is then passed in as the EXTRA_CATEGORY extra.
 */
package nz.co.garvatia.wow.screens.browse

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.drateza.middleware.models.response.containers.CategoriesDataContainer
import com.drateza.middleware.moshi.MoshiHelper
import java.net.URL
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoriesActivityTest : CatalogScreenTest() {

    @Test
    fun aCategoryListsItsSubCategoriesAndOpensTheProductsOfOne() {
        // readText blocks on the request, and the !! fails the test at once if the body parses to
        // null.
        val tree = MoshiHelper.moshi.adapter(CategoriesDataContainer::class.java)
            .fromJson(URL(StubBackend.baseUrl() + "api/Category.json?Levels=all").readText())!!
        val kitchen = tree.categories!!.first { it.categoryId == "c-kitchen" }
        val intent = Intent(ApplicationProvider.getApplicationContext(), CategoriesActivity::class.java)
            .putExtra("EXTRA_CATEGORY", kitchen)

        ActivityScenario.launch<CategoriesActivity>(intent).onActivity { activity ->
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            waitUntil { list.childCount > 0 }
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            // An all-of-category row comes before the sub-categories, so Cookware sits at index 1,
            // which is the row tapped below.
            assertEquals(
                listOf("All Kitchen & Dining", "Cookware", "Small Appliances", "Tableware"),
                rows.map { it.texts().first() },
            )

            rows[1].performClick()
            // The started product list gets the sub-category's id, not the parent's.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(ProductListActivity::class.java.name, started.component?.className)
            assertEquals("c-cookware", started.getStringExtra("CATEGORY_ID"))
        }
    }
}
