/*
 * Backs the store picker screen. It loads store locations, groups them into a "My Preferred
 * Stores" section followed by alphabetically sorted regions, filters that grouping by search text,
 * and saves which stores the user ticked. Setting showBranchTimeFrames fills two branch-id maps
 * with stock and click and collect time frames. Building the region map reads those maps, so the
 * flag must be set before fetchStores completes for time frames and ship to store prices to
 * appear. Results and request states are published through LiveData; the fetch posts its values
 * from an IO coroutine.
 */
package nz.co.garvatia.wow.screens.stores

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.extensions.isDayBeforePreOrderDate
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.utils.ShipToStoreSize

import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TreeMap

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.repository.CheckoutRepository
import nz.co.garvatia.wow.shared.CartManager
import nz.co.garvatia.wow.utils.Utils

import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Hilt ViewModel; all collaborators are injected, and cart, config and checkout state are read
 * directly from those managers at the moment each method runs, not cached here.
 */
@HiltViewModel
class StorePickerViewModel @Inject constructor(
    private val configManager: ConfigManager,
    private val checkoutStateManager: CheckoutStateManager,
    private val cartManager: CartManager,
    private val storeManager: StoreManager,
    private val userManager: UserManager,
    private val checkoutRepository: CheckoutRepository,
    private val coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    /**
     * Holds the last text passed to searchStores; only this class can write it.
     */
    var searchQuery: String? = null
        private set
    var selectedStore: StoreLocation? = null
    // is time frame information for click and collect enabled?
    var showBranchTimeFrames = false
        // if the value is true then map the response for same day, next day or business day click and collect
        set(value) {
            // The whole rebuild runs on every assignment, including assigning false, in which case
            // the condition below fails and both maps keep whatever a previous run stored.
            field = value
            // Compares with true so that a missing cart counts as false; an empty item list makes
            // `all` return true, which also skips the rebuild.
            val allItemsArePreOrderable =
                    cartManager.cartInfo?.cartItems?.all { it.isPreorderable && !it.isDayBeforePreOrderDate() } == true
            // True when at least one item passes the same preorder test; it only decides whether "
            // *" is appended to promise texts.
            val isAnyItemPreOrderable =
                    cartManager.cartInfo?.cartItems?.any { it.isPreorderable && !it.isDayBeforePreOrderDate() } == true

            // Same-day click and collect must be on in config, the flag must be true and at least
            // one item must fail the preorder test; otherwise no time frames are computed.
            if (configManager.isSameDayClickAndCollectEnabled() &&
                    showBranchTimeFrames &&
                    !allItemsArePreOrderable) {
                // The maps are cleared only once a shipment availability container exists, so a
                // missing container leaves earlier results in place.
                checkoutStateManager.productShipmentAvailabilityContainer?.let { clickAndCollectResponses ->
                    // clear existing records, if any
                    branchSameDayClickAndCollectMap.clear()
                    branchTimeFrameMap.clear()


                    // delivery promises of the first product for in stock orders placed before and after the same day cutoff
                    var sameDayCutOffTimeDeliveryPromise =
                            clickAndCollectResponses.products?.firstOrNull()?.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == true && it.orderedBeforeCutOffTime == true }?.deliveryPromise
                                    ?: ""
                    // Like the promise above, this is taken only from the first product's
                    // scenarios and defaults to an empty string when no matching scenario exists.
                    var afterCutOffDeliveryPromise =
                            clickAndCollectResponses.products?.firstOrNull()?.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == true && it.orderedBeforeCutOffTime == false }?.deliveryPromise
                                    ?: ""
                    // The marker is added only to non-empty promises, so an absent promise stays
                    // empty rather than becoming " *".
                    if (isAnyItemPreOrderable) {
                        if (sameDayCutOffTimeDeliveryPromise.isNotEmpty()) {
                            sameDayCutOffTimeDeliveryPromise += " *"
                        }
                    }
                    if (isAnyItemPreOrderable) {
                        if (afterCutOffDeliveryPromise.isNotEmpty()) {
                            afterCutOffDeliveryPromise += " *"
                        }
                    }
                    // Ids of preorderable cart items; the per-branch stock check further down
                    // ignores these products.
                    val orderedProductIds = arrayListOf<String>()
                    // Each product in the availability response is matched to the cart item with
                    // the same productId; a product missing from the cart gives a null
                    // orderedProduct and is treated as not preorderable and not oversized.
                    clickAndCollectResponses.products?.forEach {
                        val orderedProduct =
                                cartManager.cartInfo?.cartItems?.firstOrNull { cartItem ->
                                    cartItem.productId == it.productId
                                }
                        // Preorderable products are only recorded and contribute no branch
                        // entries.
                        if (orderedProduct?.isPreorderable == true) {
                            orderedProductIds.add(orderedProduct.productId)
                        } else {
                            // A product without branch data marks every known store as having
                            // sufficient stock, overwriting any entry an earlier product stored
                            // for those branches.
                            if (it.branches.isNullOrEmpty()) {
                                // no branches returned for the product: add every store as having sufficient stock
                                val preOrderableBranches =
                                        storeManager.storeLocationsContainer?.stores?.map {
                                            // Builds a fresh item per store, with the oversize
                                            // flag copied from the cart item or false when there
                                            // is no match.
                                            ProductShipmentBranchItem(
                                                    branchId = it.branchId,
                                                    hasSufficientStock = true,
                                                    isOverSizedProduct = orderedProduct?.isOversized
                                                                    ?: false
                                            )
                                        }
                                // Stores with a null branchId cannot be keyed and are skipped.
                                preOrderableBranches?.forEach {
                                    it.branchId?.let { branchId ->
                                        branchSameDayClickAndCollectMap[branchId] = it
                                    }
                                }
                            } else {
                                // The response item itself is mutated here, so the oversize flag
                                // travels with it into the map.
                                it.branches?.forEach { productShipmentBranchItem ->
                                    productShipmentBranchItem.isOverSizedProduct =
                                            orderedProduct?.isOversized ?: false
                                    // Branch entries without an id are skipped and never reach the
                                    // map.
                                    val branchId = productShipmentBranchItem.branchId ?: return@forEach
                                    // The size already stored for this branch decides whether the
                                    // current product's entry replaces it, giving OVER_SIZED
                                    // priority over STANDARD over NONE. Example: product A
                                    // standard at branch X is stored, product B oversized at X
                                    // replaces it, then product C standard at X is ignored.
                                    val existingShipToStoreSize =
                                            branchSameDayClickAndCollectMap[branchId]?.shipToStoreSize
                                    // Whichever item wins this merge is the one whose
                                    // hasSufficientStock and ship to store flags the time frame
                                    // loop and price selection read later.
                                    when (existingShipToStoreSize) {
                                        null, ShipToStoreSize.NONE ->
                                            // if there is not already the data for the particular branch put it in the map
                                            branchSameDayClickAndCollectMap[branchId] =
                                                    productShipmentBranchItem
                                        ShipToStoreSize.STANDARD ->
                                            // an existing standard size item is only replaced by an oversized one
                                            if (productShipmentBranchItem.isShipToStoreOverSized) {
                                                branchSameDayClickAndCollectMap[branchId] =
                                                        productShipmentBranchItem
                                            }
                                        ShipToStoreSize.OVER_SIZED ->
                                            // if branch item is overSized already don't replace it.
                                            return@forEach
                                        else -> {
                                            branchSameDayClickAndCollectMap[branchId] =
                                                    productShipmentBranchItem
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // check in which time frame the product can be shipped
                    branchSameDayClickAndCollectMap.forEach {
                        // Cases are checked in order: stocked and same-day enabled, then click and
                        // collect disabled, then the remaining stores, which are click and collect
                        // enabled but either lack stock or lack same-day.
                        when {
                            // branch can fulfil orders in "Same day delivery"
                            it.value.hasSufficientStock == true
                                    && storeManager.isStoreClickAndCollectEnabled(it.key)
                                    && storeManager.isStoreSameDayClickAndCollectEnabled(it.key) -> {
                                // Orders before the configured cutoff get maxDays 0 with the
                                // before-cutoff promise; after it they get 1 with the after-cutoff
                                // promise.
                                if (isTimeBeforeSameDayClickAndCollectCutoff()) {
                                    branchTimeFrameMap[it.key] =
                                            addBranchTimeFrameInfo(
                                                    0,
                                                    sameDayCutOffTimeDeliveryPromise
                                            )
                                } else {
                                    branchTimeFrameMap[it.key] =
                                            addBranchTimeFrameInfo(
                                                    1, // next day delivery
                                                    afterCutOffDeliveryPromise
                                            )
                                }
                            }
                            // The value 999 sorts these stores after all real day counts when
                            // preferred stores are ordered by timeFramePriority.
                            !storeManager.isStoreClickAndCollectEnabled(
                                    it.key
                            ) ->
                                branchTimeFrameMap[it.key] =
                                        addBranchTimeFrameInfo(999, "N/A") // store doesn't support click & collect

                            else -> {
                                // products which don't have sufficient stock for click&collect in this store
                                val invalidClickAndCollectItems =
                                        clickAndCollectResponses.products?.filterNot { orderedProductIds.contains(it.productId) }
                                                ?.filter { clickAndCollectResponse ->
                                                    clickAndCollectResponse.branches?.any { branchInfo ->
                                                        branchInfo.branchId ==
                                                                it.key &&
                                                                branchInfo.hasSufficientStock != true
                                                    } == true
                                                }
                                // get the item with the maximum number of delay days
                                var days = 0
                                // Starts at 999 so the check further down can tell whether any
                                // product changed it.
                                var minDaysForClicAndCollect = 999
                                // Example: items with (min 2, max 5), (min 1, max 5) and (min 3,
                                // max 4) give days 5 and min 1, so "1-5 business days"; a tie on
                                // max keeps the smaller min.
                                invalidClickAndCollectItems?.forEach {
                                    val maxDays =
                                            it.clickAndCollectInfo?.scenarios?.firstOrNull { scenario -> scenario.hasStoreStock == false }?.maxDays
                                                    ?: 0
                                    val minDays =
                                            it.clickAndCollectInfo?.scenarios?.firstOrNull { scenario -> scenario.hasStoreStock == false }?.minDays
                                                    ?: 0
                                    // Only the first scenario without store stock supplies the day
                                    // range; a product with no such scenario counts as 0 to 0
                                    // days.
                                    when {
                                        maxDays > days -> {
                                            days = maxDays
                                            minDaysForClicAndCollect = minDays
                                        }
                                        maxDays == days -> {
                                            if (minDays < minDaysForClicAndCollect) {
                                                minDaysForClicAndCollect = minDays
                                            }
                                        }
                                    }
                                }

                                // When no product lowered 999, the range instead comes from every
                                // product in the response, including preorderable ones.
                                var timeFrame =
                                        if (days == 0 && minDaysForClicAndCollect == 999) {
                                            // no product changed the defaults, so use the slowest product of the cart
                                            getSlowestClickAndCollectProductTimeFrameForCart()
                                        } else {
                                            "$minDaysForClicAndCollect-$days business days"
                                        }
                                // Unlike the promises above, this marker is appended even to an
                                // "N/A" result.
                                if (isAnyItemPreOrderable) {
                                    timeFrame += " *"
                                }
                                // The largest delay days become maxDays, so a slower branch sorts
                                // later among preferred stores.
                                branchTimeFrameMap[it.key] =
                                        addBranchTimeFrameInfo(days, timeFrame)
                            }
                        }
                    }
                }
            }
        }

    // shipment branch info for click and collect by branch id
    private val branchSameDayClickAndCollectMap: HashMap<String, ProductShipmentBranchItem> =
            hashMapOf()

    /**
     * Branch id to time frame; the day count is used as sort priority and the text is shown as the
     * click and collect time frame.
     */
    private val branchTimeFrameMap: HashMap<String, BranchTimeFrameInfo> = hashMapOf()
    /**
     * Parses the configured cutoff, which must be a 24-hour "HH:mm" value such as "14:00".
     */
    private val sourceTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    // should disable the store's cta for click and collect
    var showDisabledClickAndCollectStores = false


    // whether to show the ship to store details
    var showShipToStoreDetails = false

    // list of available regions and the corresponding store location info items
    private var regionsAndStoresUnfiltered: LinkedHashMap<String, List<StorePickerLocationInfo>>? =
            null

    /**
     * Request state for both the network fetch and local searches; the fetch posts from a
     * background thread, searches set it directly.
     */
    private val storesRequestStateInternal = MutableLiveData<NetworkState>()
    val storesRequestState: LiveData<NetworkState> = storesRequestStateInternal
    /**
     * Grouped result keyed by section name; its insertion order is the display order, preferred
     * section first.
     */
    private val storesResultInternal =
            MutableLiveData<Map<String, List<StorePickerLocationInfo>>>()
    val storesResult: LiveData<Map<String, List<StorePickerLocationInfo>>> = storesResultInternal

    // event telling the UI to update it's store selection with the newly selected store ids
    private val saveSelectedStoresStateInternal = MutableLiveData<SaveStoresEvent>()
    /**
     * Emits UNCHANGED or SAVED each time saveSelectedStores runs.
     */
    val saveSelectedStoresEvent: LiveData<SaveStoresEvent> = saveSelectedStoresStateInternal

    // all the locations which cannot process click&collect
    var disabledClickAndCollectStoreBranchIds: ArrayList<String> = arrayListOf()
        /**
         * Replaced with a new list on each qualifying fetch and left as is when the flag is off.
         */
        private set
    /**
     * Reused between fetches; cleared and refilled at the start of every map build.
     */
    private val preferredStores = mutableListOf<StoreLocation>()
    /**
     * Every fetched store not in preferredStores; these are the stores grouped by region.
     */
    private var nonPreferredStores: List<StoreLocation> = emptyList()

    /**
     * Reads the isSelected flags on the StoreLocation objects held in the unfiltered map, so it
     * reflects toggles made on those objects after the fetch.
     */
    fun saveSelectedStores() {
        // get all selected stores
        val selectedStores =
                regionsAndStoresUnfiltered?.mapValues { regionAndStoresMap ->
                    regionAndStoresMap.value.filter { it.storeLocation.isSelected }
                }?.flatMap { it.value } ?: emptyList()

        // get all selected store ids
        val selectedStoreIds = selectedStores.mapNotNull { it.storeLocation.branchId }

        // get all selected regions
        val selectedRegions =
                selectedStores.mapNotNull { it.storeLocation.region }.toSet()

        // Compared as sets so order and duplicates are ignored; a null saved list never equals an
        // empty set, so that case is saved.
        if (selectedStoreIds.toHashSet() == userManager.selectedStoreIds
                        ?.toHashSet()) {
            saveSelectedStoresStateInternal.value =
                    SaveStoresEvent(
                            SaveStoreState
                                    .UNCHANGED
                    )
        } else {
            // Passes the full id list with a limit of 6 and "|" as separator; the returned value
            // is stored separately from the full selection.
            val first6SelectedStoreIds =
                    userManager.getFirstSeveralBranchIdsFromList(
                            selectedStoreIds, 6,
                            "|"
                    )
            // Runs before the full selection is saved; the event below carries both the ids and
            // the regions to the UI.
            userManager.saveFirstSixSelectedStoreIdsIfThereAreInPref(first6SelectedStoreIds)
            userManager.saveSelectedStores(
                    ArrayList(selectedStoreIds),
                    HashSet(selectedRegions)
            )
            // Set directly, so this must be called on the main thread.
            saveSelectedStoresStateInternal.value =
                    SaveStoresEvent(SaveStoreState.SAVED, selectedStoreIds, selectedRegions)
        }
    }

    /**
     * Filters in memory only, always starting from the full fetched map, so a new query never
     * narrows an earlier search result; before the first fetch completes the result is empty and
     * the state becomes NO_DATA.
     */
    fun searchStores(searchQuery: String) {
        this.searchQuery = searchQuery
        storesRequestStateInternal.value = NetworkState.LOADING
        // A LinkedHashMap keeps the preferred section first and the regions in their sorted order.
        val modifiedRegionsAndStoresMap =
                linkedMapOf<String, List<StorePickerLocationInfo>>().apply {
                    // Regions are first kept only if one of their stores matches, then each kept
                    // region's list is trimmed to its matching stores.
                    regionsAndStoresUnfiltered
                            ?.filterValues {
                                // The isNotEmpty check is covered by `any`, which is false for an
                                // empty list.
                                it.isNotEmpty() &&
                                        it.any { storeLocation ->
                                            ifStoreContainsKeyword(
                                                    storeLocation.storeLocation,
                                                    searchQuery
                                            )
                                        }
                            }
                            ?.forEach { regionAndStores ->
                                this[regionAndStores.key] =
                                        regionAndStores.value.filter { item ->
                                            ifStoreContainsKeyword(item.storeLocation, searchQuery)
                                        }
                            }
                }
        // Set "no results" state if necessary
        storesRequestStateInternal.value = if (modifiedRegionsAndStoresMap.isEmpty()) {
            // Set synchronously with setValue, so searches must also run on the main thread.
            NetworkState.NO_DATA
        } else {
            NetworkState.LOADED
        }
        storesResultInternal.value = modifiedRegionsAndStoresMap
    }

    /**
     * Starts the load on the provider's IO context; every result is delivered with postValue.
     */
    fun fetchStores() {
        storesRequestStateInternal.value = NetworkState.LOADING
        viewModelScope.launch(coroutineContextProvider.io) {
            try {
                // Any exception from this call or the steps below lands in the catch block and
                // becomes an error state.
                val storeLocationsContainer = storeManager.getStoreLocations()

                // Prices must be fetched before the map is built, because price selection reads
                // them from checkoutStateManager rather than from this local value.
                if (showShipToStoreDetails) {
                    // fetch the ship to store prices and keep them in the checkout state
                    val shipToStorePrices = checkoutRepository.fetchShipToStorePrices()
                    checkoutStateManager.shipToStorePrices = shipToStorePrices
                }

                // update the disabled click and collect stores and build the region map
                updateDisabledClickAndCollectStores(storeLocationsContainer)
                // Runs after the disabled list is updated because each store's isDisabled flag is
                // read from that list.
                convertStoreLocationContainerToRegionAndStoresMap(storeLocationsContainer)
            } catch (exception: Exception) {
                Timber.e(exception, "Error fetching stores for store picker.")
                // The error reaches observers through postValue, since this runs off the main
                // thread.
                storesRequestStateInternal.postValue(NetworkState.error(exception))
            }
        }
    }

    /**
     * Update the disabled click and collect stores
     * @param storeLocationsContainer to get the stores
     */
    private fun updateDisabledClickAndCollectStores(
        storeLocationsContainer: StoreLocationsContainer
    ) {
        // With the flag off the list keeps its earlier value, which is empty unless a previous
        // fetch filled it.
        if (showDisabledClickAndCollectStores) {
            // A null store list returns early, leaving the previous ids in place.
            val ccDisabledStores =
                    storeLocationsContainer
                            .stores
                            ?.filter { !it.availableForClickAndCollect }
                            ?: return
            // Stores without a branchId cannot be listed and are dropped.
            disabledClickAndCollectStoreBranchIds =
                    ArrayList(
                            ccDisabledStores.mapNotNull { it.branchId }
                    )
        }
    }

    /**
     * Map the stores by the region data and publish the result
     * @param storeLocationsContainer is the location data of the available stores
     */
    private fun convertStoreLocationContainerToRegionAndStoresMap(
            storeLocationsContainer: StoreLocationsContainer
    ) {
        // An empty list is an error; a null list does not take this branch and yields an empty map
        // published as loaded.
        if (storeLocationsContainer.stores?.isEmpty() == true) {
            storesRequestStateInternal.postValue(
                    NetworkState.error(
                            Throwable(
                                    "Stores result is empty."
                            )
                    )
            )
            return
        }

        // Insertion order here is the display order, so the preferred section must be added before
        // the regions.
        val regionsAndStoresMap = linkedMapOf<String, List<StorePickerLocationInfo>>()
        // Indexes the fetched prices by size so that each size's price can be picked with a single
        // lookup.
        val shipToStorePrices = checkoutStateManager.shipToStorePrices?.prices?.associateBy {
            it.shipToStoreSize
        }
        //get the ship to store prices for different product sizes
        val shipToStorePrice = shipToStorePrices?.get(ShipToStoreSize.NONE.value)
        val standardShipToStorePrice = shipToStorePrices?.get(ShipToStoreSize.STANDARD.value)
        val oversizedShipToStorePrice = shipToStorePrices?.get(ShipToStoreSize.OVER_SIZED.value)

        //are all the items in the cart pre orderable ?
        val areAllCartItemsPreorderable =
                cartManager.cartInfo?.cartItems?.all { it.isPreorderable } == true

        // Refilled on each fetch so stores removed from a saved selection do not remain preferred.
        preferredStores.clear()
        // Sets isSelected on each fetched StoreLocation, the flag that saveSelectedStores reads
        // back.
        storeLocationsContainer.stores?.forEach {
            it.isSelected = userManager.isSelectedStore(it)
            // Membership in the saved id list is what makes a store preferred; it then moves out
            // of its region into the preferred section.
            if (userManager.selectedStoreIds?.contains(it.branchId) == true) {
                preferredStores.add(it)
            }
        }

        // add preferredStore items
        if (preferredStores.isNotEmpty()) {
            // Each preferred store gets its click and collect data from the maps built by the
            // showBranchTimeFrames setter; without that run they are empty and every lookup
            // returns null.
            val regionAndPreferredStores = preferredStores.map { preferredStore ->
                val branchIdMappedData = branchSameDayClickAndCollectMap[preferredStore.branchId]
                // Ship to store is reported as disabled only for stores whose click and collect is
                // still enabled.
                val isClickAndCollectDisabled =
                        disabledClickAndCollectStoreBranchIds.contains(preferredStore.branchId)
                //ship to store is disabled for stores with click and collect enabled when all cart items are
                //pre orderable or the branch doesn't offer ship to store
                val isStoreDeliveryDisabled =
                        !isClickAndCollectDisabled && (areAllCartItemsPreorderable || (branchIdMappedData != null &&
                                        !branchIdMappedData.isShipToStore))
                // Price choice: SOH unavailable or ship to store disabled gives the NONE price; an
                // oversized branch entry, or a branch not marked standard while an oversized price
                // exists, gives the oversized price; otherwise the standard one. A store with no
                // map entry therefore gets the oversized price when one exists.
                val deliveryPrice = if (showShipToStoreDetails) {
                    if (checkoutStateManager.productShipmentAvailabilityContainer?.isSOHUnavailable == true ||
                            isStoreDeliveryDisabled
                    ) {
                        //stock on hand unavailable or ship to store disabled: use the in store delivery price
                        shipToStorePrice
                    } else if (branchIdMappedData?.isShipToStoreOverSized == true || (branchIdMappedData?.isShipToStoreStandard != true && oversizedShipToStorePrice != null)) {
                        // This branch also covers stores with no branch data, since a null entry
                        // is never marked standard.
                        oversizedShipToStorePrice
                    } else {
                        standardShipToStorePrice
                    }
                } else {
                    null
                }
                // Sorted by price, then by time frame day count, then by name; compareBy puts null
                // values before non-null ones, so stores without a price or time frame come first.
                StorePickerLocationInfo(
                    storeLocation = preferredStore,
                    isDisabled = isClickAndCollectDisabled,
                    clickAndCollectTimeFrame = branchTimeFrameMap[preferredStore.branchId]?.deliveryPromise,
                    disabledShipToStore = isStoreDeliveryDisabled,
                    shipToStorePrice = deliveryPrice?.price,
                    shipToStoreDescription = deliveryPrice?.description,
                    timeFramePriority = branchTimeFrameMap[preferredStore.branchId]?.maxDays
                )
            }.sortedWith(compareBy(
                { it.shipToStorePrice },
                { it.timeFramePriority },
                { it.storeLocation.name }
            ))
            // This literal key is the section title and is shown before the regions because it is
            // inserted first.
            regionsAndStoresMap["My Preferred Stores"] =
                    regionAndPreferredStores
        }

        // Excludes by branchId, so every store lands in exactly one section.
        nonPreferredStores =
                storeLocationsContainer.stores?.filter { it -> !preferredStores.map { it.branchId }.contains(it.branchId) } ?: listOf()
        // Appends the region sections, already sorted alphabetically, after the preferred section.
        regionsAndStoresMap += getStoreLocationMap(nonPreferredStores)

        // Kept so searchStores and saveSelectedStores work on the complete result.
        regionsAndStoresUnfiltered = regionsAndStoresMap

        // use postValue in case the API call is done on a non-main thread
        storesResultInternal.postValue(regionsAndStoresMap)
        // Posted after the result so observers that react to LOADED can read the map.
        storesRequestStateInternal.postValue(NetworkState.LOADED)
    }

    /**
     * Case-insensitive substring match over name, description, region, region description and full
     * address; null fields never match, and an empty keyword matches any store with at least one
     * non-null field.
     */
    private fun ifStoreContainsKeyword(storeLocation: StoreLocation, keyword: String): Boolean {
        return listOf(
                storeLocation.name,
                storeLocation.description,
                storeLocation.region,
                storeLocation.regionDescription,
                storeLocation.address?.fullAddress
        ).any {
            // Passing true makes the comparison ignore case, e.g. "queen" matches "Queen Street".
            it?.contains(keyword, true) == true
        }
    }

    /**
     * @return a map where the store locations are mapped by region
     */
    private fun getStoreLocationMap(
            storeLocations: List<StoreLocation>
    ): Map<String, List<StorePickerLocationInfo>> {
        // TreeMap is used here to get the regions sorted
        val regionAndStoresMap = TreeMap<String, MutableList<StorePickerLocationInfo>>()
        val shipToStorePrices = checkoutStateManager.shipToStorePrices?.prices?.associateBy { it.shipToStoreSize }
        //get the ship to store prices for different product sizes
        val shipToStorePrice = shipToStorePrices?.get(ShipToStoreSize.NONE.value)
        val standardShipToStorePrice = shipToStorePrices?.get(ShipToStoreSize.STANDARD.value)
        val oversizedShipToStorePrice = shipToStorePrices?.get(ShipToStoreSize.OVER_SIZED.value)
        //are all the items in the cart pre orderable ?
        val areAllCartItemsPreorderable =
                cartManager.cartInfo?.cartItems?.all { it.isPreorderable } == true

        // Stores are appended to their region list and the lists are sorted by name once all have
        // been added.
        storeLocations.forEach {
            // Example: a region key "Auckland" becomes "Auckland Region", while "Waikato Region"
            // is left as is because it already contains the word.
            var regionName = Utils.getRegionKey(it)
            // The check is on the uppercased text, so "region" in any case counts as already
            // present.
            if (regionName != null && !regionName.uppercase(Locale.getDefault()).contains("REGION")) {
                regionName = "$regionName Region"
            }
            // A null region key gives no list, so that store is left out of the result.
            var storeLocationList = regionName?.let { regionAndStoresMap[it] }

            // A list is created the first time a region is seen and shared by all later stores of
            // that region.
            if (storeLocationList == null && !regionName.isNullOrEmpty()) {
                storeLocationList = mutableListOf()
                regionAndStoresMap[regionName] = storeLocationList
            }
            //get the click & collect info from shipment service extracted earlier
            val branchIdMappedData = branchSameDayClickAndCollectMap[it.branchId]

            //get the current branch has ship to store or not and all the cart items preorderable or not
            val isStoreDeliveryDisabled =
                    (branchIdMappedData != null && !branchIdMappedData.isShipToStore) || areAllCartItemsPreorderable
            //we associate the price for shipping the product to the store
            val deliveryPrice =
                    if (showShipToStoreDetails) {
                        // Same price rule as the preferred section, except that the disabled flag
                        // here does not depend on whether click and collect is disabled for the
                        // store.
                        if (checkoutStateManager.productShipmentAvailabilityContainer?.isSOHUnavailable == true ||
                                isStoreDeliveryDisabled
                        ) {
                            //stock on hand unavailable or ship to store disabled: use the in store delivery price
                            shipToStorePrice
                        } else if (branchIdMappedData?.isShipToStoreOverSized == true || (branchIdMappedData?.isShipToStoreStandard != true && oversizedShipToStorePrice != null)) {
                            oversizedShipToStorePrice
                        } else {
                            standardShipToStorePrice
                        }
                    } else {
                        null
                    }
            // Entries here carry no timeFramePriority, because stores are ordered within a region
            // by name only.
            storeLocationList?.add(
                    StorePickerLocationInfo(
                            storeLocation = it,
                            isDisabled = disabledClickAndCollectStoreBranchIds.contains(it.branchId),
                            clickAndCollectTimeFrame = branchTimeFrameMap[it.branchId]?.deliveryPromise,
                            disabledShipToStore = isStoreDeliveryDisabled,
                            shipToStorePrice = deliveryPrice?.price,
                            shipToStoreDescription = deliveryPrice?.description
                    )
            )
        }
        // sort each store list by storeLocation name
        regionAndStoresMap.values.filter { it.size > 1 }
                .forEach { it.sortBy { item -> item.storeLocation.name } }
        // A TreeMap, so region keys come back in natural string order.
        return regionAndStoresMap
    }

    /**
     * Looks at every product in the availability response, preorderable or not, and picks the
     * largest max days from each product's first no-stock scenario, keeping the smaller min days
     * on a tie. Example: products (2, 5) and (1, 3) give "2-5 business days".
     */
    private fun getSlowestClickAndCollectProductTimeFrameForCart(): String {
        var slowestClickAndCollectOrderMaxDays = 0
        var correspondingMinDays = 999
        // A missing container or product list leaves both starting values unchanged and leads to
        // "N/A".
        checkoutStateManager.productShipmentAvailabilityContainer?.products?.forEach {
            val maxDays =
                    it.clickAndCollectInfo?.scenarios?.firstOrNull { scenario -> scenario.hasStoreStock == false }?.maxDays
                            ?: 0
            val minDays =
                    it.clickAndCollectInfo?.scenarios?.firstOrNull { scenario -> scenario.hasStoreStock == false }?.minDays
                            ?: 0
            // A product lacking a no-stock scenario counts as 0 to 0 days, which still lowers the
            // 999 starting value.
            when {
                maxDays > slowestClickAndCollectOrderMaxDays -> {
                    slowestClickAndCollectOrderMaxDays = maxDays
                    correspondingMinDays = minDays
                }
                maxDays == slowestClickAndCollectOrderMaxDays -> {
                    if (minDays < correspondingMinDays) {
                        correspondingMinDays = minDays
                    }
                }
            }
        }
        // "N/A" only when no product changed the starting values, such as an empty or missing
        // product list.
        return if (slowestClickAndCollectOrderMaxDays == 0 && correspondingMinDays == 999) {
            "N/A"
        } else {
            "$correspondingMinDays-$slowestClickAndCollectOrderMaxDays business days"
        }
    }

    /**
     * maxDays is used both as the shown day count's key and as timeFramePriority when preferred
     * stores are sorted: 0 means same day, 1 next day and 999 no click and collect.
     */
    fun addBranchTimeFrameInfo(
            maxDays: Int,
            deliveryPromise: String
    ): BranchTimeFrameInfo {
        return BranchTimeFrameInfo(
                maxDays = maxDays,
                deliveryPromise = deliveryPromise
        )
    }

    /**
     * Compares the device's current local time with the configured cutoff parsed as "HH:mm"; at
     * exactly the cutoff time this returns false, so the order counts as after the cutoff.
     */
    private fun isTimeBeforeSameDayClickAndCollectCutoff(): Boolean =
            LocalTime.now().isBefore(
                    LocalTime.parse(
                            configManager.sameDayClickAndCollect?.orderTimeCutoff,
                            sourceTimeFormatter
                    )
            )
}
