package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.MutableLiveData
import com.drateza.analytics.Analytics
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.models.response.containers.ProductShipmentBranchItem
import com.drateza.middleware.models.response.product.Product
import kotlinx.coroutines.rx2.rxSingle
import nz.co.garvatia.wow.extensions.getHomeDeliveryTime
import nz.co.garvatia.wow.extensions.isDayBeforePreOrderDate
import nz.co.garvatia.wow.extensions.toAdobeAnalyticsProductXdm
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.repository.CheckoutRepository
import nz.co.garvatia.wow.screens.cart.allClickAndCollectClashItems
import nz.co.garvatia.wow.screens.cart.allDeliveryClashItems
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes
import nz.co.garvatia.wow.shared.BaseViewModel

class CheckoutViewModel(
    private val checkoutRepository: CheckoutRepository,
    private val checkoutStateManager: CheckoutStateManager,
    private val browseRepository: BrowseRepository,
    private val storeManager: StoreManager,
    private val analytics: Analytics,
    private val wishlistRepository: WishlistRepository
) : BaseViewModel() {
    /**
     * Null is treated as an empty cart by every reader below.
     */
    private var cartInfo: CartInfo? = null

    private val deliveryAndClickAndCollectTimesInternal: MutableLiveData<DeliveryMethodTimes> =
        MutableLiveData()

    /**
     * Keyed by branch id and filtered against the chosen branches when time frames are built.
     */
    private var productShipmentAvailabilityMap: HashMap<String, ProductShipmentBranchItem> =
        HashMap()

    private fun updateDeliveryMethodTimeFrames() {
        // The local click and collect branch is added only when one is set.
        val branchIds = checkoutStateManager.allCheckoutPreferredStoreBranchIds +
            listOfNotNull(checkoutStateManager.localClickAndCollectDto?.branchId)
        // only the chosen branches that offer same day click and collect
        val sameDayBranches = productShipmentAvailabilityMap.filter { (branchId, _) ->
            branchId in branchIds &&
                storeManager.isStoreClickAndCollectEnabled(branchId) &&
                storeManager.isStoreSameDayClickAndCollectEnabled(branchId)
        }
        val deliveryTime = getDefaultDeliveryTime()
        val clickAndCollectDeliveryType =
            if (sameDayBranches.any { it.value.hasSufficientStock == true }) {
                // Stock in a same-day branch gives TODAY before the cutoff and TOMORROW after it.
                if (isTimeBeforeSameDayClickAndCollectCutoff()) {
                    ClickAndCollectDeliveryType.TODAY
                } else {
                    ClickAndCollectDeliveryType.TOMORROW
                }
            } else {
                ClickAndCollectDeliveryType.OTHER
            }
        val clickAndCollectTime = getClickAndCollectTime(clickAndCollectDeliveryType)
        deliveryAndClickAndCollectTimesInternal.value = DeliveryMethodTimes(
            state = NetworkState.LOADED,
            deliveryTime = deliveryTime,
            clickAndCollectTime = clickAndCollectTime,
            clickAndCollectSecondaryTime = "",
            clickAndCollectDeliveryType = clickAndCollectDeliveryType,
            clickAndCollectHasPreferredStores = checkoutStateManager.hasClickAndCollectPreferredStores(),
            clickAndCollectHasPreOrderItems = cartInfo?.cartItems?.any {
                // A pre-order item counts only when it is not the day before its pre-order date.
                it.isPreorderable && !it.isDayBeforePreOrderDate()
            } == true
        )
    }

    fun removeCoupon(couponItemId: String) {
        checkoutRepository.removeCoupon(couponItemId).execute(
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.REMOVE_COUPON
            )
        )
    }

    fun addItemToCart(cartOperationContext: CartOperationContext) {
        // Without a product id nothing is sent.
        cartOperationContext.productId ?: return
        checkoutRepository.addItemToCart(
            productId = cartOperationContext.productId,
            quantity = cartOperationContext.quantity
        ).execute(
            cartOperationContext = cartOperationContext
        )
    }

    fun addItemsToCart(cartOperationContext: CartOperationContext) {
        // Without a products DTO nothing is sent.
        cartOperationContext.addProductsToCartDto ?: return
        checkoutRepository.addItemsToCart(
            cartOperationContext.addProductsToCartDto
        ).execute(
            cartOperationContext = cartOperationContext
        )
    }

    fun removeItem(cartItemId: String, productId: String) {
        checkoutRepository.removeItemsFromCart(
            cartItemIds = listOf(cartItemId)
        ).execute(
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.REMOVE_ITEM_FROM_CART,
                productId = productId,
                quantity = 0,
                previousCartInfo = cartInfo
            )
        )
    }

    fun removeDeliveryMethodClashItems(deliveryMethod: DeliveryMethod) {
        val itemsList = when (deliveryMethod) {
            DeliveryMethod.Delivery -> cartInfo?.allDeliveryClashItems().orEmpty()
            DeliveryMethod.ClickAndCollect -> cartInfo?.allClickAndCollectClashItems().orEmpty()
            else -> return
        }
        val itemIdList = itemsList.mapNotNull { it.cartItemId }
        // Skips the request when no clash item has a cart item id.
        if (itemIdList.isEmpty()) return
        checkoutRepository.removeItemsFromCart(itemIdList).execute(
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.REMOVE_ITEM_FROM_CART,
                previousCartInfo = cartInfo
            )
        )
    }

    private fun trackCartEventAdobe(
        cartOperationContext: CartOperationContext,
        deliveryTime: String?
    ) {
        // Keyed by cart item, so the same product matched twice keeps only the last quantity.
        val productAnalyticsList = HashMap<com.drateza.middleware.models.domain.ItemGist, Int>()
        val quantity = cartOperationContext.quantity
        val itemGist = cartOperationContext.itemGist
        val masterData = cartOperationContext.masterData
        val addProductsToCartDto = cartOperationContext.addProductsToCartDto
        val previousCartInfo = cartOperationContext.previousCartInfo

        val eventType = when (cartOperationContext.cartOperation) {
            CartOperation.ADD_ITEM_TO_CART -> {
                if (itemGist == null) {
                    null
                } else {
                    // Adds look the item up in the current cart, which already holds it after the
                    // add; nothing is tracked if it is absent.
                    cartInfo?.cartItems?.firstOrNull {
                        it.productId == itemGist.productId
                    }?.let {
                        productAnalyticsList[it] = quantity
                    }
                    "commerce.productListAdds"
                }
            }

            CartOperation.ADD_ITEMS_TO_CART -> {
                addProductsToCartDto?.products?.forEach { product ->
                    cartInfo?.cartItems?.firstOrNull {
                        it.productId == product.productId
                    }?.let {
                        productAnalyticsList[it] = product.quantity
                    }
                }
                "commerce.productListAdds"
            }

            CartOperation.REMOVE_ITEM_FROM_CART -> {
                // Removals must use the earlier cart snapshot, because the item is no longer in
                // the current one.
                previousCartInfo?.cartItems?.firstOrNull {
                    it.productId == cartOperationContext.productId
                }?.let {
                    // Reports the item's full quantity from before the removal.
                    productAnalyticsList[it] = it.quantity
                }
                "commerce.productListRemovals"
            }

            CartOperation.UPDATE_CART_ITEM -> {
                // Despite the names, newItem comes from the cart before the update and oldItem
                // from the cart after it.
                val newItem = previousCartInfo?.cartItems?.firstOrNull {
                    it.productId == cartOperationContext.productId
                }
                val oldItem = cartInfo?.cartItems?.firstOrNull {
                    it.productId == cartOperationContext.productId
                }
                when {
                    // A product missing from the earlier cart yields no event.
                    newItem == null -> null
                    // A product gone from the current cart counts as removing its whole earlier
                    // quantity.
                    oldItem == null -> {
                        // remove
                        productAnalyticsList[newItem] = newItem.quantity
                        "commerce.productListRemovals"
                    }
                    newItem.quantity > oldItem.quantity -> {
                        // remove
                        productAnalyticsList[newItem] = newItem.quantity - oldItem.quantity
                        "commerce.productListRemovals"
                    }
                    newItem.quantity < oldItem.quantity -> {
                        // add
                        productAnalyticsList[newItem] = oldItem.quantity - newItem.quantity
                        "commerce.productListAdds"
                    }
                    else -> {
                        null
                    }
                }
            }

            else -> null
        }

        // Operations that produced no event type leave here, so nothing is sent to Adobe.
        val eventTypeAdobe = when (eventType) {
            "commerce.productListAdds" -> "productListAdds"
            "commerce.productListRemovals" -> "productListRemovals"
            else -> return
        }

        productAnalyticsList.forEach { itemGist ->
            val cartItemDeliveryTime = deliveryTime ?: run {
                val containerV2 = checkoutStateManager.productShipmentAvailabilityContainer
                containerV2?.getHomeDeliveryTime(itemGist.key.productId)
            }
            val eventData = mapOf(
                "eventType" to eventType,
                "commerce" to hashMapOf(
                    eventTypeAdobe to hashMapOf(
                        "value" to 1
                    )
                ),
                "productListItems" to listOf(
                    itemGist.key.toAdobeAnalyticsProductXdm(
                        quantity = itemGist.value,
                        masterData = masterData,
                        categoryMetaDataList = browseRepository.cachedAllCategories,
                        cartItemDeliveryTime = cartItemDeliveryTime
                    )
                )
            )
            analytics.adobeTracker().trackEvent(eventData)
        }
    }

    fun moveDeliveryMethodClashItemsToWishlist(deliveryMethod: DeliveryMethod) {
        val itemsList: List<CartItem> = when (deliveryMethod) {
            DeliveryMethod.Delivery -> cartInfo?.allDeliveryClashItems().orEmpty()
            DeliveryMethod.ClickAndCollect -> cartInfo?.allClickAndCollectClashItems().orEmpty()
            else -> return
        }

        // Skips both the wishlist and cart calls when there are no clash items.
        if (itemsList.isEmpty()) return

        val productList: List<Product> = itemsList.mapNotNull { ItemGist.toProduct(it) }
        // Built from all clash items, so items that could not become a Product are still removed
        // from the cart.
        val itemIdList: List<String> = itemsList.mapNotNull { it.cartItemId }

        rxSingle {
            // need to wrap in rxSingle() since this is a suspend function
            wishlistRepository.addToWishlist(products = productList)
        }.flatMap {
            // Runs only after the wishlist add succeeds; a failed add leaves the cart unchanged.
            checkoutRepository.removeItemsFromCart(cartItemIds = itemIdList)
        }.execute(
            cartOperationContext = CartOperationContext(
                cartOperation = CartOperation.REMOVE_ITEM_FROM_CART,
                previousCartInfo = cartInfo
            )
        )
    }

    companion object
}
