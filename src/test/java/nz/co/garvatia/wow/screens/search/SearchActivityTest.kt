package nz.co.garvatia.wow.screens.search

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : CatalogScreenTest() {

    @Test
    fun typingShowsSuggestionsAndSubmittingListsTheResults() {
        ActivityScenario.launch(SearchActivity::class.java).onActivity { activity ->
            val searchView = activity.findViewById<SearchView>(R.id.search_view)
            val suggestions = activity.findViewById<RecyclerView>(R.id.recycler_view)
            searchView.setQuery("frypan", false)
            waitUntil { "cast iron frypan 28cm" in suggestions.texts() }

            searchView.setQuery("frypan", true)
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val results = shadowOf(activity).nextStartedActivity
            assertEquals(ProductListActivity::class.java.name, results.component?.className)
            assertEquals("frypan", results.getStringExtra("SEARCH_QUERY"))
            ActivityScenario.launch<ProductListActivity>(results).onActivity { list ->
                waitUntil { "Cast Iron Frypan 28cm" in list.findViewById<RecyclerView>(R.id.recycler_view).texts() }
            }
        }
    }

    @Test
    fun searchingForAStoreNameOffersTheStoreFinder() {
        ActivityScenario.launch(SearchActivity::class.java).onActivity { activity ->
            val searchView = activity.findViewById<SearchView>(R.id.search_view)
            searchView.setQuery("Dunedin", false)
            waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }

            searchView.setQuery("Dunedin", true)
            waitUntil { activity.supportFragmentManager.findFragmentByTag("SearchStoreDialog") != null }
            assertEquals(null, shadowOf(activity).nextStartedActivity)
        }
    }
}
