/*
 * Holds the paged order history for the orders screen and turns each order into an expandable
 * parent with display rows. fetchOrderHistory runs one coroutine at a time: it loads a page of 30
 * orders at the current offset and the store locations on the IO context, converts them with
 * convertToParentList and merges the new parents into the LiveData list before its trailing
 * progress-bar footer. Progress and failures are reported through networkStateLiveData, and each
 * loaded page also sends a list-view analytics event. convertToParentList reads the current list,
 * so it must run before the LiveData is replaced.
 */
package nz.co.garvatia.wow.screens.orders

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.analytics.Analytics
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.repositories.OrderHistoryRepository
import com.drateza.middleware.models.domain.OrderItem
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.OrdersContainer
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.networking.CoroutineContextProvider
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsListName
import nz.co.garvatia.wow.infrastructure.analytics.firebaseAnalyticsBaseItemGistBundle
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.screens.orders.adapters.OrderChild
import nz.co.garvatia.wow.screens.orders.adapters.OrderParent

@HiltViewModel
class OrderHistoryViewModel @Inject constructor(
    private val coroutineContextProvider: CoroutineContextProvider,
    private val orderHistoryRepository: OrderHistoryRepository,
    private val storeManager: StoreManager,
    private val analytics: Analytics
) : ViewModel() {

    val networkStateLiveData: LiveData<NetworkState>
        get() = networkStateLiveDataInternal

    private val networkStateLiveDataInternal = MutableLiveData<NetworkState>()

    private val orderHistoryContainerLiveDataInternal = MutableLiveData<ArrayList<OrderParent>>()

    val ordersHistoryLiveData: LiveData<ArrayList<OrderParent>>
        get() = orderHistoryContainerLiveDataInternal

    var canLoadMore = true
        private set

    private var orderHistoryJob: Job? = null

    /**
     * Posts an error state for anything that escapes the try block inside the launched coroutine.
     */
    private val orderHistoryExceptionHandler = CoroutineExceptionHandler { _, exception ->
        networkStateLiveDataInternal.postValue(NetworkState.error(exception))
    }

    /**
     * Offset sent to the repository for the next page; it grows by 30 after every page that
     * returns data, however many orders that page held.
     */
    private var currentOrderCount = 0

    private fun resetState() {
        // Cancelling first makes isActive false, so the guard in fetchOrderHistory lets a forced
        // refresh start straight away.
        orderHistoryJob?.let { job ->
            if (job.isActive) job.cancel()
        }
        canLoadMore = true
        currentOrderCount = 0
        // Setting an empty list, not null, makes convertToParentList treat the next page as the
        // first one; the value setter requires the main thread.
        orderHistoryContainerLiveDataInternal.value = ArrayList()
    }

    fun fetchOrderHistory(forceRefresh: Boolean = false) {
        if (forceRefresh) {
            this.resetState()
        }

        // Stops a second page load while one is running, and any load at all once an empty page
        // has set canLoadMore to false.
        if (!canLoadMore || (orderHistoryJob?.isActive == true)) {
            return
        }

        orderHistoryJob =
            viewModelScope.launch(coroutineContextProvider.main + orderHistoryExceptionHandler) {
                networkStateLiveDataInternal.value = NetworkState.LOADING
                try {
                    var ordersContainer: OrdersContainer? = null
                    var storeLocationsContainer: StoreLocationsContainer? = null

                    // Orders and stores are both fetched off the main thread; the cached store
                    // container is reused when the store manager already holds one.
                    withContext(coroutineContextProvider.io) {
                        ordersContainer = orderHistoryRepository.fetchOrderHistory(currentOrderCount, 30)
                        storeLocationsContainer = storeManager.storeLocationsContainer
                            ?: storeManager.fetchStoresCoroutines()
                    }

                    val ordersContainerNotNull = ordersContainer
                    val storeLocationsContainerNotNull = storeLocationsContainer
                    // A missing orders or stores container is shown as no data, and neither the
                    // offset nor the list changes.
                    if (ordersContainerNotNull == null || storeLocationsContainerNotNull == null) {
                        networkStateLiveDataInternal.value = NetworkState.NO_DATA
                    } else {
                        currentOrderCount += 30
                        // convertToParentList is called below while the LiveData still holds this
                        // old list, so it can tell whether this is the first page.
                        val currentOrders = orderHistoryContainerLiveDataInternal.value ?: arrayListOf()
                        val currentOrderIds = currentOrders.map { it.order?.orderId }
                        val currentOrderItems = currentOrders.toMutableList()
                        val orderParentList = convertToParentList(
                            ordersContainer = ordersContainerNotNull,
                            storeLocationsContainer = storeLocationsContainerNotNull
                        )
                        // Drops orders whose ids are already listed, so overlapping pages do not
                        // show the same order twice.
                        val newOrderParentList = orderParentList
                            .filter { newOrder -> newOrder.order?.orderId !in currentOrderIds }
                        // Insert new orders before the trailing footer item
                        val lastInsertingItemPosition = maxOf(0, currentOrderItems.size - 1)
                        // First page: the list is empty, the position is maxOf(0, -1) = 0, and the
                        // new parents plus their footer are added. Later page with 30 orders and a
                        // footer: the position is 30, so the new orders go in before the footer.
                        currentOrderItems.addAll(lastInsertingItemPosition, newOrderParentList)

                        // A fresh ArrayList is set so observers receive a new instance rather than
                        // the mutated old one.
                        orderHistoryContainerLiveDataInternal.value = ArrayList(currentOrderItems)

                        // An empty page ends pagination; the orders fetched before it stay on
                        // screen.
                        if (ordersContainerNotNull.isEmpty) {
                            canLoadMore = false
                        }

                        if (currentOrderItems.isEmpty()) {
                            networkStateLiveDataInternal.value = NetworkState.NO_DATA
                        } else {
                            networkStateLiveDataInternal.value = NetworkState.LOADED
                        }

                        trackOrderHistoryECommerceListView(ordersContainerNotNull)
                    }
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Exception) {
                    networkStateLiveDataInternal.value = NetworkState.error(exception)
                }
            }
    }

    private fun trackOrderHistoryECommerceListView(ordersContainer: OrdersContainer) {
        // Only pages that contain orders produce an event.
        if (ordersContainer.isEmpty) return

        val totalOrderItemList = ArrayList<OrderItem>()
        // Products from every order in the page are flattened into one list for a single event.
        ordersContainer.orders?.forEach { order ->
            totalOrderItemList.addAll(order.products ?: emptyList())
        }

        // Positions start at 1, so the third product overall gets index 3.
        val items = totalOrderItemList.mapIndexed { index, item ->
            item.firebaseAnalyticsBaseItemGistBundle(index = index + 1)
        }.let {
            ArrayList(it)
        }

        val eventBundle = Bundle().apply {
            putParcelableArrayList("items", items)
            putString("item_list", AnalyticsListName.ORDER_HISTORY.label)
        }

        analytics.firebaseTracker().trackEvent("view_item_list", eventBundle)
    }

    /**
     * Builds one OrderParent per order, with child rows in this order: Processing, numbered
     * parcels, Delivery, Click & Collect, then Price Details. An order without products gets a
     * parent with no children and no price section.
     */
    fun convertToParentList(
        ordersContainer: OrdersContainer,
        storeLocationsContainer: StoreLocationsContainer?
    ): ArrayList<OrderParent> {
        val orderParentList = ArrayList<OrderParent>()

        ordersContainer.orders?.forEach { order ->

            val parent = OrderParent().apply { this.order = order }

            order.products?.let {
                val itemsWithoutTrackingNumber = ArrayList<OrderItem>()
                val itemsWithClickAndCollect = ArrayList<OrderItem>()
                val processingItems = ArrayList<OrderItem>()
                val itemsWithTrackingNumber = LinkedHashMap<String, MutableList<OrderItem>>()

                // processing is a flag on the whole order, so every product of a processing order
                // lands in the Processing group, whatever its delivery type.
                order.products?.forEach { orderItem ->
                    when {
                        order.processing == true -> {
                            processingItems.add(orderItem)
                        }
                        // The delivery-type match ignores case.
                        orderItem.deliveryType?.equals("Click And Collect", true) == true -> {
                            itemsWithClickAndCollect.add(orderItem)
                        }
                        else -> {
                            // A product counts as tracked only when its first tracking URL is
                            // non-empty. It is then grouped under its first tracking number, or
                            // under NO_TRACKING when it has none.
                            if (orderItem.trackingNumberUrls?.getOrNull(0).isNullOrEmpty()
                                    .not()
                            ) {
                                val trackingNumber = orderItem.trackingNumbers?.getOrNull(0) ?: "NO_TRACKING"
                                val productsWithSameTrackingNumber = itemsWithTrackingNumber.getOrPut(trackingNumber) { arrayListOf() }
                                productsWithSameTrackingNumber.add(orderItem)
                            } else {
                                itemsWithoutTrackingNumber.add(orderItem)
                            }
                        }
                    }
                }

                // Inside each group a light separator goes between products but not after the
                // last, and a dark separator closes the group. Three products give item, light,
                // item, light, item, dark.
                if (processingItems.isNotEmpty()) {
                    parent.children.add(OrderChild.forTitle("Processing"))
                    parent.children.add(OrderChild.forSeparatorDark())
                    processingItems.forEachIndexed { index, processingItem ->
                        parent.children.add(OrderChild(parent).apply { orderItem = processingItem })
                        if (index < processingItems.size - 1) parent.children.add(OrderChild.forSeparatorLight())
                    }
                    parent.children.add(OrderChild.forSeparatorDark())
                }

                if (itemsWithTrackingNumber.isNotEmpty()) {
                    // Move the untracked parcel to the end of the list
                    val noTrackingProducts = itemsWithTrackingNumber["NO_TRACKING"]
                    // Removing and re-inserting the key puts it last in the LinkedHashMap. Keys A,
                    // NO_TRACKING, B become A, B, NO_TRACKING, titled Parcel 1/3, 2/3 and 3/3.
                    if (noTrackingProducts != null) {
                        itemsWithTrackingNumber.remove("NO_TRACKING")
                        itemsWithTrackingNumber["NO_TRACKING"] = noTrackingProducts
                    }
                    val parcelNumber = itemsWithTrackingNumber.keys
                    val totalTrackingNumberCounts = parcelNumber.size
                    var currentCounter = 1

                    itemsWithTrackingNumber.entries.forEach { entry ->
                        val productsWithSameTrackingNumber = entry.value
                        parent.children.add(OrderChild.forTitle("Parcel $currentCounter/$totalTrackingNumberCounts"))
                        // Each group holds at least one product, so first() always finds the
                        // product used for the vendor row.
                        parent.children.add(OrderChild.forVendorName(productsWithSameTrackingNumber.first()))
                        productsWithSameTrackingNumber.forEachIndexed { index, item ->
                            parent.children.add(OrderChild(parent).apply { orderItem = item })
                            if (index < productsWithSameTrackingNumber.size - 1) parent.children.add(OrderChild.forSeparatorLight())
                        }
                        parent.children.add(OrderChild.forSeparatorDark())
                        currentCounter++
                    }
                }

                if (itemsWithoutTrackingNumber.isNotEmpty()) {
                    parent.children.add(OrderChild.forTitle("Delivery"))
                    parent.children.add(OrderChild.forSeparatorDark())
                    itemsWithoutTrackingNumber.forEachIndexed { index, processingItem ->
                        parent.children.add(OrderChild(parent).apply { orderItem = processingItem })
                        if (index < itemsWithoutTrackingNumber.size - 1) parent.children.add(OrderChild.forSeparatorLight())
                    }
                    parent.children.add(OrderChild.forSeparatorDark())
                }

                if (itemsWithClickAndCollect.isNotEmpty()) {
                    parent.children.add(OrderChild.forTitle("Click & Collect"))
                    parent.children.add(OrderChild.forSeparatorDark())
                    val itemsWithClickAndCollectSize = itemsWithClickAndCollect.size
                    val allStoreLocations = storeLocationsContainer?.stores
                    val branchId =
                        order.clickAndCollectAddress?.branchId ?: ""

                    // The store, barcode and spacer rows appear only when a stores list exists and
                    // the order names a non-blank branch id; the products themselves are listed
                    // either way.
                    if (allStoreLocations != null && branchId.isNotBlank()) {
                        val clickAndCollectStoreLocation =
                            storeLocationsContainer?.findStoreById(branchId)
                        // When the branch id has no matching store, a StoreLocation built from
                        // just the branch name is shown instead, and only if that name is
                        // non-empty.
                        clickAndCollectStoreLocation ?: run {
                            if (order.clickAndCollectAddress?.branchName.isNullOrEmpty().not()) {
                                parent.children.add(OrderChild.forStoreLocation(StoreLocation(_name = order.clickAndCollectAddress?.branchName)))
                                parent.children.add(OrderChild.forSeparatorDark())
                            }
                        }

                        clickAndCollectStoreLocation?.let {
                            parent.children.add(OrderChild.forStoreLocation(it))
                            parent.children.add(OrderChild.forSeparatorDark())
                        }

                        // The status is upper-cased with Locale.ROOT so the match ignores case and
                        // does not depend on the device locale.
                        val containsItemReadyToCollect =
                            itemsWithClickAndCollect.any { it.statusDescription?.uppercase(Locale.ROOT) == "READY TO COLLECT" }
                        // The barcode row needs a matched store; the name-only fallback never
                        // shows one.
                        if (clickAndCollectStoreLocation != null && containsItemReadyToCollect) {
                            parent.children.add(OrderChild.forBarcode(order))
                            parent.children.add(OrderChild.forSeparatorDark())
                        }

                        parent.children.add(OrderChild.forSpace8Dp())
                        parent.children.add(OrderChild.forSeparatorDark())
                    }

                    itemsWithClickAndCollect.forEachIndexed { index, item ->
                        parent.children.add(OrderChild(parent).apply { orderItem = item })
                        if (index < itemsWithClickAndCollectSize - 1) parent.children.add(
                            OrderChild.forSeparatorLight()
                        )
                    }
                    parent.children.add(OrderChild.forSeparatorDark())
                }

                parent.children.add(OrderChild.forTitle("Price Details"))
                parent.children.add(OrderChild.forSeparatorDark())
                parent.children.add(OrderChild.forPriceSection(order))
                parent.children.add(OrderChild.forSeparatorExtraDark())
            }

            orderParentList.add(parent)
        }

        // Only the first page, when the current list is null or empty, gets its first order
        // expanded and a progress-bar parent at the end. Later pages add no footer because
        // fetchOrderHistory inserts them before the existing one.
        orderHistoryContainerLiveDataInternal.value.let {
            if (it == null || it.isEmpty()) {
                orderParentList.getOrNull(0)?.setInitiallyExpanded(true)
                if (orderParentList.isNotEmpty()) orderParentList.add(OrderParent(isProgressBar = true))
            }
        }

        return orderParentList
    }

    companion object
}
