/*
 * Drives BandViewModel against a local StubServer through real Retrofit services and checks the
 * sections it builds from the home page's master content. homePage wires up the view model. It
 * uses a fresh AppSession on private preferences and the process-wide TwgCoreUiLib. Collaborators
 * the tests leave out are proxies from nothing(). Loading is asynchronous, so each test calls
 * getBandSections and then pumps the Robolectric main looper with runMainLooperUntil until the
 * sections it checks have arrived. Only then does it read bandSections. The server is started
 * before each test and stopped after it.
 */
package com.drateza.coreui.screens.band

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.drateza.coreui.BandConfiguration
import com.drateza.coreui.CoreUiConfiguration
import com.drateza.coreui.NowForLessConfiguration
import com.drateza.coreui.TwgCoreUiLib
import com.drateza.coreui.WishListConfiguration
import com.drateza.coreui.repositories.BandRepository
import com.drateza.coreui.repositories.BandRepositoryImpl
import com.drateza.coreui.repositories.ProductRepository
import com.drateza.coreui.repositories.ProductRepositoryImpl
import com.drateza.coreui.repositories.deals.DealsRepositoryImpl
import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepository
import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepositoryImpl
import com.drateza.coreui.screens.band.sections.BandProductSection
import com.drateza.coreui.screens.band.sections.DealRowSection
import com.drateza.coreui.screens.band.sections.NowForLessSection
import com.drateza.coreui.screens.band.sections.TilesSection
import com.drateza.coreui.screens.band.segments.GuestSegmentFilter
import com.drateza.coreui.screens.band.segments.RegisteredSegmentFilter
import com.drateza.coreui.screens.band.segments.SegmentFilters
import com.drateza.middleware.manager.CredentialManager
import com.drateza.middleware.manager.TokenManager
import com.drateza.middleware.models.response.bands.BandPageResponse
import com.drateza.middleware.models.response.bands.BandWeldeVexProducts
import com.drateza.middleware.models.weldeVexApi.ChooseVariationsRequestData
import com.drateza.middleware.models.weldeVexApi.EventRequestData
import com.drateza.middleware.models.weldeVexApi.PageViewRequestData
import com.drateza.middleware.moshi.MoshiHelper
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.services.DealsApi
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.services.WeldeVexApiService
import com.drateza.middleware.session.AppSession
import io.reactivex.Completable
import io.reactivex.Single
import java.io.IOException
import java.lang.reflect.Proxy
import java.time.Duration
import nz.co.garvatia.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The home page's master content, served by the back-end stand-in, turned into band sections.
 */
@RunWith(RobolectricTestRunner::class)
class BandViewModelTest {

    /**
     * Replaced for every test in startBackend. retrofit and middlewareApi are lazy, so they read
     * its baseUrl only after it has started.
     */
    private lateinit var stub: StubServer

    @Before
    fun startBackend() {
        stub = StubServer.start(0)
    }

    @After
    fun stopBackend() {
        stub.stop()
    }

    /** An implementation of T that answers every call with nothing (false, 0 or null). */
    private inline fun <reified T> nothing(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                else -> null
            }
        } as T

    /**
     * A getter, so each use asks ApplicationProvider again for the application of the running
     * test.
     */
    private val application get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The base URL ends in "api/", so the services' relative paths resolve under it. There is no
     * Rx call adapter here; the personalisation service adds one through newBuilder, which keeps
     * this converter.
     */
    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(stub.baseUrl() + "api/")
            .addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            .build()
    }

    private val middlewareApi by lazy { retrofit.create(MiddlewareApi::class.java) }

    /** The home page's view model against the stand-in, with the given bands, personalisation and products. */
    private fun homePage(
        bandRepository: BandRepository,
        personalisation: WeldeVexApiRepository,
        productRepository: ProductRepository,
    ): BandViewModel {
        // Nothing is stored in these preferences, so the session has no signed-in user. The guest
        // test's closing "Join" band relies on this.
        val appSession = AppSession(
            TokenManager(),
            CredentialManager(application.getSharedPreferences("session", Context.MODE_PRIVATE))
        )
        // pageName is set here, before either test calls getBandSections; the custom repository
        // below fetches master content by that name.
        return BandViewModel(
            TwgCoreUiLib.init(
                application,
                CoreUiConfiguration("", "", BandConfiguration(NowForLessConfiguration()), WishListConfiguration(false, false))
            ).also {
                // The library is one per process: the app of an earlier test in this JVM may have set its
                // app-information refresh, against that test's stand-in, now stopped. None runs here.
                it.coreUiConfiguration.onUpdateAppConfig = {}
            },
            CoroutineContextProvider(),
            bandRepository,
            personalisation,
            nothing(),
            productRepository,
            DealsRepositoryImpl(retrofit.create(DealsApi::class.java)),
            middlewareApi,
            appSession,
            SegmentFilters(GuestSegmentFilter(appSession), RegisteredSegmentFilter(appSession)),
            nothing(),
        ).also { it.pageName = "homePage" }
    }

    /** Runs the main looper until [done] (for up to 20 s), then half a second more. */
    private fun runMainLooperUntil(done: () -> Boolean) {
        // Each pass idles 50 ms of looper time to run posted and due work, then sleeps 20 ms of
        // real time so responses from network threads can arrive. The last 500 ms lets work posted
        // after done() turned true settle. After 20 s it returns without failing, and the
        // assertions report what is missing.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** The personalisation service is not reachable here: every request fails. */
    private val unreachablePersonalisation = object : WeldeVexApiRepository {
        override fun chooseVariations(chooseVariationsRequestData: ChooseVariationsRequestData) =
            Single.error<com.drateza.middleware.models.weldeVexApi.DyApiChooseResponse>(IOException("unreachable"))

        override fun trackEvent(eventRequestData: EventRequestData) = Completable.error(IOException("unreachable"))

        override fun trackPageView(pageViewRequestData: PageViewRequestData) = Completable.error(IOException("unreachable"))
    }

    @Test
    fun homePageBandsBecomeSectionsInBandOrderForAGuest() {
        val viewModel = homePage(BandRepositoryImpl(middlewareApi), unreachablePersonalisation, nothing())

        viewModel.getBandSections()
        // Runs the main looper until the deals have replaced their placeholders.
        runMainLooperUntil { viewModel.bandSections.value.orEmpty().any { it is DealRowSection && it.deal.promotionId != null } }

        val sections = viewModel.bandSections.value.orEmpty()
        assertEquals(NetworkState.SUCCESS, viewModel.bandSectionsState.value)
        // Hero tiles, the "Top picks" products, the deals tile, the now-for-less band (no browsing
        // history yet), up to three deal rows, and the guests' sign-up tile; the personalisation band
        // stays empty and the category band has no section.
        val hero = sections.first() as TilesSection
        assertEquals("Hero", hero.tileBand.bandName)
        assertEquals(3, hero.tileBand.tiles.size)
        // Each tile points back to the very band object that holds it; this compares identity, not
        // equality.
        assertTrue(hero.tileBand.tiles.all { it.parentBand === hero.tileBand })
        // The product ids of all product sections, in page order.
        assertEquals(
            listOf("P100", "P400", "M300", "P111", "P210"),
            sections.filterIsInstance<BandProductSection>().map { it.productSection.product.productId }
        )
        val deals = sections.filterIsInstance<DealRowSection>()
        // How many deal rows appear depends on the served deals, so only the range is fixed, and
        // the total below uses the actual count.
        assertTrue(deals.size in 1..3 && deals.all { it.deal.promotionId != null })
        assertEquals("Join", (sections.last() as TilesSection).tileBand.bandName)
        // Indices 6 and 7 follow the hero at 0 and the five product sections at 1 to 5.
        assertEquals("deals", (sections[6] as TilesSection).tileBand.tiles.single().content?.linkId)
        assertTrue(sections[7] is NowForLessSection)
        // 1 hero + 5 products + 1 deals tile + 1 now-for-less + deal rows + 1 join: with 3 deal
        // rows, 12 sections.
        assertEquals(1 + 5 + 1 + 1 + deals.size + 1, sections.size)
    }

    @Test
    fun eachRecommendationBandShowsOnlyItsOwnLimitedProducts() {
        // Uses the same server under "dy/v2/", with the Rx call adapter its service needs and its
        // own "dy" preferences.
        val personalisation = WeldeVexApiRepositoryImpl(
            retrofit.newBuilder().baseUrl(stub.baseUrl() + "dy/v2/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                .create(WeldeVexApiService::class.java),
            application.getSharedPreferences("dy", Context.MODE_PRIVATE)
        )
        // The home page with a second recommendation band ("Recommended" has a limit of 4).
        val homeWithTwoRecommendationBands = object : BandRepository {
            // Appends to the served bands a second recommendation band, "PDP Recs", with limit 2,
            // order 10 and no recommendation ids of its own.
            override suspend fun fetchMasterContent(pageName: String, lookAhead: String?) =
                BandPageResponse(bands = middlewareApi.fetchMasterContent(pageName, lookAhead).bands.orEmpty() +
                    BandWeldeVexProducts(limit = 2, recommendationIds = listOf(), campaignName = "PDP Recs",
                        groupName = null, order = 10, type = "dynamic-yield-product", bandName = "More"))
        }
        val viewModel = homePage(homeWithTwoRecommendationBands, personalisation, ProductRepositoryImpl(middlewareApi))

        viewModel.getBandSections()
        // Product sections are told apart by their list name, which carries the campaign name.
        fun recommended(campaign: String) = viewModel.bandSections.value.orEmpty().filterIsInstance<BandProductSection>()
            .filter { it.productSection.productListName == "product campaign name: $campaign" }
        runMainLooperUntil { recommended("Home Recs").isNotEmpty() && recommended("PDP Recs").isNotEmpty() }

        // 4 and 2 are exactly each band's limit, so neither band takes the other's products or
        // goes over its own limit.
        assertEquals(4, recommended("Home Recs").size)
        assertEquals(2, recommended("PDP Recs").size)
    }
}
