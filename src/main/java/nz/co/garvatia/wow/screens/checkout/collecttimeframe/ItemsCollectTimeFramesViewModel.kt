/*
 * Builds the click-and-collect timeframe screen state for each cart product: which of the user's
 * stores hold it and how soon it can be picked up. initialize stores the cart data, publishes the
 * title from the checkout state's click-and-collect details and starts a fetch. storeSelected
 * saves a newly chosen branch into that shared checkout state and repeats the same two steps. The
 * fetch loads store locations on the io scheduler, joins them with the cached shipment
 * availability and the cart, and posts per-product store lists plus a pickup-message state on the
 * ui scheduler.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe

import kotlinx.coroutines.rx2.rxSingle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.drateza.analytics.Analytics
import com.drateza.middleware.extensions.isDayBeforePreOrderDate
import com.drateza.middleware.models.domain.StoreLocation
import com.synovo.common.rx.SchedulerProvider

import io.reactivex.Single

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.products.adapter.StoreStockAvailability
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.shared.CartManager

import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

import timber.log.Timber

@HiltViewModel
class ItemsCollectTimeFramesViewModel @Inject constructor(
        private val checkoutStateManager: CheckoutStateManager,
        private val configManager: ConfigManager,
        private val userManager: UserManager,
        private val storeManager: StoreManager,
        private val analytics: Analytics,
        private val cartManager: CartManager,
        schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider) {

    /**
     * Set only by initialize and read inside every fetch, so initialize must run before
     * storeSelected or the fetch throws an uninitialized-property error.
     */
    private lateinit var cartProductTimeFrameData: List<ProductTimeFrameData>
    var screenTracked = false

    private val titleLiveDataInternal = MutableLiveData<String?>()
    val titleLiveData: LiveData<String?> = titleLiveDataInternal

    private val productsStockAvailabilitiesLiveDataInternal = MutableLiveData<List<ProductTimeFrameStoreAvailabilities>>()
    val productsStockAvailabilitiesLiveData: LiveData<List<ProductTimeFrameStoreAvailabilities>> = productsStockAvailabilitiesLiveDataInternal

    private val estimatedPickupTimesMessageLiveDataInternal = MutableLiveData<EstimatedPickupTimesMessageState>()
    val estimatedPickupTimesMessageLiveData: LiveData<EstimatedPickupTimesMessageState> = estimatedPickupTimesMessageLiveDataInternal

    fun initialize(cartProductTimeFrameData: List<ProductTimeFrameData>) {
        this.cartProductTimeFrameData = cartProductTimeFrameData

        // The title is set synchronously before the asynchronous fetch starts, so the message
        // state built when the fetch completes can read it back from titleLiveData.
        updateTitle()
        fetchProductShipmentAvailabilities()
    }

    fun storeSelected(storeLocation: StoreLocation) {
        // With no click-and-collect details in checkout state, nothing is tracked or saved, but
        // the title and store list are still refreshed.
        checkoutStateManager.clickAndCollectDto?.let { clickAndCollectDto ->
            if (clickAndCollectDto.branchId == storeLocation.branchId)
                // Re-choosing the branch already held counts as keeping the store, and any other
                // branch counts as a switch.
                trackStoreKept()
            else trackStoreSwitched()

            // The details are updated in place, normalized, then saved back, so the later
            // updateTitle and the selected flag in the fetch both see the new branch.
            clickAndCollectDto.fillInBranchDetailsFromStoreLocation(storeLocation)
            clickAndCollectDto.fixPhoneNumbers()
            checkoutStateManager.saveClickAndCollectDto(clickAndCollectDto)
        }

        updateTitle()
        fetchProductShipmentAvailabilities()
    }

    private fun trackStoreSwitched() {
        analytics.googleTracker().trackGAEvent("Checkout",
                "C&C Item Timeframes Details",
                "Switched Store")
    }

    fun trackStoreKept() {
        analytics.googleTracker().trackGAEvent("Checkout",
                "C&C Item Timeframes Details",
                "Kept Store")
    }

    private fun updateTitle() {
        val clickAndCollectDto = checkoutStateManager.clickAndCollectDto

        // A missing click-and-collect record yields a null title, which the message state later
        // turns into an empty string.
        titleLiveDataInternal.value = clickAndCollectDto?.name
    }

    private fun fetchProductShipmentAvailabilities() {
        // The stores from getSelectedStores arrive as it. With no shipment availability cached in
        // checkout state, an empty list is published and the message flag becomes false.
        val disposable = getSelectedStores()
                .map { it ->
                    val productShipmentAvailabilityContainer = checkoutStateManager.productShipmentAvailabilityContainer
                            ?: return@map emptyList<ProductTimeFrameStoreAvailabilities>()

                    // Ids are recomputed here, on the io thread, and they decide which
                    // availability branches are shown. The fetched store list only supplies names
                    // and click-and-collect flags, so a branch without a matching store still
                    // appears.
                    val selectedStoreIds = getSelectedStoreIds()

                    return@map cartProductTimeFrameData.map { cartProductTimeFrameData ->
                        val productShipmentAvailability = productShipmentAvailabilityContainer.products?.firstOrNull { it.productId == cartProductTimeFrameData.productId }

                        // A product missing from the container, or lacking branches, gets an empty
                        // store list.
                        return@map ProductTimeFrameStoreAvailabilities(
                                productTimeFrameData = cartProductTimeFrameData,
                                storeStockAvailabilities = productShipmentAvailability?.branches?.filter { branch ->
                                    selectedStoreIds.contains(branch.branchId)
                                }?.map { productShipmentAvailabilityBranchInfo ->
                                    val storeLocation = it?.firstOrNull { storeLocation -> storeLocation.branchId == productShipmentAvailabilityBranchInfo.branchId }

                                    // Same-day pickup needs a same-day store with enough stock; pre-orders qualify only once their date allows it
                                    val isFast = storeLocation != null &&
                                            storeLocation.availableForClickAndCollect &&
                                            storeLocation.availableForSameDayClickAndCollect &&
                                            productShipmentAvailabilityBranchInfo.hasSufficientStock == true &&
                                            cartManager.cartInfo?.cartItems?.firstOrNull { it.productId == cartProductTimeFrameData.productId }?.let { itemGist ->
                                                !itemGist.isPreorderable || itemGist.isPreorderable && itemGist.isDayBeforePreOrderDate()
                                            } ?: false

                                    // Fast branches take the promise from the first in-stock
                                    // scenario on the matching side of the cutoff, or an empty
                                    // string if none matches. Other branches show N/A unless the
                                    // store offers click and collect. In that case they show the
                                    // product's fallback text, or, when that is empty, a range
                                    // from the first network-stock scenario: minDays 2 and maxDays
                                    // 5 give 2-5 business days.
                                    val deliveryPromise = if (isFast)
                                        (if (isTimeBeforeSameDayClickAndCollectCutoff())
                                            productShipmentAvailability?.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == true && it.orderedBeforeCutOffTime == true }?.deliveryPromise
                                        else
                                            productShipmentAvailability?.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == true && it.orderedBeforeCutOffTime == false }?.deliveryPromise)
                                                ?: ""
                                    else {
                                        if (storeLocation?.availableForClickAndCollect == true) {
                                            if (cartProductTimeFrameData.fallbackTimeFrame.isEmpty()) {
                                                val scenario = productShipmentAvailability?.clickAndCollectInfo?.scenarios?.firstOrNull { it.hasStoreStock == false && it.hasNetworkStock == true }
                                                val minDays = scenario?.minDays
                                                val maxDays = scenario?.maxDays

                                                if (minDays != null && maxDays != null) {
                                                    "$minDays-$maxDays business days"
                                                } else {
                                                    "N/A"
                                                }
                                            } else {
                                                cartProductTimeFrameData.fallbackTimeFrame
                                            }
                                        } else {
                                            "N/A"
                                        }
                                    }

                                    // Marks the branch held in checkout state. Sorting by this
                                    // flag descending puts the selected store first before the
                                    // list is cut to ten, so it survives the cut, while the stable
                                    // sort keeps the others in container order.
                                    val selected = checkoutStateManager.clickAndCollectDto?.branchId == productShipmentAvailabilityBranchInfo.branchId

                                    return@map StoreStockAvailability(selected,
                                            productShipmentAvailabilityBranchInfo.branchId.orEmpty(),
                                            storeLocation?.name.orEmpty(),
                                            deliveryPromise,
                                            isFast)
                                }?.sortedByDescending { it.selected }?.take(10)
                                        ?: listOf<StoreStockAvailability>()
                        )
                    }
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    productsStockAvailabilitiesLiveDataInternal.value = it

                    // True when, for any product, the currently selected store cannot give
                    // same-day pickup. Products whose list lacks the selected store do not count.
                    val isAnyNotFastDeliveryDisplayed = it.any { productTimeFrameStoreAvailabilities ->
                        productTimeFrameStoreAvailabilities.storeStockAvailabilities.any { storeStockAvailability ->
                            storeStockAvailability.selected && !storeStockAvailability.isFast
                        }
                    }

                    estimatedPickupTimesMessageLiveDataInternal.value = EstimatedPickupTimesMessageState(isAnyNotFastDeliveryDisplayed, titleLiveData.value ?: "")
                }, {
                    // Errors, including a cutoff that fails to parse, are only logged, and the
                    // LiveData keep their previous values.
                    Timber.e(it)
                })
        // Held in the base class's disposables, so the subscription's lifetime follows that
        // collection.
        disposables.add(disposable)
    }

    private fun getSelectedStoreIds(): MutableList<String> {
        // A null selection from the user manager is treated as empty before invalid ids are
        // filtered out.
        val selectedStoreIds = userManager.selectedStoreIds
        val uniqueStoreIds = ArrayList<String>(storeManager.filterInvalidSelectedStoreIds(selectedStoreIds
                ?: ArrayList()))

        // The checkout branch is appended when missing, so the chosen store is always among the
        // candidates even if the user never selected it.
        checkoutStateManager.clickAndCollectDto?.let { clickAndCollectDto ->
            clickAndCollectDto.branchId?.let { branchLocation ->
                if (!uniqueStoreIds.contains(branchLocation)) {
                    uniqueStoreIds.add(branchLocation)
                }
            }
        }
        return uniqueStoreIds
    }

    /**
     * Yields an empty list when the container has no stores. Every branch then lacks a StoreLocation, so it
     * is not fast and shows "N/A".
     */
    private fun getSelectedStores(): Single<List<StoreLocation>?> {
        // Ids are captured when the Single is built, not when it runs. rxSingle wraps the
        // suspending store lookup so it runs on the io scheduler set by the caller.
        val selectedStoreIds = getSelectedStoreIds()

        return rxSingle { storeManager.getStoreLocations() }.map { storeLocationsContainer ->
            return@map storeLocationsContainer.stores?.filter { storeLocation ->
                selectedStoreIds.contains(storeLocation.branchId)
            } ?: emptyList()
        }
    }

    private fun isTimeBeforeSameDayClickAndCollectCutoff(): Boolean {
        // No configured cutoff counts as after the cutoff, so fast branches use the after-cutoff
        // scenario.
        val orderTimeCutoff = configManager.sameDayClickAndCollect?.orderTimeCutoff
        if (orderTimeCutoff != null) {
            val now = LocalTime.now()
            // The cutoff must be HH:mm, for example 14:00. At 13:30 this returns true, and at
            // 14:00 or later it returns false, since isBefore is strict. The comparison uses the
            // device's local clock.
            val sameDayCNCCutOffTime = LocalTime.parse(orderTimeCutoff, DateTimeFormatter.ofPattern("HH:mm"))

            return now.isBefore(sameDayCNCCutOffTime)
        } else return false
    }
}
