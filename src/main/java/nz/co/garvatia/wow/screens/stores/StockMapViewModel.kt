/*
 * Loads and holds stock availability for one product across stores, and exposes it to the UI
 * through LiveData and Compose state. A caller picks the product with setProduct, which clears any
 * in-store availability and starts a fetch, or with setProductAvailability, which takes a known
 * in-store availability and only rebuilds the location hint. A fetch reads the store list, asks
 * the middleware for stock at all stores and, when stores are selected, at those stores too, then
 * builds rows for the selected stores, rebuilds the branch map and the hint, and publishes the
 * result. The four thumbs handlers record the user's feedback in the hint and send analytics
 * events, and stockLocationHintViewed logs that the hint was seen.
 */
package nz.co.garvatia.wow.screens.stores

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.analytics.Analytics
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.domain.StockAvailability
import com.drateza.middleware.models.response.containers.StockAvailabilityContainer
import com.drateza.middleware.services.MiddlewareApi
import com.synovo.stores.data.ClosedStore
import com.synovo.stores.data.Store
import com.synovo.stores.data.StoresRepository
import com.synovo.stores.data.TradingStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsLocationHints
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability
import nz.co.garvatia.wow.screens.stores.viewdata.InStoreLocationHintViewData
import nz.co.garvatia.wow.screens.stores.viewdata.InStoreLocationHintViewData.ThumbSetStatus
import nz.co.garvatia.wow.screens.stores.viewdata.StockMapProduct
import nz.co.garvatia.wow.screens.stores.viewdata.StoreStockAvailabilityViewData
import nz.co.garvatia.wow.screens.stores.viewdata.StoreStockAvailabilityViewData.StoreStockStatus

@HiltViewModel
class StockMapViewModel @Inject constructor(
        private val userManager: UserManager,
        private val storeManager: StoreManager,
        private val middlewareApi: MiddlewareApi,
        private val storesRepository: StoresRepository,
        private val analytics: Analytics
) : ViewModel() {
    /**
     * Only set to true, never back, so the hint-viewed event is sent at most once per ViewModel,
     * even if the product changes later.
     */
    private var hasStockHintBeenViewed = false
    /**
     * Set by setProductAvailability and cleared by setProduct; supplies the hint's location text
     * and branch, and the store id added to the thumbs analytics actions.
     */
    private var inStoreStockAvailability: InStoreStockAvailability? = null
    /**
     * The current product; refreshing and every thumbs handler do nothing while it is null.
     */
    var stockMapProduct: StockMapProduct? = null
        private set

    /**
     * Keyed by branchId and rebuilt after each successful fetch from the all-store response; for
     * duplicate branch ids the later entry wins.
     */
    val stockAvailabilityMap = HashMap<String, StockAvailability>()
    private val _networkStateLiveData = MutableLiveData<NetworkState>()
    val networkStateLiveData: LiveData<NetworkState> = _networkStateLiveData
    /**
     * The job, the product id and the LOADING state together decide whether fetchAvailability
     * drops, replaces or starts a load.
     */
    private var fetchJob: Job? = null
    private var loadingProductId: String? = null

    /**
     * Posted once per successful fetch, after the rows, map and hint have been updated.
     */
    private val _locationStockAvailabilityLiveData = MutableLiveData<LocationStockAvailabilityContainer>()
    val locationStockAvailabilityLiveData: LiveData<LocationStockAvailabilityContainer> = _locationStockAvailabilityLiveData
    /**
     * Rows for the user's selected stores; cleared when a fetch starts and filled only when it
     * succeeds, so an error leaves it empty.
     */
    val storeStockAvailabilityItemsState: SnapshotStateList<StoreStockAvailabilityViewData> = mutableStateListOf()
    val storeStockLocationHintState: MutableState<InStoreLocationHintViewData?> = mutableStateOf(null)

    /**
     * Both statuses start NEUTRAL; the handlers only move them to POSITIVE or NEGATIVE, and
     * nothing here resets them.
     */
    private var productFoundThumbsStatus = ThumbSetStatus.NEUTRAL
    private var photoMatchedThumbsStatus = ThumbSetStatus.NEUTRAL

    /**
     * Makes no network call; the given availability's productLocation takes priority over the
     * product's own hint text.
     */
    fun setProductAvailability(stockMapProduct: StockMapProduct, storeStockAvailability: InStoreStockAvailability) {
        this.stockMapProduct = stockMapProduct
        this.inStoreStockAvailability = storeStockAvailability
        updateStoreStockLocationHintState()
    }

    /**
     * Clearing the in-store availability first makes the hint fall back to the product's hintText
     * once the fetch completes.
     */
    fun setProduct(stockMapProduct: StockMapProduct) {
        this.stockMapProduct = stockMapProduct
        this.inStoreStockAvailability = null
        fetchAvailability(stockMapProduct.productId)
    }

    /**
     * Does nothing without a product; a refresh during a load for the same product is dropped by
     * fetchAvailability.
     */
    fun refreshStoreStockMap() {
        stockMapProduct?.let {
            fetchAvailability(it.productId)
        }
    }

    private fun fetchAvailability(productId: String) {
        // LOADING is set before the coroutine starts, so a second call for the same product during
        // a load is dropped, while a different product cancels the load in progress.
        // After an error the state is no longer LOADING, so a retry can run.
        if (_networkStateLiveData.value == NetworkState.LOADING && loadingProductId == productId) {
            return
        }
        // Cancelling the previous job keeps an older request from adding its rows after the list
        // has been cleared for this one.
        fetchJob?.cancel()
        loadingProductId = productId
        _networkStateLiveData.value = NetworkState.LOADING
        // Cleared before the coroutine starts so stale rows from another product are not shown
        // while loading.
        storeStockAvailabilityItemsState.clear()

        fetchJob = viewModelScope.launch {
            try {
                // Takes the current store list from the repository flow, suspending until one is
                // emitted.
                val allStoresLocations = storesRepository.stores.first()
                var stockAvailabilityContainer: StockAvailabilityContainer

                // Called without store ids; the result feeds the map and the LiveData container.
                stockAvailabilityContainer = middlewareApi.fetchStockAvailability(
                        productId,
                        mdmProductId = stockMapProduct?.mdmProductId
                )

                val locationStockAvailabilityContainer = LocationStockAvailabilityContainer(stockAvailabilityContainer, allStoresLocations)
                // Stock for the user's selected stores, when any are selected
                val filteredInvalidStoreIds = userManager.selectedStoreIds?.let {
                    // Null when no stores are selected, in which case the all-store response is
                    // used to build the rows.
                    middlewareApi.fetchStockAvailability(
                            productId,
                            it,
                            mdmProductId = stockMapProduct?.mdmProductId
                    )
                }
                // Selected ids pass through storeManager's filter before lookup; with no selection
                // the list is empty and no rows are shown.
                val availabilities = getPreferredStoreStockAvailabilities(
                        storeManager.filterInvalidSelectedStoreIds(userManager.selectedStoreIds
                                ?: ArrayList()).toList(),
                        allStoresLocations,
                        filteredInvalidStoreIds ?: stockAvailabilityContainer
                )
                storeStockAvailabilityItemsState.addAll(availabilities)

                // The map and hint are updated before the container is posted, so observers of
                // that LiveData can read them; LOADED is set last.
                updateStockAvailabilityMap(locationStockAvailabilityContainer)
                updateStoreStockLocationHintState()
                _locationStockAvailabilityLiveData.value = locationStockAvailabilityContainer
                _networkStateLiveData.value = NetworkState.LOADED
            } catch (exc: Exception) {
                // Rethrown so that a cancel from a newer fetch or from the ViewModel being cleared
                // is not shown as an error.
                if (exc is CancellationException) throw exc
                _networkStateLiveData.value = NetworkState.error(exc)
            }
        }
    }


    /**
     * Sends the event only when a product is set, a hint is showing and no view has been logged
     * yet.
     */
    fun stockLocationHintViewed() {
        val productId = stockMapProduct?.productId

        if (productId != null && !hasStockHintBeenViewed && storeStockLocationHintState.value != null) {
            hasStockHintBeenViewed = true

            analytics.googleTracker().trackGAEvent(
                    AnalyticsLocationHints.CATEGORY_LOCATION_HINTS.label,
                    AnalyticsLocationHints.ACTION_HINT_VIEWED_STOCK_AVAILABILITY.label,
                    productId
            )

        }
    }

    /**
     * A repeated tap on the current choice is ignored, while switching choice sends a new event;
     * with no in-store availability the store id is empty, so the action ends in a trailing space.
     */
    fun thumbsStatusFoundClicked() {
        if (productFoundThumbsStatus == ThumbSetStatus.POSITIVE) return

        val productId = stockMapProduct?.productId ?: return
        val storeId = inStoreStockAvailability?.branchId ?: ""

        productFoundThumbsStatus = ThumbSetStatus.POSITIVE
        updateStoreStockLocationHintState()

        analytics.googleTracker().trackGAEvent(
                AnalyticsLocationHints.CATEGORY_LOCATION_HINTS.label,
                AnalyticsLocationHints.ACTION_PRODUCT_FOUND.label + " " + storeId,
                productId
        )
    }

    /**
     * Mirror of thumbsStatusFoundClicked, setting the found status to NEGATIVE and logging the
     * not-found action.
     */
    fun thumbsStatusNotFoundClicked() {
        if (productFoundThumbsStatus == ThumbSetStatus.NEGATIVE) return

        val productId = stockMapProduct?.productId ?: return
        val storeId = inStoreStockAvailability?.branchId ?: ""

        productFoundThumbsStatus = ThumbSetStatus.NEGATIVE
        updateStoreStockLocationHintState()

        analytics.googleTracker().trackGAEvent(
                AnalyticsLocationHints.CATEGORY_LOCATION_HINTS.label,
                AnalyticsLocationHints.ACTION_PRODUCT_NOT_FOUND.label + " " + storeId,
                productId
        )
    }

    /**
     * Same pattern as the found handlers, but for the photo-match status, which is tracked
     * separately.
     */
    fun thumbsStatusPhotoMatchedClicked() {
        if (photoMatchedThumbsStatus == ThumbSetStatus.POSITIVE) return

        val productId = stockMapProduct?.productId ?: return
        val storeId = inStoreStockAvailability?.branchId ?: ""

        photoMatchedThumbsStatus = ThumbSetStatus.POSITIVE
        updateStoreStockLocationHintState()

        analytics.googleTracker().trackGAEvent(
                AnalyticsLocationHints.CATEGORY_LOCATION_HINTS.label,
                AnalyticsLocationHints.ACTION_PHOTO_MATCHED.label + " " + storeId,
                productId
        )
    }

    /**
     * Mirror of thumbsStatusPhotoMatchedClicked, setting the photo status to NEGATIVE.
     */
    fun thumbsStatusPhotoNotMatchedClicked() {
        if (photoMatchedThumbsStatus == ThumbSetStatus.NEGATIVE) return

        val productId = stockMapProduct?.productId ?: return
        val storeId = inStoreStockAvailability?.branchId ?: ""

        photoMatchedThumbsStatus = ThumbSetStatus.NEGATIVE
        updateStoreStockLocationHintState()

        analytics.googleTracker().trackGAEvent(
                AnalyticsLocationHints.CATEGORY_LOCATION_HINTS.label,
                AnalyticsLocationHints.ACTION_PHOTO_NOT_MATCHING.label + " " + storeId,
                productId
        )
    }

    /**
     * Leaves the state unchanged when there is no product or no usable text. An empty
     * productLocation does not fall back to hintText, because only null does; it is blank, so the
     * method returns, which means isHintTextPrefixed ends up true only when the text came from the
     * product.
     */
    private fun updateStoreStockLocationHintState() {
        val stockMapProduct = stockMapProduct ?: return
        val hintText = inStoreStockAvailability?.productLocation
                ?: stockMapProduct.hintText ?: return

        if (hintText.isBlank()) return

        storeStockLocationHintState.value = InStoreLocationHintViewData(
                productId = stockMapProduct.productId,
                hintText = hintText,
                productName = stockMapProduct.productName,
                imageUrl = stockMapProduct.imageUrl,
                barcode = stockMapProduct.barcode,
                productFoundThumbsStatus = productFoundThumbsStatus,
                photoMatchedThumbsStatus = photoMatchedThumbsStatus,
                branchId = inStoreStockAvailability?.branchId,
                branchName = inStoreStockAvailability?.branchName,
                isHintTextPrefixed = inStoreStockAvailability?.productLocation.isNullOrEmpty()
        )
    }

    /**
     * Branches without a branchId are skipped; a null container or branch list leaves the map
     * empty.
     */
    private fun updateStockAvailabilityMap(locationStockAvailability: LocationStockAvailabilityContainer) {
        stockAvailabilityMap.clear()
        locationStockAvailability.stockAvailabilityContainer?.branches?.forEach { availability ->
            availability.branchId?.let { nonNullBranchId ->
                stockAvailabilityMap[nonNullBranchId] = availability
            }
        }
    }

    /**
     * Keeps the order of preferredStoreIds; an id is dropped when either the store or its branch
     * entry is missing.
     */
    private fun getPreferredStoreStockAvailabilities(
            preferredStoreIds: List<String>,
            storeLocationsContainer: List<Store>,
            stockAvailabilitiesContainer: StockAvailabilityContainer
    ): List<StoreStockAvailabilityViewData> {
        return preferredStoreIds.map { storeId ->
            val storeLocation = storeLocationsContainer.firstOrNull { it.id == storeId } ?: return@map null
            val stockAvailability = stockAvailabilitiesContainer.branches?.firstOrNull { it.branchId == storeId } ?: return@map null
            // For example, a TradingStore with hours "7am-9pm" gives "Today 7am-9pm"; blank or
            // missing hours give "", and any other store type gives "Closed".
            val tradingHours = when (storeLocation) {
                is TradingStore -> {
                    storeLocation.tradingHoursToday?.hours?.let { tradingHours ->
                        if (tradingHours.isNotBlank()) {
                            "Today $tradingHours"
                        } else {
                            ""
                        }
                    } ?: ""
                }
                else -> "Closed"
            }
            val preferredStoreLatLong = Pair(storeLocation.latitude, storeLocation.longitude)

            // Availability codes: "A" available, "L" limited, "N" none; anything else counts as sold out
            val status = when {
                // A closed store's status wins over any availability code, so it reads as
                // click-and-collect or not trading whatever the stock.
                storeLocation is ClosedStore -> {
                    if (storeLocation.clickAndCollect) {
                        StoreStockStatus.STORE_CLOSED_OPEN_FOR_CLICK_N_COLLECT
                    } else {
                        StoreStockStatus.NOT_TRADING
                    }
                }
                "A".equals(stockAvailability.availability, ignoreCase = true) -> {
                    StoreStockStatus.AVAILABLE
                }
                "L".equals(stockAvailability.availability, ignoreCase = true) -> {
                    StoreStockStatus.LIMITED_STOCK
                }
                "N".equals(stockAvailability.availability, ignoreCase = true) -> {
                    StoreStockStatus.SOLD_OUT
                }
                else -> StoreStockStatus.SOLD_OUT
            }

            // productLocation may be null when the branch has no location or no customer
            // description.
            return@map StoreStockAvailabilityViewData(
                    storeName = storeLocation.name,
                    hoursDescription = tradingHours,
                    storeStockStatus = status,
                    productLocation = stockAvailability.productLocation?.customerDescription,
                    storeBranchId = storeId,
                    storeLatLong = preferredStoreLatLong,
                    storePhoneNumber = storeLocation.phone
            )
        }.filterNotNull()
    }
}
