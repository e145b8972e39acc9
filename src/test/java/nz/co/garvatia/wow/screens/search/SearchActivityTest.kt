/*
 * Exercises SearchActivity against the catalog data that CatalogScreenTest provides. Typing a
 * query without submitting fills the suggestion list, and submitting starts ProductListActivity
 * with the query in SEARCH_QUERY. A store name, submitted once the view model's store names have
 * loaded, opens the SearchStoreDialog instead of starting an activity. The last test moves the
 * search screen to CREATED, views a product meanwhile, waits for that view to be recorded, then
 * resumes the search and expects one recently viewed product.
 */
package nz.co.garvatia.wow.screens.search

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.drateza.middleware.networking.Status
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.browsehistory.BrowsingHistoryViewModel
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.waitUntilAViewIsRecorded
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
            // With submit false the query only changes, which is what fills the suggestions; the
            // same query with true then submits it.
            searchView.setQuery("frypan", false)
            // Suggestions are matched in lower case, while the product list below shows the
            // product name's own casing.
            waitUntil { "cast iron frypan 28cm" in suggestions.texts() }

            searchView.setQuery("frypan", true)
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val results = shadowOf(activity).nextStartedActivity
            assertEquals(ProductListActivity::class.java.name, results.component?.className)
            assertEquals("frypan", results.getStringExtra("SEARCH_QUERY"))
            // The started intent is launched as its own scenario, to check the list it opens.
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
            // The search matches store names once its store list has loaded.
            val search = ViewModelProvider(activity)[SearchViewModel::class.java]
            // The field is private, so it is read by reflection; it stays null until the store
            // list has loaded.
            val storeNames = SearchViewModel::class.java.getDeclaredField("processedStoreNamesMap").apply { isAccessible = true }
            waitUntil { storeNames.get(search) != null }

            searchView.setQuery("Dunedin", true)
            waitUntil { activity.supportFragmentManager.findFragmentByTag("SearchStoreDialog") != null }
            // A store-name submit starts no activity, so the shadow has no started intent.
            assertEquals(null, shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun aProductViewedMeanwhileIsRecentlyViewedOnReturningToSearch() {
        val search = ActivityScenario.launch(SearchActivity::class.java)
        search.onActivity { activity ->
            val history = ViewModelProvider(activity)[BrowsingHistoryViewModel::class.java]
            // Waits until the history has loaded empty, so the later count of one can come only
            // from the product viewed below.
            waitUntil { history.networkState.value?.status == Status.SUCCESS_NO_DATA }
        }
        // CREATED stops the search screen as leaving it would, and RESUMED later brings it back as
        // returning would.
        search.moveToState(Lifecycle.State.CREATED)
        val product = ProductDetailsActivity.startingIntentWith(ApplicationProvider.getApplicationContext(), "P111")
        ActivityScenario.launch<ProductDetailsActivity>(product).onActivity { activity ->
            waitUntil { activity.findViewById<TextView>(R.id.tv_product_name).text == "Kettle 1.7L" }
        }
        // The view is recorded after the product screen shows, so the test waits for the recording
        // before resuming the search.
        waitUntilAViewIsRecorded()

        search.moveToState(Lifecycle.State.RESUMED).onActivity { activity ->
            waitUntil { activity.findViewById<RecyclerView?>(R.id.rv_recently_viewed_products)?.adapter?.itemCount == 1 }
        }
    }
}
