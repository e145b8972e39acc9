/*
 * Reports shopping and account activity to a personalisation API through WeldeVexApiRepository.
 * Identify, login and sign-up events each build an EventRequestData carrying a hashed e-mail and
 * its DyApiEventType, subscribe to trackEvent and hand back the subscription. Home, category and
 * cart page views go through the private trackPageView, which turns a DYPageContext's type and
 * data into a DyApiPage. Product page views build the DyApiPage directly, and every page view ends
 * in trackPageViewApi. Cart, purchase and other interaction methods assemble JSON payloads from
 * the cart that the shared CartManager holds at the moment of the call and from the item passed
 * in.
 */
package nz.co.garvatia.wow.infrastructure.managers

import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import com.weldevex.dyapi.DYApi
import com.weldevex.engine.DYPageContext
import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepository
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.weldeVexApi.DyApiContextPageType
import com.drateza.middleware.models.weldeVexApi.DyApiEvent
import com.drateza.middleware.models.weldeVexApi.DyApiEventContext
import com.drateza.middleware.models.weldeVexApi.DyApiEventProperties
import com.drateza.middleware.models.weldeVexApi.DyApiEventType
import com.drateza.middleware.models.weldeVexApi.DyApiPage
import com.drateza.middleware.models.weldeVexApi.DyApiPageViewContext
import com.drateza.middleware.models.weldeVexApi.DyApiPageViewOptions
import com.drateza.middleware.models.weldeVexApi.EventRequestData
import com.drateza.middleware.models.weldeVexApi.PageViewRequestData
import io.reactivex.disposables.Disposable
import nz.co.garvatia.wow.shared.CartManager
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Keeps no cart state of its own; each call reads cartManager.cartInfo afresh, so its results
 * depend on what CartManager holds at that moment.
 */
class WeldeVexManager(
        private val cartManager: CartManager,
        private val sharedPreferences: SharedPreferences,
        private val weldeVexApiRepository: WeldeVexApiRepository
) {

    /** The personalisation SDK, for the recommendations that WeldeVexRepository asks it for. */
    val dyApi: DYApi? = DYApi()

    companion object {
        val deeplinkCampaignPageBlacklist = listOf(
                Uri.parse("https://retailer.example/c/black-friday"),
                Uri.parse("https://retailer.example/c/cyber-monday"),
                Uri.parse("https://retailer.example/c/boxing-day"))
    }

    /**
     * An item being added to the cart; its payload value is itemPrice times quantity, so 2 items
     * at 4.5 give 9.0.
     */
    data class WeldeVexCartItem(
            val productId: String,
            val quantity: Int,
            val itemPrice: Float,
            val productName: String,
            val categoryId: String)

    /**
     * Returns Any because the branches differ: the Disposable of the tracking subscription when an
     * id is given, or false for null, empty or whitespace-only input, in which case nothing is
     * sent.
     */
    fun identifyUserIfPossible(hashedEmailOrAndroidId: String?): Any {
        if (hashedEmailOrAndroidId != null && hashedEmailOrAndroidId.isNotBlank()) {
            val eventType = DyApiEventType.IDENTIFY_USER
            // Whatever kind of id was passed goes into the hashedEmail property.
            val eventRequestData = EventRequestData(
                    context = DyApiEventContext(),
                    events = DyApiEvent(
                            name = eventType.eventName,
                            properties = DyApiEventProperties(
                                    dyType = eventType.type,
                                    hashedEmail = hashedEmailOrAndroidId
                            )
                    )
            )

            // The callbacks only log, so a failed request is neither retried nor rethrown, and the
            // caller owns the returned Disposable.
            return weldeVexApiRepository.trackEvent(eventRequestData)
                    .subscribe(
                            { Timber.tag("DYApiLogger").d("DYDev logs: Event successful for: ${eventType}") },
                            { Timber.tag("DYApiLogger").e("DYDev logs: Event error for: $eventType, $it") })
        } else {
            return false
        }
    }

    fun fireAdd2CartEvent(cartItemList: List<WeldeVexCartItem>) {
        // The cart as it stands before the new items; its existing lines are serialised with a
        // per-unit price.
        val currentCart = cartManager.cartInfo
        val cartJsonObjectContent = JSONObject()

        val cartJsonArrayContent = JSONArray()

        // Put every item into JSONArray
        currentCart?.cartItems?.forEach { cartItem -> putLocalCartItemToCartArray(cartItem, cartJsonArrayContent, false) }

        // Every item writes into the same cartJsonArrayContent and cartJsonObjectContent, so each
        // call overwrites the value, productId and quantity set by the one before.
        for (i in cartItemList.indices) {
            val addToCartItem: WeldeVexCartItem = cartItemList[i]
            if (i != 0) { // Items after the first one are handled 500 ms later
                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread. Every later item is posted with the same
                // 500 ms delay, so they all run together after that delay, in list order, rather
                // than staggered.
                Handler().postDelayed({
                    updatePropertiesAndFireEvent(addToCartItem,cartJsonArrayContent, cartJsonObjectContent)
                }, 500)
            } else {
                updatePropertiesAndFireEvent(addToCartItem,cartJsonArrayContent, cartJsonObjectContent)
            }
        }

        // Runs straight away, before any delayed item has been handled.
        fireCustomAdd2CartEvent(cartItemList)
    }

    private fun updatePropertiesAndFireEvent(addToCartItem: WeldeVexCartItem, cartJsonArrayContent : JSONArray, cartJsonObjectContent: JSONObject) {
        // The cart array holds only lines that were in the cart before this add, not the item
        // being added.
        cartJsonObjectContent.put("cart", cartJsonArrayContent)
        cartJsonObjectContent.put("value", addToCartItem.itemPrice*addToCartItem.quantity)
        cartJsonObjectContent.put("productId", addToCartItem.productId)
        cartJsonObjectContent.put("quantity", addToCartItem.quantity)
        cartJsonObjectContent.put("dyType", "add-to-cart-v1")
    }

    /**
     * Appends a [CartItem] as a JSON object onto the given JSONArray
     * @param cartItem
     * @param jsonArrayContent JSONArray which items will get appended onto
     * @param isRemoveItem flag used to set whether 'Remove from cart' event is being fired
     */
    private fun putLocalCartItemToCartArray(cartItem: CartItem, jsonArrayContent: JSONArray, isRemoveItem: Boolean) {
        // Lines with zero or negative quantity are skipped, which also keeps the divisions below
        // from producing infinity or NaN.
        if(cartItem.quantity < 1) return
        val quantity: Int = cartItem.quantity
        var price: Float = 0f

        // Removal uses totalPrice and other events use price, each divided by quantity to give a
        // unit figure: totalPrice 12.0 with quantity 3 gives 4.0, and a missing price gives 0.
        if(isRemoveItem) {
            price = (cartItem?.priceInfo?.totalPrice ?: 0f) / quantity
        } else {
            price = (cartItem?.priceInfo?.price ?: 0f) / quantity
        }
        val cartJsonObjectContent = JSONObject()
        // variantGroupId is preferred over productId, the same key that fireRemoveFromCartEvent
        // and trackCartPageView use.
        cartJsonObjectContent.put("productId",cartItem.variantGroupId ?: cartItem.productId)
        cartJsonObjectContent.put("quantity",cartItem.quantity)
        cartJsonObjectContent.put("itemPrice", price)
        jsonArrayContent.put(cartJsonObjectContent)
    }

    fun fireRemoveFromCartEvent(cartItem: CartItem) {
        // Put every item from the cart except the one to remove into JSONArray
        val jsonObjectContent = JSONObject()
        val jsonArrayContent = JSONArray()
        // The removed item is keyed the same way as the cart lines, by variantGroupId when
        // present.
        val id = cartItem.variantGroupId ?: cartItem.productId

        cartManager.cartInfo?.let { cartInfo ->
            val filteredCartItems = cartInfo.cartItems?.filterNot {
                ((it.variantGroupId != null && it.variantGroupId == id)) || (it.variantGroupId == null && it.productId == id)
            }
            // The remaining lines take their unit price from totalPrice because isRemoveItem is
            // true.
            filteredCartItems?.forEach { cartItem ->  putLocalCartItemToCartArray(cartItem, jsonArrayContent, true) }
        }

        // The removed item's price is used as given, not divided by quantity as the cart lines
        // are. JSONObject.put with a null value removes the key, so a missing priceInfo leaves no
        // value entry.
        jsonObjectContent.put("value", cartItem.priceInfo?.price)
        jsonObjectContent.put("productId", id)
        jsonObjectContent.put("quantity", cartItem.quantity)
        jsonObjectContent.put("cart", jsonArrayContent)
        jsonObjectContent.put("dyType","remove-from-cart-v1")
    }

    fun firePurchaseEvent(cartInfo: CartInfo) {
        val jsonArrayContent = JSONArray()
        val jsonObjectContent = JSONObject()

        // Purchase lines use price divided by quantity, as add-to-cart does.
        cartInfo.cartItems?.forEach { cartItem ->
            putLocalCartItemToCartArray(cartItem, jsonArrayContent, false)
        }

        jsonObjectContent.put("dyType","purchase-v1");
        jsonObjectContent.put("value", cartInfo.priceInfo?.subTotal)

        cartInfo.priceInfo?.let {
            jsonObjectContent.put("value",it.subTotal)
        }

        jsonObjectContent.put("cart",jsonArrayContent)

        fireCustomPurchaseEvent(cartInfo)
    }

    private fun fireCustomPurchaseEvent(cartInfo: CartInfo) {
    }

    private fun fireCustomAdd2CartEvent(cartItemList: List<WeldeVexCartItem>) {
        val productsList = mutableListOf<CartItem>()

        for(item in cartItemList) {
            productsList.add(convertWeldeVexCartItem2CartItem(item))
        }
    }

    /**
     * Only name and category are copied; id, quantity and price are not set here.
     */
    private fun convertWeldeVexCartItem2CartItem(cartItem: WeldeVexCartItem) : CartItem {
        return CartItem().apply {
            this.productName = cartItem.productName
            this.categoryId = cartItem.categoryId
        }
    }

    /**
     * Same event shape as identifyUserIfPossible, but with no blank check, so an empty hashedEmail
     * is sent as is.
     */
    fun fireLoginEvent(hashedEmail: String): Disposable {
        val eventType = DyApiEventType.LOGIN
        val eventRequestData = EventRequestData(
                context = DyApiEventContext(),
                events = DyApiEvent(
                        name = eventType.eventName,
                        properties = DyApiEventProperties(
                                dyType = eventType.type,
                                hashedEmail = hashedEmail
                        )
                )
        )

        return weldeVexApiRepository.trackEvent(eventRequestData)
                .subscribe(
                        { Timber.tag("DYApiLogger").d("DYDev logs: Event successful for: ${eventType}") },
                        { Timber.tag("DYApiLogger").e("DYDev logs: Event error for: $eventType, $it") })
    }

    /**
     * Differs from fireLoginEvent only in using DyApiEventType.SIGN_UP.
     */
    fun fireSignUpEvent(hashedEmail: String): Disposable {
        val eventType = DyApiEventType.SIGN_UP
        val eventRequestData = EventRequestData(
                context = DyApiEventContext(),
                events = DyApiEvent(
                        name = eventType.eventName,
                        properties = DyApiEventProperties(
                                dyType = eventType.type,
                                hashedEmail = hashedEmail
                        )
                )
        )

        return weldeVexApiRepository.trackEvent(eventRequestData)
                .subscribe(
                        { Timber.tag("DYApiLogger").d("DYDev logs: Event successful for: ${eventType}") },
                        { Timber.tag("DYApiLogger").e("DYDev logs: Event error for: $eventType, $it") })
    }

    fun fireKeywordSearchEvent(keyWord: String) {
        val jsonObjectContent = JSONObject()

        jsonObjectContent.put("keywords", keyWord)
        jsonObjectContent.put("dyType", "keyword-search-v1")
    }

    fun trackHomePageView(pageId: String) {
        // pageId becomes the page location, and the context is built with null data.
        trackPageView(pageId, DYPageContext("en_NZ", 1, null))
    }

    fun trackProductPageView(productDetails: ProductDetails, representativeSize: String?) {
        // The id sent is representativeSize when given, else productId, while location always uses
        // productId: id 42 named Mug gives "Product|42|Mug". A null productName appears as "null"
        // in the location.
        val longId = representativeSize ?: productDetails.productId
        val location = "Product|" + productDetails.productId + "|" + productDetails.productName
        val page = DyApiPage("PRODUCT", listOf(longId), location)
        val pageViewContext = DyApiPageViewContext(page = page, channel = "APP")
        val pageViewRequestData = PageViewRequestData(pageViewContext, DyApiPageViewOptions())

        trackPageViewApi(pageViewRequestData)

        val jsonObjectContent = JSONObject()

        // Follows the same representativeSize-first rule as the page id above.
        jsonObjectContent.put("productId", representativeSize ?: productDetails.productId)
        jsonObjectContent.put("name", productDetails.productName ?: "")
    }

    fun trackCategoryPageView(pageName: String?, categoryId: String) {
        val dataArrayJson = JSONArray()
        // Data holds each dash-separated part and then the whole id: "a-b" gives a, b, a-b, and an
        // id with no dash appears twice.
        val attributePlaceData = categoryId.split("-")
        attributePlaceData.map { categoryElement -> dataArrayJson.put(categoryElement) }

        dataArrayJson.put(categoryId)

        val pageContext = DYPageContext("en_NZ", 2, dataArrayJson)
        // A null pageName leaves the location ending in an empty segment, e.g. "Category|a-b|".
        trackPageView("Category|" + categoryId + "|" + (pageName
                ?: ""), pageContext)

        val jsonObjectContent = JSONObject()

        jsonObjectContent.put("categoryId", categoryId)
        jsonObjectContent.put("name", pageName ?: "")
    }

    fun trackCartPageView() {
        val cart = cartManager.cartInfo
        val cartProductIds = JSONArray()
        // With no cart the string is null and the location becomes "Cart|null"; an empty cart
        // gives "Cart|".
        val cartProductIdsString: String? = cart?.cartItems?.joinToString(separator = "|") { it.variantGroupId ?: it.productId }
        cart?.cartItems?.forEach {
            cartProductIds.put(it.variantGroupId ?: it.productId) // the variantGroupId when present, otherwise the productId
        }
        val pageContext = DYPageContext("en_NZ", 5, cartProductIds)
        trackPageView("Cart|" + cartProductIdsString, pageContext)
    }

    fun trackRecommendationItemClickEvent(dyWidgetId: String, productId: String) {
    }

    /**
     * Tracks when a user adds a product to their WishList.
     *
     * @param productId Product ID of the product added to WishList.
     */
    fun trackAddToWishList(productId: String) {
        val jsonObjectContent = JSONObject()
        jsonObjectContent.put("productId", productId)
        jsonObjectContent.put("dyType", "Add-to-wishlist-v1")
    }

    fun trackPromoCodeEntered(promoCode: String) {
        val jsonObjectContent = JSONObject()

        jsonObjectContent.put("code", promoCode)
        jsonObjectContent.put("dyType", "enter-promo-code-v1")
    }

    /**
     * Tracks when sort option in Filter menu has been selected.
     *
     * @param sortByOption selected 'sort by' option to track
     */
    fun trackSortOptionSelected(sortByOption: String) {
        val jsonObjectContent = JSONObject()

        jsonObjectContent.put("sort-by", sortByOption)
        jsonObjectContent.put("dyType", "sort-by-change-v1")
    }

    /**
     * Tracks when variant selector for product options have been selected.
     *
     * @param attributeType selected attributeType
     * @param attributeValue selected attributeValue
     */
    fun trackChangeAttributeForMasterProductVariant(attributeType: String, attributeValue: String) {
        val jsonObjectContent = JSONObject()

        jsonObjectContent.put("attributeType", attributeType)
        jsonObjectContent.put("attributeValue", attributeValue)
        jsonObjectContent.put("dyType", "change-attr-v1")
    }

    /**
     * Every page view in this class ends here. Its callbacks only log, and the internal callers
     * ignore the returned Disposable.
     */
    fun trackPageViewApi(pageViewRequestData: PageViewRequestData): Disposable {
        return weldeVexApiRepository.trackPageView(pageViewRequestData)
                .subscribe(
                        { Timber.tag("DYApiLogger").d("DYDev logs: trackPageViewApi successful") },
                        { Timber.tag("DYApiLogger").e("DYDev logs: trackPageViewApi failed: $it") })
    }

    /**
     * Sends the page view to the personalisation API: the context's type ("HOMEPAGE", "CATEGORY",
     * "CART", ...) and data, with the page address as its location.
     */
    private fun trackPageView(pageTaskAddress: String, pageContext: DYPageContext) {
        // OTHER is used only when the context itself is null; a context without a type key yields
        // optString's default instead.
        val context = pageContext.context
        val data = context?.optJSONArray("data")
        val page = DyApiPage(
                type = context?.optString("type") ?: DyApiContextPageType.OTHER.type,
                data = (0 until (data?.length() ?: 0)).map { data!!.getString(it) },
                location = pageTaskAddress)
        trackPageViewApi(PageViewRequestData(DyApiPageViewContext(page = page, channel = "APP"), DyApiPageViewOptions()))
    }
}
