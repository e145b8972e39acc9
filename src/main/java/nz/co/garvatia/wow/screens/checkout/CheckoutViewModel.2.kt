package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import com.drateza.middleware.models.response.containers.ShipToStorePrice
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.utils.ShipToStoreSize
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.repository.CheckoutRepository
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import nz.co.garvatia.wow.screens.stores.StorePickerLocationInfo
import nz.co.garvatia.wow.shared.BaseViewModel
import timber.log.Timber

class CheckoutViewModel(
    private val checkoutRepository: CheckoutRepository,
    private val checkoutStateManager: CheckoutStateManager,
    private val configManager: ConfigManager,
    private val userManager: UserManager,
    private val storeManager: StoreManager,
    private val coroutineContextProvider: CoroutineContextProvider,
) : BaseViewModel() {

    private var cartInfo: CartInfo? = null
    private var checkoutContext: CheckoutContext? = null
    private var hasCheckedFasterClickAndCollectOption: Boolean = false

    private val _fasterSameDayClickAndCollectInfo = MutableLiveData<Pair<NetworkState, FasterSameDayClickAndCollectInfo?>>()

    private var productShipmentAvailabilityMap: HashMap<String, ProductShipmentBranchItem> = HashMap()

    /**
     * Offers stores that can do same-day click and collect when one of the user's selected stores has
     * sufficient stock but the store chosen for the cart does not.
     */
    private fun showUserFasterClickAndCollectOptionIfAvailable() {
        // Both config flags must be on, and the check is skipped once the flag is set.
        if (
            configManager.isSameDayClickAndCollectEnabled() &&
            configManager.isSDCCFasterStorePromptEnabled() &&
            !hasCheckedFasterClickAndCollectOption
        ) {
            // Nothing happens unless a click-and-collect branch id is already set. The DTO is
            // re-read below so its non-null value can be captured.
            checkoutStateManager.getClickAndCollectDto()?.branchId?.let {
                if (checkoutContext == CheckoutContext.CHECKOUT) {
                    val cartClickAndCollect = checkoutStateManager.getClickAndCollectDto() ?: return
                    val selectedStoreIds = userManager.getSelectedStoreIds() ?: listOf()
                    val filteredSCCAvailabilityMap =
                        productShipmentAvailabilityMap.filterKeys {
                            it in selectedStoreIds
                        }
                    // An empty selection or an empty availability map never triggers the prompt.
                    val hasSufficientStockInMap =
                        filteredSCCAvailabilityMap.isNotEmpty() && filteredSCCAvailabilityMap.values.any { item ->
                            item.hasSufficientStock == true
                        }
                    val cartStoreAvailability = productShipmentAvailabilityMap[cartClickAndCollect.branchId]
                    // A missing entry for the cart's branch, or a null stock flag, counts as
                    // insufficient stock.
                    val cartItemHasSufficientStock = cartStoreAvailability?.hasSufficientStock == true
                    // The prompt is considered only when some selected store has enough stock and
                    // the cart's store does not. A selected store that is also the cart's store
                    // cannot satisfy both.
                    if (hasSufficientStockInMap && !cartItemHasSufficientStock) {
                        // LOADING is set synchronously on the calling thread. Updates from inside
                        // the io coroutine must use postValue instead.
                        _fasterSameDayClickAndCollectInfo.value = NetworkState.LOADING to null
                        viewModelScope.launch(coroutineContextProvider.io) {
                            try {
                                val storeLocations = storeManager.getStoreLocations()
                                val fetchShipToStorePricesResponse = checkoutRepository.fetchShipToStorePrices()
                                // Prices are stored on the state manager first and read back from
                                // it further down, so this assignment has to come before that
                                // read.
                                checkoutStateManager.shipToStorePrices = fetchShipToStorePricesResponse
                                val branchMatch =
                                    storeLocations.stores?.firstOrNull { store: StoreLocation ->
                                        store.branchId == cartClickAndCollect.branchId
                                    }
                                val canClickAndCollectFromOriginalBranchId = branchMatch?.availableForClickAndCollect
                                // Ship-to-store entries are dropped, so only stores that hold the
                                // stock themselves count as faster same-day options.
                                val fasterSDCCAvailabilityMap = filteredSCCAvailabilityMap.filterValues { item -> !item.isShipToStore }
                                val fasterSDCCBranchIds = fasterSDCCAvailabilityMap.keys
                                val title: String = configManager.sameDayClickAndCollect?.fasterStorePromptTitle.orEmpty()
                                val message: String = configManager.sameDayClickAndCollect?.fasterStorePromptMessage.orEmpty()
                                val shipToStorePrices: List<ShipToStorePrice> = checkoutStateManager.shipToStorePrices?.prices.orEmpty()
                                val shipToStorePricesBySize = shipToStorePrices.associateBy { it.shipToStoreSize }
                                // associateBy keeps the last price for each size, so a duplicated
                                // size in the response replaces the earlier entry.
                                val noneSize = shipToStorePricesBySize[ShipToStoreSize.NONE.value]
                                val standardSize = shipToStorePricesBySize[ShipToStoreSize.STANDARD.value]
                                val overSize = shipToStorePricesBySize[ShipToStoreSize.OVER_SIZED.value]
                                // Alternatives are sorted by ship-to-store price and then by store
                                // name. The list stays mutable so the cart's store can be appended
                                // after the sort and always sits last.
                                val availableLocationsNearby =
                                    storeLocations.stores?.filter {
                                        it.branchId in fasterSDCCBranchIds && it.availableForClickAndCollect
                                    }.orEmpty().map { location ->
                                        val deliveryType =
                                            if (isTimeBeforeSameDayClickAndCollectCutoff()) {
                                                ClickAndCollectDeliveryType.TODAY
                                            } else {
                                                ClickAndCollectDeliveryType.TOMORROW
                                            }
                                        // Every nearby store is priced with the NONE-size entry,
                                        // whatever the cart's size, while only the cart's own
                                        // store below picks a size-specific price.
                                        val shipToStoreStandardPriceMatch = noneSize
                                        StorePickerLocationInfo(
                                            storeLocation = location,
                                            isCurrentStore = false,
                                            earliestClickAndCollectTime = getClickAndCollectTime(deliveryType),
                                            isClickAndCollectOption = true,
                                            shipToStorePriceValue = shipToStoreStandardPriceMatch?.price,
                                            shipToStorePriceDescription = shipToStoreStandardPriceMatch?.description,
                                        )
                                    }.sortedWith(
                                        comparator =
                                            compareBy<StorePickerLocationInfo> { item ->
                                                item.shipToStorePrice
                                            }.thenBy {
                                                it.storeLocation.name
                                            },
                                    ).toMutableList()
                                // Starts at the NONE price. Only STANDARD and OVER_SIZED replace
                                // it, so a missing availability entry or null size keeps NONE.
                                var shipToStorePriceMatchByBranch = noneSize

                                when (productShipmentAvailabilityMap[cartClickAndCollect.branchId]?.shipToStoreSize) {
                                    ShipToStoreSize.STANDARD ->
                                        shipToStorePriceMatchByBranch = standardSize

                                    ShipToStoreSize.OVER_SIZED ->
                                        shipToStorePriceMatchByBranch = overSize

                                    else -> {
                                    }
                                }
                                val currentStoreSCCLocation = branchMatch
                                // The cart's own store is appended only when it accepts click and
                                // collect and at least one alternative exists. A list holding only
                                // the current store would offer no choice.
                                if (currentStoreSCCLocation != null && currentStoreSCCLocation.availableForClickAndCollect && availableLocationsNearby.isNotEmpty()) {
                                    val currentLocationInfo =
                                        StorePickerLocationInfo(
                                            storeLocation = currentStoreSCCLocation,
                                            isCurrentStore = false,
                                            earliestClickAndCollectTime = getClickAndCollectTime(ClickAndCollectDeliveryType.OTHER),
                                            isClickAndCollectOption = false,
                                            shipToStorePriceValue = shipToStorePriceMatchByBranch?.price,
                                            shipToStorePriceDescription = shipToStorePriceMatchByBranch?.description,
                                        )
                                    availableLocationsNearby.add(currentLocationInfo)
                                }

                                val cart = cartInfo
                                // A null dialog still posts LOADED, which tells observers the
                                // check finished but there is nothing to offer. All four
                                // conditions must hold for a prompt.
                                val dialogInfo =
                                    if (cart != null &&
                                        cart.hasClickAndCollect() &&
                                        availableLocationsNearby.isNotEmpty() &&
                                        canClickAndCollectFromOriginalBranchId == true
                                    ) {
                                        FasterSameDayClickAndCollectInfo(
                                            title = title,
                                            message = message,
                                            locations = availableLocationsNearby,
                                            cartClickAndCollectStore = currentStoreSCCLocation,
                                        )
                                    } else null

                                _fasterSameDayClickAndCollectInfo.postValue(NetworkState.LOADED to dialogInfo)
                            } catch (e: Exception) {
                                // Any failure in either fetch posts an error state with no dialog
                                // info, so observers leave the LOADING state.
                                Timber.e(e, "Error fetching store locations and ship to store prices")
                                _fasterSameDayClickAndCollectInfo.postValue(NetworkState.error(e) to null)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object
}
