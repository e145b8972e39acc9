/*
 * Holds wishlist screen state as LiveData and runs each wishlist action as a coroutine in
 * viewModelScope, with repository work on the IO context. fetchWishlist loads the user's list and,
 * when now-for-less is on, reorders it so now-cheaper products come first. It then publishes the
 * list, the product ids, a load state, a badge flag and the price-alert toggle pair, in that
 * order. Add, remove, view and clear pass their work to WishlistRepository and report per-product
 * states. On failure or cancellation the id list is re-emitted so product views revert their
 * wishlist icons. The repository's id LiveData is observed forever from init and released in
 * onCleared.
 */
package com.drateza.coreui.wishlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.drateza.analytics.Analytics
import com.drateza.coreui.TwgCoreUiLib
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.repositories.OrderHistoryRepository
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.middleware.extensions.asAppException
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.session.AppSession
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class WishlistViewModel @Inject constructor(
    private val twgCoreUiLib: TwgCoreUiLib,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val wishlistRepository: WishlistRepository,
    private val orderHistoryRepository: OrderHistoryRepository,
    private val analytics: Analytics,
    private val appSession: AppSession
) : ViewModel() {

    /**
     * Load state of the latest fetchWishlist run, written only from the main context: LOADING,
     * then SUCCESS, SUCCESS_NO_DATA or an error.
     */
    private val wishlistStateInternal = MutableLiveData<NetworkState>()
    val wishlistState: LiveData<NetworkState> = wishlistStateInternal

    /**
     * Result of the last successful fetch, already reordered when now-for-less is enabled; a
     * failed fetch leaves the previous value in place.
     */
    private val wishlistInternal = MutableLiveData<List<UiWishlistProduct>>()
    val wishlist: LiveData<List<UiWishlistProduct>> = wishlistInternal

    /**
     * Rebuilt on each wishlist emission, and only while observed, since lifecycle map is lazy;
     * each item keeps its list position, so a list [A, B] yields sections with indexes 0 and 1,
     * both labelled "WishList".
     */
    val wishlistSections = wishlist.map { wishlist ->
        wishlist.mapIndexed { index, wishlistItem ->
            ProductSection(
                wishlistItem.product,
                index,
                "WishList",
                nowCheaper = wishlistItem.nowCheaper,
                nowCheaperOldPrice = wishlistItem.nowCheaperOldPrice,
                nowCheaperOldPriceLastViewedDate = wishlistItem.nowCheaperOldPriceDate
            )
        }
    }

    /**
     * Written both by the repository observer and by fetchWishlist, so whichever ran last wins.
     */
    private val wishlistProductIdsInternal = MutableLiveData<List<String>>()
    val wishlistProductIds: LiveData<List<String>> = wishlistProductIdsInternal

    private val addToWishlistStateInternal = MutableLiveData<AddToWishListState>()
    val addToWishlistState: LiveData<AddToWishListState> = addToWishlistStateInternal

    private val removeFromWishlistStateInternal = MutableLiveData<RemoveFromWishListState>()
    val removeFromWishlistState: LiveData<RemoveFromWishListState> = removeFromWishlistStateInternal

    private val showBadgeNotificationLiveDataInternal = MutableLiveData<Boolean>()
    val showBadgeNotificationLiveData: LiveData<Boolean> = showBadgeNotificationLiveDataInternal

    /**
     * First is eligibility (logged in and a non-empty wishlist); second is whether the repository
     * has price alerts enabled.
     */
    private val wishlistPriceAlertToggleStatusLiveDataInternal = MutableLiveData<Pair<Boolean, Boolean>>()
    val wishlistPriceAlertToggleLiveData: LiveData<Pair<Boolean, Boolean>> = wishlistPriceAlertToggleStatusLiveDataInternal

    /**
     * Used only to drop overlapping fetches; the add and remove jobs are stored but never checked.
     */
    private var fetchWishlistJob: Job? = null
    private var addToWishlistJob: Job? = null
    private var removeFromWishlistJob: Job? = null

    /**
     * Logs anything that escapes the try blocks, such as errors from
     * fetchWishlistPriceAlertNotificationStatus, which has no try of its own.
     */
    private val wishlistExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
    }

    /**
     * Mirrors repository changes into wishlistProductIds so product views update without a full
     * fetch.
     */
    private val wishlistChangedObserver = Observer<List<String>> { ids ->
        wishlistProductIdsInternal.value = ids
    }

    init {
        // observeForever is not bound to a lifecycle, so onCleared must remove this observer.
        wishlistRepository.wishListProductIdsLiveData.observeForever(wishlistChangedObserver)
    }

    // K = ProductId , V = Whether notified before
    private val nowCheaperBadgeNotifyIds = HashMap<String, Boolean>()

    /**
     * A getter rather than a stored value, so a configuration change takes effect on the next
     * fetch.
     */
    private val isWishlistNowForLessEnabled: Boolean
        get() = twgCoreUiLib.coreUiConfiguration.wishListConfiguration.wishListNowForLessEnabled

    /**
     * When true, product ids from recent orders are passed to the repository so it can exclude
     * them from the now-cheaper result.
     */
    private val shouldExcludeOrderHistory: Boolean
        get() = twgCoreUiLib.coreUiConfiguration.wishListConfiguration.excludeOrderHistory

    /**
     * Call this function only from the coroutine scope it has been launched
     */
    private suspend fun updateWishlistPriceAlertNotificationStatus() {
        // Uses postValue because it is called from both main and IO contexts; in fetchWishlist it
        // runs after wishlistInternal is set, so wishlist.value already holds the new list.
        val isNotificationEnabled = wishlistRepository.isWishlistPriceAlertNotificationEnabled()
        val isEligibleForNotification = appSession.isLoggedIn && (wishlist.value ?: emptyList()).isNotEmpty()
        wishlistPriceAlertToggleStatusLiveDataInternal.postValue(
            Pair(
                isEligibleForNotification,
                isNotificationEnabled
            )
        )
    }

    /**
     * Call this function only from the coroutine scope it has been launched
     */
    private suspend fun getWishlistNowForLess(wishList: List<UiWishlistProduct>): List<UiWishlistProduct> {

        // Puts the repository's now-cheaper items first, then the remaining wishList items whose
        // productId is not among them. For example, [A, B, C] with cheaper [C'] gives [C', A, B].
        // Any exception returns wishList unchanged.
        return try {
            // Fetch recent orders if enabled
            val orderedProductIds = if (shouldExcludeOrderHistory) {
                // Orders with null products contribute no ids.
                orderHistoryRepository.fetchRecentOrders()
                    .flatMap { order -> order.products ?: emptyList() }
                    .map { it.productId }
            } else {
                emptyList()
            }

            val nowCheaperWishlistProducts =
                wishlistRepository.getNowCheaperWishlistProducts(orderedProductIds)
            Timber.d("Cheaper Wishlist items to show in UI: $nowCheaperWishlistProducts")

            val orderedWishList = mutableListOf<UiWishlistProduct>().apply {
                // Added unconditionally, so a cheaper item returned by the repository appears even
                // if wishList did not contain it.
                addAll(nowCheaperWishlistProducts)
                val productIDsOnnowCheaperList =
                    nowCheaperWishlistProducts.map { it.product.productId }
                // Keeps the original relative order of the items that are not now-cheaper.
                addAll(wishList.filter { !productIDsOnnowCheaperList.contains(it.product.productId) })
            }

            Timber.d("Final ordered wishlist with NowCheaper products: $orderedWishList")
            orderedWishList
        } catch (e: Exception) {
            Timber.e(e)

            analytics.firebaseTracker().trackEvent(
                "app_error",
                FirebaseAppErrorBuilder()
                    .event("Wishlist Now For Less")
                    .code(-1)
                    .description(e.message)
                    .build()
            )
            // Failure here is swallowed so the fetch still succeeds with the unordered list.
            wishList
        }

    }

    fun fetchWishlist(forceApiRequest: Boolean = false) {

        // A call made while a fetch is running is ignored, even one with forceApiRequest = true.
        if (fetchWishlistJob?.isActive == true) {
            return
        }

        fetchWishlistJob = viewModelScope.launch(
            context = coroutineContextProvider.main + wishlistExceptionHandler
        ) {
            try {
                // Set on main before switching to IO so observers see loading at once.
                wishlistStateInternal.value = NetworkState.LOADING

                // getWishlistNowForLess handles its own errors, so a failure in fetchUserWishList
                // is what normally reaches the catch below.
                val wishList = withContext(coroutineContextProvider.io) {
                    val userWishlist = wishlistRepository.fetchUserWishList(forceApiRequest)
                    if (isWishlistNowForLessEnabled) {
                        getWishlistNowForLess(userWishlist)
                    } else userWishlist
                }

                // Must come before updateWishlistPriceAlertNotificationStatus, which reads
                // wishlist.value to decide eligibility.
                wishlistInternal.value = wishList
                wishlistProductIdsInternal.value = wishList.map { it.product.productId }

                if (wishList.isEmpty()) {
                    wishlistStateInternal.value = NetworkState.SUCCESS_NO_DATA
                } else {
                    wishlistStateInternal.value = NetworkState.SUCCESS
                }


                // Badge state uses the fresh list directly, while the price-alert and analytics
                // steps read the LiveData values set above.
                updateBadgeNotificationState(wishList)
                updateWishlistPriceAlertNotificationStatus()
                trackWishListAnalytics()
            } catch (e: Exception) {
                Timber.e(e)

                // The title comes from the exception, but the message is fixed.
                val appException = e.asAppException()
                val errorTitle = appException.displayTitle
                val errorMessage = "We're unable to retrieve your wishlist."

                wishlistStateInternal.value = NetworkState.error(errorTitle, errorMessage)

                // Failed loads still re-emit the ids so product icons match the last known list.
                notifyWishListProductIdObservers()

                analytics.firebaseTracker().trackEvent(
                    "app_error",
                    FirebaseAppErrorBuilder()
                        .event("fetch_wishlist")
                        .code(-1)
                        .description(e.message)
                        .build()
                )
            }
        }
    }

    /**
     * Tracks now-cheaper product ids mapped to whether the badge was seen. For example, map {A:
     * true} with cheaper [A, B] becomes {A: true, B: false}, so the badge shows. After
     * notificationBadgeSeen all values are true. A later fetch with cheaper [B] leaves {B: true},
     * so no badge.
     */
    private fun updateBadgeNotificationState(wishList: List<UiWishlistProduct>) {
        val nowCheaperProductsOnWishList = wishList.filter { it.nowCheaper }
        val nowCheaperProductIDsOnWishList =
            nowCheaperProductsOnWishList.map { it.product.productId }

        // Add newly found cheaper products (We haven't notified them yet)
        nowCheaperProductIDsOnWishList.filter {
            !nowCheaperBadgeNotifyIds.containsKey(it)
        }.forEach {
            nowCheaperBadgeNotifyIds[it] = false
        }

        // If a previously cheaper product is no longer cheaper remove that from being tracked
        hashMapOf<String, Boolean>().apply {
            nowCheaperBadgeNotifyIds.forEach {
                if (!nowCheaperProductIDsOnWishList.contains(it.key)) {
                    put(it.key, it.value)
                }
            }
        }.keys.forEach {
            nowCheaperBadgeNotifyIds.remove(it)
        }

        // If any one of the values is false(We haven't notified), then show notification
        showBadgeNotificationLiveDataInternal.value =
            nowCheaperBadgeNotifyIds.containsValue(false)
    }

    fun wishlistNotificationSwitchToggled(checked: Boolean) {
        viewModelScope.launch(
            context = coroutineContextProvider.main + wishlistExceptionHandler
        ) {
            try {
                // Saves the setting, then refreshes the toggle pair, both on IO; the pair is
                // posted, so it arrives on main later.
                withContext(coroutineContextProvider.io) {
                    wishlistRepository.setWishlistPriceAlertNotificationEnabled(checked)
                    updateWishlistPriceAlertNotificationStatus()
                }
            } catch (e: Exception) {
                Timber.e(e)

                analytics.firebaseTracker().trackEvent(
                    "app_error",
                    FirebaseAppErrorBuilder()
                        .event("Wishlist Notification Switch")
                        .code(-1)
                        .description(e.message)
                        .build()
                )
            }
        }
    }

    /**
     * Runs straight on IO with no try, so errors go only to wishlistExceptionHandler; the returned
     * Job lets callers wait for it.
     */
    fun fetchWishlistPriceAlertNotificationStatus(): Job = viewModelScope.launch(
        context = coroutineContextProvider.io + wishlistExceptionHandler
    ) {
        updateWishlistPriceAlertNotificationStatus()
    }

    /**
     * Marks only the ids tracked now; products that become cheaper later start as false and bring
     * the badge back.
     */
    fun notificationBadgeSeen() {
        nowCheaperBadgeNotifyIds.entries.forEach {
            it.setValue(true)
        }

        showBadgeNotificationLiveDataInternal.value = false
    }

    /**
     * Not guarded like fetchWishlist, so repeated calls run concurrently and each state carries
     * its product so observers can tell results apart.
     */
    fun addToWishList(product: Product) {
        addToWishlistJob = viewModelScope.launch(
            context = coroutineContextProvider.main + wishlistExceptionHandler
        ) {
            try {
                addToWishlistStateInternal.value = AddToWishListState(NetworkState.LOADING, product)

                val productAddedToWishList = withContext(coroutineContextProvider.io) {
                    wishlistRepository.addToWishlist(listOf(product))
                }

                if (productAddedToWishList) {
                    addToWishlistStateInternal.value =
                        AddToWishListState(NetworkState.SUCCESS, product)

                    // The size comes from the repository's count, not from the wishlist LiveData
                    // that trackWishListAnalytics uses.
                    analytics.firebaseTracker().setUserProperty(
                        "wishlist_size",
                        wishlistRepository.wishListItemCount.toString()
                    )
                } else {
                    // A false result reports an error but, unlike the catch path, does not re-emit
                    // the id list.
                    addToWishlistStateInternal.value = AddToWishListState(
                        NetworkState.error(
                            errorDescription = "Unable to add product to your wishlist."
                        ), product
                    )
                }
            } catch (e: Exception) {
                Timber.e(e)

                notifyWishListProductIdObservers()
                addToWishlistStateInternal.value = AddToWishListState(
                    NetworkState.error(
                        errorDescription = "Unable to add product to your wishlist."
                    ), product
                )

                analytics.firebaseTracker().trackEvent(
                    "app_error",
                    FirebaseAppErrorBuilder()
                        .event("action_add_to_wishlist")
                        .code(-1)
                        .description(e.message)
                        .addDataExtra("product_id", product.productId)
                        .build()
                )
            }
        }
    }

    fun removeFromWishlist(product: Product) {
        removeFromWishlistJob = viewModelScope.launch(
            context = coroutineContextProvider.main + wishlistExceptionHandler
        ) {
            try {
                removeFromWishlistStateInternal.value =
                    RemoveFromWishListState(NetworkState.LOADING, product)

                val productRemovedFromWishList = withContext(coroutineContextProvider.io) {
                    // The local database entry is removed only after the repository reports a
                    // successful remove.
                    val removeResult = wishlistRepository.removeFromWishlist(product.productId)
                    if (removeResult) {
                        wishlistRepository.removeProductFromWishlistDb(product.productId)
                    }
                    removeResult
                }

                if (productRemovedFromWishList) {
                    removeFromWishlistStateInternal.value =
                        RemoveFromWishListState(NetworkState.SUCCESS, product)
                } else {
                    removeFromWishlistStateInternal.value = RemoveFromWishListState(
                        NetworkState.error(
                            errorDescription = "Unable to remove product from your wishlist."
                        ), product
                    )
                }
            } catch (e: Exception) {
                Timber.e(e)

                notifyWishListProductIdObservers()
                removeFromWishlistStateInternal.value = RemoveFromWishListState(
                    NetworkState.error(
                        errorDescription = "Unable to remove product from your wishlist."
                    ), product
                )

                analytics.firebaseTracker().trackEvent(
                    "app_error",
                    FirebaseAppErrorBuilder()
                        .event("action_remove_from_wishlist")
                        .code(-1)
                        .description(e.message)
                        .addDataExtra("product_id", product.productId)
                        .build()
                )
            }
        }
    }

    /**
     * Re-emits ids so an icon toggled before a cancelled confirmation goes back to its prior
     * state.
     */
    fun removeFromWishlistCancelled() {
        notifyWishListProductIdObservers()
    }

    /**
     * Product the user tried to save before logging in, held until login completes or is
     * cancelled.
     */
    private var postLoginWishListProduct: Product? = null

    fun setPostLoginWishListProduct(postLoginWishListProduct: Product?) {
        this.postLoginWishListProduct = postLoginWishListProduct
    }

    /**
     * Cleared whether or not a product was pending, so a second call adds nothing.
     */
    fun addToWishListPostLogin() {
        postLoginWishListProduct?.let {
            addToWishList(it)
        }

        postLoginWishListProduct = null
    }

    fun addToWishListPostLoginCancelled() {
        // Re-emits only when an add was actually pending, avoiding a needless refresh of every
        // product view.
        if (postLoginWishListProduct != null) {
            notifyWishListProductIdObservers()
            postLoginWishListProduct = null
        }
    }

    /**
     * Uses setValue, so it must run on the main thread; does nothing if no ids were ever set.
     */
    private fun notifyWishListProductIdObservers() {
        // We have to notify all the Product View observers about the wishlist products
        // because user has either cancelled the operation or has been failed to complete.
        //  So we need to toggle the Wishlist icon of product back to previous state.
        wishlistProductIdsInternal.value?.let {
            // Observers receive null and then the same list, so each one must accept null, and the
            // second emission forces a redraw with the previous ids.
            wishlistProductIdsInternal.value = null
            wishlistProductIdsInternal.value = it
        }
    }

    /**
     * Records the viewed product in the wishlist database; failures are logged and tracked only.
     */
    fun productViewed(product: Product) {
        viewModelScope.launch(
            context = coroutineContextProvider.main + wishlistExceptionHandler
        ) {
            try {
                withContext(coroutineContextProvider.io) {
                    wishlistRepository.addProductToWishlistDb(product)
                }
            } catch (e: Exception) {
                Timber.e(e)
                analytics.firebaseTracker().trackEvent(
                    "app_error",
                    FirebaseAppErrorBuilder()
                        .event("Wishlist Viewed")
                        .code(-1)
                        .description(e.message)
                        .build()
                )
            }
        }
    }

    /**
     * Clears only the repository; the in-memory LiveData values stay until the next fetch or
     * repository emission.
     */
    fun clearWishlist() {
        viewModelScope.launch(
            context = coroutineContextProvider.main + wishlistExceptionHandler
        ) {
            try {
                withContext(coroutineContextProvider.io) {
                    wishlistRepository.clearWishlist()
                }
            } catch (e: Exception) {
                Timber.e(e)
                analytics.firebaseTracker().trackEvent(
                    "app_error",
                    FirebaseAppErrorBuilder()
                        .event("Wishlist Clear Database")
                        .code(-1)
                        .description(e.message)
                        .build()
                )
            }
        }
    }

    /**
     * Reports "0" and "No" when the wishlist was never loaded, and "No" also for an empty list.
     */
    private fun trackWishListAnalytics() {
        analytics.firebaseTracker().setUserProperty(
            "wishlist_size",
            this.wishlist.value?.size?.toString() ?: "0"
        )
        analytics.firebaseTracker().setUserProperty(
            "has_wishlist",
            if (this.wishlistInternal.value.isNullOrEmpty()) "No" else "Yes"
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Without this the repository LiveData would keep a reference to this ViewModel after it
        // is cleared.
        wishlistRepository.wishListProductIdsLiveData
            .removeObserver(wishlistChangedObserver)
    }

    companion object
}
