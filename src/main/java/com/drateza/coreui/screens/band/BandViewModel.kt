/*
 * Builds the list of section objects a band-based screen renders, together with a NetworkState for
 * the load. getBandSections fetches the master content for pageName, keeps the bands that pass the
 * segment filters, and seeds an ordered map from each band to its sections. Tile, product and
 * initial now-for-less sections, recommendation products, now-for-less history and deals then fill
 * that map. Each filler writes into bandSectionDataMapping and calls updateBandSections, which
 * debounces the calls and publishes the flattened map values. clearAllDataAndJobs must run before
 * a changed response is mapped, so stale entries and the jobs still filling them are dropped.
 */
package com.drateza.coreui.screens.band

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.BandConfiguration
import com.drateza.coreui.TwgCoreUiLib
import com.drateza.coreui.extensions.getSkus
import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.repositories.BandRepository
import com.drateza.coreui.repositories.ProductRepository
import com.drateza.coreui.repositories.deals.DealsRepository
import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepository
import com.drateza.coreui.repositories.producthistory.ProductHistoryRepository
import com.drateza.coreui.screens.band.sections.BandProductSection
import com.drateza.coreui.screens.band.sections.DealRowSection
import com.drateza.coreui.screens.band.sections.DealTileSection
import com.drateza.coreui.screens.band.sections.LoyaltyCarouselSection
import com.drateza.coreui.screens.band.sections.NowForLessSection
import com.drateza.coreui.screens.band.sections.PushNotificationPromotionSection
import com.drateza.coreui.screens.band.sections.TilesSection
import com.drateza.coreui.screens.band.segments.SegmentFilters
import com.drateza.middleware.models.weldeVexApi.ChooseVariationsRequestData
import com.drateza.middleware.models.weldeVexApi.DyApiChooseContext
import com.drateza.middleware.models.weldeVexApi.DyApiContextPageType
import com.drateza.middleware.models.weldeVexApi.DyApiOptions
import com.drateza.middleware.models.weldeVexApi.DyApiPage
import com.drateza.middleware.models.weldeVexApi.DyApiRecsProductData
import com.drateza.middleware.models.weldeVexApi.DyApiSelector
import com.drateza.middleware.models.request.ItemDto
import com.drateza.middleware.models.response.bands.Band
import com.drateza.middleware.models.response.bands.BandWeldeVexProducts
import com.drateza.middleware.models.response.bands.BandLoyaltyCarousel
import com.drateza.middleware.models.response.bands.BandNowForLess
import com.drateza.middleware.models.response.bands.BandPppDeals
import com.drateza.middleware.models.response.bands.BandProducts
import com.drateza.middleware.models.response.bands.BandPushNotificationPromotion
import com.drateza.middleware.models.response.bands.BandTile
import com.drateza.middleware.models.response.bands.UnknownBand
import com.drateza.middleware.models.response.containers.RankedProduct
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.product.ProductSummaryItem
import com.drateza.middleware.models.response.product.ProductSummaryRequest
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.session.AppSession
import com.synovo.config.Config
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel

/**
 * All section state lives in this instance, so repeated getBandSections calls reuse the same map,
 * job list and hash for as long as the ViewModel lives, including across configuration changes.
 */
@Suppress("UNREACHABLE_CODE")
@HiltViewModel
class BandViewModel @Inject constructor(
    private val twgCoreUiLib: TwgCoreUiLib,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val bandRepository: BandRepository,
    private val weldeVexApiRepository: WeldeVexApiRepository,
    private val productHistoryRepository: ProductHistoryRepository,
    private val productRepository: ProductRepository,
    private val dealsRepository: DealsRepository,
    private val middlewareApi: MiddlewareApi,
    private val appSession: AppSession,
    private val segmentFilters: SegmentFilters,
    private val config: Config,
) : ViewModel() {
    companion object {
        /**
         * Deal bands whose count is outside this list are never mapped; within it, 1 selects row
         * sections and 2 selects tile sections.
         */
        private val validDealsCounts = listOf(1, 2)
        /**
         * A deal band whose marketClubExclusive is not one of these values is left out of the map
         * and never shown.
         */
        private val validDealsMarketClubExclusiveValues = listOf("Y", "N", "A")
    }

    /**
     * Read once at construction. If onUpdateAppConfig later assigns a new bandConfiguration
     * object, this field keeps the earlier one.
     */
    private val bandConfiguration: BandConfiguration =
        twgCoreUiLib.coreUiConfiguration.bandConfiguration

    init {
        Timber.d("Band Configuration - $bandConfiguration")
    }

    /**
     * Holds mixed section types (tiles, product, deal, loyalty, now-for-less, push promotion) in
     * band order, so consumers must dispatch on type.
     */
    private val bandSectionsInternal = MutableLiveData<List<Any>>()
    val bandSections: LiveData<List<Any>> = bandSectionsInternal

    private val bandSectionsStateInternal = MutableLiveData<NetworkState>()
    val bandSectionsState: LiveData<NetworkState> = bandSectionsStateInternal

    private val bandSectionsLoadMoreStateInternal = MutableLiveData<NetworkState>()
    val bandSectionsLoadMoreState: LiveData<NetworkState> = bandSectionsLoadMoreStateInternal

    /**
     * Handles any failure in the main load coroutine. Publishing what the map already holds is
     * also what moves the state off LOADING after an error, because only updateBandSections sets
     * SUCCESS or SUCCESS_NO_DATA.
     */
    private val bandSectionsExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable, "[Band Error -> Band sections]")
        updateBandSections()
    }

    /**
     * Sent to fetchMasterContent and passed into each product band's ProductSection, so it must be
     * set before getBandSections is called.
     */
    var pageName: String = ""

    /**
     * Tracks the debounced publish jobs and the deals and now-for-less jobs so a rebuild can
     * cancel them. The main load coroutine itself is not tracked here.
     */
    private val allJobs = arrayListOf<Job>()

    private var currentDataPageNumber = 0
    /**
     * Stays null until the first response arrives, so the first load always rebuilds.
     */
    private var currentBandsHash: Int? = null

    /**
     * Starts at -1 so the first update has no earlier job to cancel.
     */
    private var lastBandSectionsUpdateTimestamp: Long = -1
    private var bandsUpdateDebounceTime: Long = 200
    private var bandSectionsUpdateJob: Job? = null

    private val loadMoreSectionsExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
    }

    /**
     * While a load is in progress, later calls are ignored, including those with forceReload set.
     */
    fun getBandSections(forceReload: Boolean = false, lookAhead: String? = null) {
        // Only do this if there's not currently a load in progress.
        if (bandSectionsStateInternal.value == NetworkState.LOADING) {
            return
        }

        // Starts on the main context so LiveData values can be assigned directly; the network and
        // mapping work then moves to io.
        viewModelScope.launch(coroutineContextProvider.main + bandSectionsExceptionHandler) {
            bandSectionsStateInternal.value = NetworkState.LOADING
            withContext(coroutineContextProvider.io) {
                twgCoreUiLib.coreUiConfiguration.onUpdateAppConfig()

                // This is responsible to fetch only Configs, not actual data.
                // First call that needs to be made to know what calls needs to execute after that.
                val masterContentResponse = bandRepository.fetchMasterContent(
                    pageName,
                    lookAhead
                )
                val bands = masterContentResponse.bands

                // If response is the same as old response and no reload is forced, no need to reload.
                val bandsHashCode = masterContentResponse.hashCode()
                // For example, if two loads return equal responses and forceReload is false, the
                // second load only republishes the current sections. With forceReload true it
                // clears and rebuilds from scratch.
                if (currentBandsHash != null && currentBandsHash == bandsHashCode && !forceReload) {
                    updateBandSections()
                    return@withContext
                }

                Timber.d("GetMasterContent response hash codes are different.")
                // Clears all maps artifacts and jobs related to previous configurations.
                withContext(coroutineContextProvider.main) { clearAllDataAndJobs() }

                // Stored before the bands are processed. If a later step throws, an identical next
                // response counts as unchanged and only republishes.
                currentBandsHash = bandsHashCode

                // The map was just cleared, so this publish reports SUCCESS_NO_DATA.
                if (bands.isNullOrEmpty()) {
                    // Update the bandSections with the final data.
                    updateBandSections()
                    return@withContext
                }

                // Filter out all Bands that don't fit the segments of the user.
                val segmentFilteredBands = bands.filter { band -> segmentFilters.apply(band) }

                // Assign bands to a Map to know which Band is assigned to what Section
                assignBandsToOrderedSectionMap(segmentFilteredBands)

                // Start fetching initial data that is quick to load.
                listOf(
                    async { getInitialNowForLessContent() },
                    async { getTileSections() },
                    async { getProductSections() }
                ).awaitAll()

                // Start calling Dynamic Yield API here..
                getWeldeVexContent()

                // Start calling Band APIs that need data to display.
                getNowForLessContent()
                // Both calls above launch their own jobs and return at once. The publish below may
                // therefore run before they finish, and each job publishes again when it
                // completes.
                getDealsContent()

                // Update the bandSections with the final data.
                updateBandSections()
            }
        }
    }

    // Bands in display order, each with the sections it renders.
    val bandSectionDataMapping = LinkedHashMap<Band, List<Any>>()

    /**
     * Gives each usable band a map entry holding placeholder or empty sections, which fixes its
     * position. Bands left out here are skipped by every later filler.
     */
    private fun assignBandsToOrderedSectionMap(bands: List<Band>) {
        bands.forEach {
            when (it) {
                is BandLoyaltyCarousel -> {
                    // Needs both the feature flag and a non-empty loyalty segment id; otherwise
                    // the band is not mapped.
                    val userIsGiveItMember =
                        config.isLoyaltyEnabled && !appSession.loyaltySegmentId.isNullOrEmpty()
                    if (userIsGiveItMember) {
                        bandSectionDataMapping[it] = listOf(LoyaltyCarouselSection(it.caption))
                    } else {
                        Timber.d("Loyalty feature flag disabled or user is not a GiveIt user.")
                    }
                }

                is BandNowForLess -> {
                    if (!bandConfiguration.nowForLessConfiguration.nowForLessEnabled) {
                        Timber.d("NowForLess disabled in BandConfiguration.")
                        return@forEach
                    }
                    // Reserves the position; getInitialNowForLessContent and getNowForLessContent
                    // fill it later.
                    bandSectionDataMapping[it] = listOf()
                }

                is BandPushNotificationPromotion -> {
                    bandSectionDataMapping[it] = listOf(PushNotificationPromotionSection())
                }

                is BandPppDeals -> {
                    val count = it.count
                    val limit = it.limit
                    val exclusive = it.marketClubExclusive

                    // Example: count 2, exclusive "Y" and limit 3 pass and give three
                    // DealTileSection placeholders. A null limit also passes, but the loop below
                    // then runs zero times and the band maps to an empty list. A count of 3 or a
                    // null count drops the band.
                    if (count in validDealsCounts && exclusive in validDealsMarketClubExclusiveValues && (limit == null || limit >= 1)) {
                        val list = mutableListOf<Any>()
                        // Placeholders hold an empty Deal and are replaced when getDealsContent
                        // finishes for this band.
                        for (i in 0 until (limit ?: 0)) {
                            // placeholder cards shown until the real deals are loaded
                            if (count != null && count == 1) {
                                list.add(DealRowSection(Deal()))
                            } else {
                                list.add(DealTileSection(Deal()))
                            }
                        }
                        bandSectionDataMapping[it] = list
                    }
                }

                is UnknownBand -> {
                    // Unknown bands get no entry, so they are never displayed.
                    Timber.d("Unknown band detected. $it")
                }

                else -> {
                    // Tile, product and recommendation bands start empty here and are filled by
                    // their own loaders.
                    bandSectionDataMapping[it] = listOf()
                }
            }
        }
    }

    /**
     * Sends one chooseVariations request for all recommendation bands together, then one product
     * summary request, then gives each band the products of its trimmed SKU list.
     */
    private suspend fun processDyProductBands(dyProductBands: List<BandWeldeVexProducts>) {
        try {
            val campaignNames: List<String> =
                dyProductBands.mapNotNull { productBand -> productBand.campaignName }
                    .filter { it.isNotEmpty() }
            // With no campaign names, the bands keep the empty lists assigned earlier and render
            // nothing.
            if (campaignNames.isEmpty()) {
                Timber.tag("DyApiLogger").d("No valid campaign names found")
                return
            }

            // Blank or missing group names are dropped, so positions in this list need not match
            // those in campaignNames.
            val filters = dyProductBands.mapNotNull { productBand -> productBand.groupName }
                .filter { it.isNotEmpty() }

            val dyApiChooseVariationsRequest = ChooseVariationsRequestData(
                context = DyApiChooseContext(
                    page = DyApiPage(
                        DyApiContextPageType.HOMEPAGE.type,
                        location = DyApiContextPageType.HOMEPAGE.location
                    )
                ),
                selector = DyApiSelector(campaignNames, filters),
                options = DyApiOptions(
                    recsProductData = DyApiRecsProductData()
                )
            )
            // Suspends on the Rx source; an error surfaces as an exception and is caught below.
            val chooseVariationsTask =
                weldeVexApiRepository.chooseVariations(dyApiChooseVariationsRequest).await()

            // After choose call, we want to apply limits to choose variations response
            val chooseVariationsListItems: List<ItemDto> =
                chooseVariationsTask.getSkus().map { skuId -> ItemDto(skuId) }

            // Each band is trimmed from the same combined SKU list. For example, two bands with
            // limit 4 both get the first four SKUs of the response.
            val bandProductIds = dyProductBands.associateWith { productBand ->
                getProductDisplayLimit(productBand, chooseVariationsListItems)
            }
            // Ids shared by several bands appear more than once in this request.
            val limitedProductsIds: List<ItemDto> = bandProductIds.values.flatten()

            val fetchProductSummaryTask =
                productRepository.fetchProductSummary(ProductSummaryRequest(limitedProductsIds.map {
                    ProductSummaryItem(it.productId)
                }))

            // Each band shows only the products of its own trimmed ids, in that order.
            val weldeVexProductBandSectionData = bandProductIds.mapValues { (productBand, productIds) ->
                createProductBandSections(productIds.mapNotNull { item ->
                    fetchProductSummaryTask.products.firstOrNull { it.productId == item.productId }
                }, productBand)
            }

            // Only non-empty results replace the placeholder. The debounce merges the per-band
            // publish calls.
            weldeVexProductBandSectionData.forEach { (dyProductBand, productList) ->
                if (productList.isNotEmpty()) {
                    bandSectionDataMapping[dyProductBand] = productList
                    Timber.tag("DyApiLogger").d(
                        "processDyProductBands: Products for band ${dyProductBand.campaignName}; product section count: ${productList.size}"
                    )
                    updateBandSections()
                }
            }
        } catch (e: Exception) {
            // Any failure leaves every recommendation band with its empty list.
            Timber.tag("DyApiLogger").e("processDyProductBands: Error in fetching and processing product bands: $e")
        }
    }

    /**
     * Publishes the flattened map after a 200 ms quiet period, so bursts of updates from parallel
     * loaders produce one emission.
     */
    fun updateBandSections() {
        val now = System.currentTimeMillis()

        // Cancel the previously scheduled update once an update has run.
        lastBandSectionsUpdateTimestamp
            .takeIf { timestamp ->
                (timestamp > 0) && (timestamp - now < bandsUpdateDebounceTime)
            }
            ?.run { bandSectionsUpdateJob?.cancel() }

        // Runs on main because LiveData.value may only be set on the main thread.
        bandSectionsUpdateJob = viewModelScope.launch(coroutineContextProvider.main) {
            lastBandSectionsUpdateTimestamp = now
            delay(bandsUpdateDebounceTime)

            // Flattening in key order produces the display order.
            val sectionData = bandSectionDataMapping.values.flatten()

            // If NO Bands are assigned, just map an empty list of data.
            if (sectionData.isEmpty()) {
                bandSectionsStateInternal.value = NetworkState.SUCCESS_NO_DATA
                return@launch
            }

            bandSectionsStateInternal.value = NetworkState.SUCCESS
            bandSectionsInternal.value = sectionData
        }.also {
            // Every publish job is tracked until the next clear, so this list grows with each
            // update.
            allJobs += it
        }
    }

    /**
     * Fetches deals for every mapped deal band in parallel, replacing that band's placeholders.
     * Each band publishes on its own, whether it succeeds or fails.
     */
    private fun getDealsContent() {
        allJobs += viewModelScope.launch {
            val dealBands = bandSectionDataMapping.keys.filterIsInstance<BandPppDeals>()

            dealBands
                .map {
                    async {
                        try {
                            val deals =
                                withContext(coroutineContextProvider.io) {
                                    dealsRepository.getDeals(
                                        limit = it.limit,
                                        marketClubExclusive = it.marketClubExclusive
                                    )
                                }
                            val list = deals.deals?.map { deal ->
                                if (it.count ?: 1 == 1) DealRowSection(
                                    deal
                                ) else DealTileSection(deal)
                            }
                            // A null deals list also removes the placeholders, leaving the band
                            // empty.
                            bandSectionDataMapping[it] = list ?: listOf()
                        } catch (exception: Exception) {
                            Timber.e(exception, "[Band Error -> Fetch deals for $it]")
                            // On failure the placeholders are removed rather than left showing
                            // empty deals.
                            bandSectionDataMapping[it] = listOf()
                        } finally {
                            updateBandSections()
                        }
                    }
                }
                .awaitAll()
        }
    }

    /**
     * Puts an empty NowForLessSection as a loading state into the first now-for-less band only;
     * any further now-for-less bands keep empty lists.
     */
    private fun getInitialNowForLessContent() {
        if (!bandConfiguration.nowForLessConfiguration.nowForLessEnabled) {
            Timber.d("NowForLess disabled in BandConfiguration.")
            return
        }

        val band = bandSectionDataMapping.keys.filterIsInstance<BandNowForLess>().firstOrNull()
        band?.let {
            bandSectionDataMapping[it] = listOf(NowForLessSection())
        }
    }

    /**
     * Picks up to three now-cheaper products from the viewing history and replaces the first
     * now-for-less band's placeholder with them.
     */
    private suspend fun getNowForLessContent() {
        allJobs += viewModelScope.launch(coroutineContextProvider.io) {
            // Handle errors here since this is not awaited and it would crash the app
            try {
                val band = bandSectionDataMapping.keys.filterIsInstance<BandNowForLess>().firstOrNull() ?: return@launch
                var items =
                    productHistoryRepository.getHomeWidgetItems().let { productHistoryItems ->
                        if (productHistoryItems.size > 20) productHistoryItems.subList(
                            0,
                            20
                        ) else productHistoryItems
                    }

                val orderedProductIds =
                    if (bandConfiguration.nowForLessConfiguration.excludeOrderHistory) {
                        // Only the first 100 orders are scanned; every product in them is excluded
                        // from the candidates.
                        val orderedProductIds = middlewareApi.fetchOrderHistory(
                            start = 0, limit = 100
                        ).orders?.flatMap { it.products ?: listOf() }
                            ?.map { product -> product.productId }.orEmpty()
                        orderedProductIds
                    } else {
                        Timber.d("NowForLess OrderHistory disabled in BandConfiguration.")
                        listOf<String>()
                    }

                items = items.filter { item -> !orderedProductIds.contains(item.productId) }

                // Sorting by productId first and then with a stable descending sort on rank breaks
                // rank ties by id. Example: ranks A 5, B 9, C 5, D 1 give B, A, C.
                val products = if (items.isEmpty()) listOf<RankedProduct>() else {
                    productHistoryRepository.getProductHistoryItemRankings(items).products
                }.orEmpty().filter { it.show }.sortedBy { it.productId }
                    .sortedByDescending { it.rank }.take(3)

                // Save the now-cheaper history for these products.
                productHistoryRepository.updateNowCheaperHistory(products)

                val productSections =
                    products.mapIndexed { index, it ->
                        ProductSection(
                            it,
                            index,
                            "Now For Less",
                            null,
                            true
                        )
                    }
                bandSectionDataMapping[band] = listOf(NowForLessSection(productSections))

                updateBandSections()
                return@launch
            } catch (e: Exception) {
                // On failure the band keeps the empty NowForLessSection from the initial step.
                Timber.e("[Band Error -> NowForLess] \n $e")
            }
        }
    }

    private fun getTileSections() {
        try {
            // Tile bands without tiles keep their empty list and render nothing.
            val tileBands = bandSectionDataMapping.keys.filterIsInstance<BandTile>().filter { tileBand -> tileBand.tiles.isNotEmpty() }

            tileBands.forEach { band ->
                band.tiles.forEach() { tile ->
                    tile.parentBand = band
                }
                bandSectionDataMapping[band] = listOf(TilesSection(band))
            }
        } catch (e: Exception) {
            Timber.e("[Band Error -> Tile bands] \n $e")
        }
    }

    /**
     * Product bands already carry their products, so no request is needed. A null product list
     * gives an empty band.
     */
    private fun getProductSections() {
        try {
            val productBands = bandSectionDataMapping.keys.filterIsInstance<BandProducts>()

            productBands.forEach { band ->
                val products =
                    band.products?.mapIndexed { index, it ->
                        ProductSection(
                            it,
                            index,
                            pageName
                        )
                    }
                bandSectionDataMapping[band] = products?.map(::BandProductSection).orEmpty()
            }
        } catch (e: Exception) {
            Timber.e("[Band Error -> Product bands] \n $e")
        }
    }

    /**
     * Gathers the recommendation bands from the map keys, so only bands kept by
     * assignBandsToOrderedSectionMap are requested.
     */
    private suspend fun getWeldeVexContent() {
        val dyProductBands =
            bandSectionDataMapping.keys.filterIsInstance<BandWeldeVexProducts>()
        try {
            processDyProductBands(dyProductBands)
        } catch (e: Exception) {
            Timber.tag("DyApiLogger").e("Error processing dy product bands: $e")
        }
    }

    /**
     * Passes a string built from the campaign name where product bands pass pageName. The index is
     * the product's position within its band.
     */
    private fun createProductBandSections(
        products: List<Product>,
        productBand: BandWeldeVexProducts
    ): List<BandProductSection> {
        // The index is the product's position in the band.
        return products.mapIndexed { index, it ->
            ProductSection(
                it,
                index,
                "product campaign name: ${productBand.campaignName}"
            )
        }.map(::BandProductSection)
    }

    /**
     * Example: with 10 ids, a limit of 4 gives the first 4, a null limit gives all 10, and a limit
     * of 15 gives all 10. A negative limit makes take throw, and processDyProductBands catches
     * that.
     */
    private fun getProductDisplayLimit(
        productBand: BandWeldeVexProducts,
        productIds: List<ItemDto>
    ): List<ItemDto> {
        // Make sure product bands only show the data that it is configured to show.
        val maxRecommendedProducts = productBand.limit ?: productIds.size // undefined = no limit
        val limitToApply = if (maxRecommendedProducts < productIds.size) {
            maxRecommendedProducts
        } else {
            productIds.size
        }
        Timber.tag("DyApiLogger").d("Max recommended products to display count: $limitToApply")
        return productIds.take(limitToApply)
    }

    /**
     * Called on main before a changed response is mapped. currentBandsHash is not reset here
     * because the caller assigns the new hash right after.
     */
    private fun clearAllDataAndJobs() {
        // Reset internal LiveData list.
        bandSectionsInternal.postValue(listOf())

        // Reset internal mapping artifacts.
        bandSectionDataMapping.clear()

        // Nothing shown here reads this counter besides this reset.
        currentDataPageNumber = 0

        // Clear all jobs running or not doesn't matter.
        allJobs.forEach { job -> job.cancel() }
        allJobs.clear()
    }
}
