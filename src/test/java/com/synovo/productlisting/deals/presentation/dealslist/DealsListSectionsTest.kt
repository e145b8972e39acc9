/*
 * Runs DealsListViewModel end to end twice: once against Retrofit's DealsApi pointed at a local
 * stub server, and once against a hand-written repository. loadDeals starts the request and pumps
 * the main looper until networkState leaves LOADING or ten seconds pass. Only then do the tests
 * read networkState and dealsList. Analytics are built from AnalyticsModule's providers, and the
 * deals library stub turns recommendations off.
 */
package com.synovo.productlisting.deals.presentation.dealslist

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.drateza.analytics.injection.AnalyticsModule
import com.drateza.coreui.repositories.deals.DealsRepository
import com.drateza.coreui.repositories.deals.DealsRepositoryImpl
import com.drateza.middleware.DealsConfig
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.models.response.deals.DealsListResponse
import com.drateza.middleware.moshi.MoshiHelper
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.services.DealsApi
import com.synovo.productlisting.deals.DealsLib
import com.synovo.productlisting.deals.presentation.dealslist.model.DealType
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListDealSection
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListHeaderSection
import nz.co.garvatia.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The deals list as DealsListViewModel turns the back end's deals into list sections.
 */
@RunWith(RobolectricTestRunner::class)
class DealsListSectionsTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit creates a new instance for each test, so each test starts its own stub server, and
     * stopStub stops it afterwards.
     */
    private val stub = StubServer.start(0)

    @After
    fun stopStub() = stub.stop()

    private val analytics = AnalyticsModule().run {
        provideAnalytics(
            provideFirebaseAnalytics(), provideGoogleAnalytics(app), provideSalesForceAnalytics(),
            provideAppsFlyerAnalytics(), provideAdobeCdp(), provideGbTrackerAnalytics(app),
            provideDmpAnalytics(app)
        )
    }

    private val dealsLib = object : DealsLib {
        override fun getDealsConfiguration() = DealsConfig()
        override fun getIsDealsRecommendationsEnabled() = false
    }

    /** Loads the list, letting the main looper run until the request has ended. */
    private fun loadDeals(repository: DealsRepository): DealsListViewModel {
        val viewModel = DealsListViewModel(repository, CoroutineContextProvider(), dealsLib, analytics)
        viewModel.getDealsList(false)
        // The loop gives up after ten seconds instead of hanging. A request that is still loading
        // at that point fails the later state assertion.
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.networkState.value == NetworkState.LOADING && System.currentTimeMillis() < end) {
            // Idling the main looper runs the updates posted to it. The short sleep gives any work
            // off the main thread time to post before the next pass.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return viewModel
    }

    @Test
    fun `the back end's running deals become an All Deals header and a row for each`() {
        val dealsApi = Retrofit.Builder()
            .baseUrl(stub.baseUrl() + "api/")
            .addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            .build()
            .create(DealsApi::class.java)

        val viewModel = loadDeals(DealsRepositoryImpl(dealsApi))

        assertEquals(NetworkState.SUCCESS, viewModel.networkState.value)
        val sections = viewModel.dealsList.value!!
        // The header comes first, followed by one row per deal in the order the back end sends
        // them.
        assertEquals("All Deals", (sections[0] as DealsListHeaderSection).title)
        val rows = sections.drop(1).map { it as DealsListDealSection }
        // the ended winter deal is not sent
        assertEquals(listOf("PR-COOK", "PR-BBQ", "PR-CLUB"), rows.map { it.sectionId })
        assertEquals("20% off selected cookware", rows[0].deal.promotionDescription)
        // Every row here is expected to be a normal deal.
        assertEquals(setOf(DealType.NORMAL), rows.map { it.dealType }.toSet())
    }

    @Test
    fun `deals without a promotion id are left out, and none left is an empty success`() {
        val withoutIds = object : DealsRepository {
            // One deal has no promotion id and the other has an empty one, so both are dropped.
            override suspend fun getDeals(limit: Int?, marketClubExclusive: String?) =
                DealsListResponse(listOf(Deal(promotionDescription = "No id"), Deal(promotionId = "")))
        }

        val viewModel = loadDeals(withoutIds)

        // With every deal dropped, the state is SUCCESS_NO_DATA and the list is empty, with no
        // header either.
        assertEquals(NetworkState.SUCCESS_NO_DATA, viewModel.networkState.value)
        assertEquals(emptyList<Any>(), viewModel.dealsList.value)
    }
}
