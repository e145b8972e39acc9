/*
 * Connects ProductListFilterViewModel's facet queries to BrowseDealViewModel's product requests.
 * Facets are prepared with applySelectedValues and values are ticked with setIsSelected. Each
 * filterFacetChanged or filterCleared call then republishes the full query list on
 * filterFacetsUrlQueriesLiveData. The second test hands that list to BrowseDealViewModel, whose
 * repository is a fake that records every call in requests, so the filters, sort id and offset of
 * each request can be asserted.
 */
package com.synovo.productlisting.filter

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.drateza.analytics.Analytics
import com.drateza.analytics.injection.AnalyticsModule
import com.drateza.coreui.repositories.StoreRepository
import com.drateza.middleware.manager.CredentialManager
import com.drateza.middleware.manager.TokenManager
import com.drateza.middleware.models.response.category.CategoryProductsResponse
import com.drateza.middleware.models.response.category.FacetModel
import com.drateza.middleware.models.response.category.FacetModel.ValueModel
import com.drateza.middleware.models.response.category.SortOption
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.session.AppSession
import com.synovo.config.DefaultConfig
import com.synovo.productlisting.deals.data.browsedeal.BrowseDealRepository
import com.synovo.productlisting.deals.presentation.browsedeal.BrowseDealViewModel
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealMapper
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The filter queries ProductListFilterViewModel builds from the chosen facet values, and the
 * filter and sort that BrowseDealViewModel then asks the deal's products with.
 */
@RunWith(RobolectricTestRunner::class)
class FilterAndSortQueryTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private val analytics: Analytics = AnalyticsModule().run {
        provideAnalytics(
            provideFirebaseAnalytics(), provideGoogleAnalytics(app), provideSalesForceAnalytics(),
            provideAppsFlyerAnalytics(), provideAdobeCdp(), provideGbTrackerAnalytics(app),
            provideDmpAnalytics(app)
        )
    }

    private val config = DefaultConfig

    /**
     * A recorded call, holding only the fields the assertions check.
     */
    private class Request(val filters: List<String?>, val sortId: String?, val offset: Int)

    /** Answers every page with the same two sort options and records what was asked. */
    private val requests = mutableListOf<Request>()
    /**
     * Each call is appended before it is answered, so requests.last() is always the most recent
     * request.
     */
    private val repository = object : BrowseDealRepository {
        override suspend fun getBrowseDealProducts(
            promotionId: String,
            filterFacetsUrlQueries: List<String?>,
            pageSize: Int,
            sortId: String?,
            offset: Int,
            storeIdList: List<String?>,
            visitorId: String?
        ): CategoryProductsResponse {
            requests += Request(filterFacetsUrlQueries, sortId, offset)
            return CategoryProductsResponse(
                total = 0,
                products = emptyList(),
                sortOptions = listOf(SortOption("price-low-to-high", "Price low to high"), SortOption("newest", "Newest"))
            )
        }
    }

    /**
     * The facet objects below are changed in place by the filter view model, which inserts the Any
     * value and fills in the price range, within each test.
     */
    private val filterViewModel = ProductListFilterViewModel(config, analytics)

    private val brand = FacetModel(
        id = "brand", name = "Brand",
        values = arrayListOf(ValueModel("Acme", "Acme", false), ValueModel("Zest", "Zest", false))
    )
    /**
     * The price values' ids hold dollar ranges, from which applySelectedValues derives the range
     * bounds. The second range tops out at 200, which becomes the max.
     */
    private val price = FacetModel(
        id = "price", name = "Price",
        values = arrayListOf(ValueModel("\$0..\$50", "Under \$50", false), ValueModel("\$50..\$200", "\$50 - \$200", false))
    )

    private fun lastQueries() = filterViewModel.filterFacetsUrlQueriesLiveData.value

    @Test
    fun `chosen values become one query per facet, and clearing a facet removes its query`() {
        filterViewModel.setNewFilterFacets(listOf(brand, price).applySelectedValues())
        // "Any" was put first, and the price facet got its range from its values
        assertEquals("id_any", brand.values!![0].id)
        assertEquals(200, price.rangeValueModel!!.max)

        // Index 0 is now Any, so indices 1 and 2 are Acme and Zest. Selected values of one facet
        // are joined with | into a single query.
        brand.values!![1].setIsSelected(true)
        brand.values!![2].setIsSelected(true)
        filterViewModel.filterFacetChanged(brand, "deal")
        assertEquals(listOf("brand:Acme|Zest"), lastQueries())

        // a range of one value is widened by a cent each way
        price.rangeValueModel!!.selMin = 299
        price.rangeValueModel!!.selMax = 299
        // A range of 299 to 299 becomes 298.99 to 299.01.
        filterViewModel.filterFacetChanged(price, "deal")
        // The order of queries across facets is not asserted, hence the set comparison.
        assertEquals(setOf("brand:Acme|Zest", "price:(298.99..299.01)"), lastQueries()!!.toSet())

        price.rangeValueModel!!.selMin = 20
        price.rangeValueModel!!.selMax = 150
        // A real range is written as given, and it replaces the facet's earlier price query rather
        // than adding a second one.
        filterViewModel.filterFacetChanged(price, "deal")
        assertEquals(setOf("brand:Acme|Zest", "price:(20..150)"), lastQueries()!!.toSet())

        // Clearing brand removes only the brand query.
        filterViewModel.filterCleared(brand)
        assertEquals(listOf("price:(20..150)"), lastQueries())
    }

    @Test
    fun `the deal's products are asked with the built filters and the chosen sort from the first page`() {
        // Unconfined dispatchers start the coroutine immediately on the calling thread, so each
        // request is recorded before the next line runs.
        val unconfined = object : CoroutineContextProvider() {
            override val main = Dispatchers.Unconfined
            override val io = Dispatchers.Unconfined
        }
        val noStores = object : StoreRepository {
            override suspend fun fetchStores() = StoreLocationsContainer()
        }
        // Mode 0 is MODE_PRIVATE.
        val prefs = app.getSharedPreferences("session", 0)
        val browseDealViewModel = BrowseDealViewModel(
            BrowseDealMapper(config), repository, noStores, unconfined,
            AppSession(TokenManager(), CredentialManager(prefs)), analytics
        )
        browseDealViewModel.browseDealPromotionData =
            BrowseDealPromotionData(promotionId = "PR-COOK", promotionDescription = "Cookware", promotionEndDate = null)

        browseDealViewModel.getBrowseTheDealProducts()
        // Before any filter or sort is chosen, the first request goes out with no filters and no
        // sort id.
        assertEquals(emptyList<String>(), requests.last().filters)
        assertNull(requests.last().sortId)

        filterViewModel.setNewFilterFacets(listOf(brand).applySelectedValues())
        brand.values!![1].setIsSelected(true)
        filterViewModel.filterFacetChanged(brand, "deal")
        // Handing over new queries triggers a fetch from offset 0.
        browseDealViewModel.setFilterFacetsUrlQueries(lastQueries()!!)
        assertEquals(listOf("brand:Acme"), requests.last().filters)
        assertEquals(0, requests.last().offset)

        // Choosing a sort triggers a fetch with its id while keeping the filters already set, and
        // the choice is exposed as selectedSortOption.
        browseDealViewModel.sortOptionSelected(SortOption("newest", "Newest"), "explore the deal")
        assertEquals("newest", requests.last().sortId)
        assertEquals(listOf("brand:Acme"), requests.last().filters)
        assertEquals("newest", browseDealViewModel.selectedSortOption.value?.id)
    }
}
