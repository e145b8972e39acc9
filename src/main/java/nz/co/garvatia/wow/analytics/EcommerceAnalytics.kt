/*
 * Builds Firebase Analytics parameter bundles for e-commerce events: add to cart, remove from
 * cart, purchase, checkout progress and item list view. Per-product bundles come from extension
 * functions on ItemGist and CartItem. The cart-level functions map each cart item to one of these
 * bundles and attach the results as a parcelable list, alongside cart-wide fields such as the
 * marketplace mix. Add and remove wrap their single product bundle in an outer bundle under
 * "items". Category levels are spread across fixed dimension keys through categoryLevelDimensions,
 * the only state the functions share.
 */
package nz.co.garvatia.wow.analytics

import android.os.Bundle
import com.drateza.middleware.models.response.category.Category
import com.google.firebase.analytics.FirebaseAnalytics
import com.drateza.analytics.AnalyticsConstants
import com.drateza.analytics.firebase.putFirebaseDouble
import com.drateza.analytics.firebase.putFirebaseFloat
import com.drateza.analytics.firebase.putFirebaseString
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.PriceAdjustment
import com.drateza.middleware.models.domain.getPriceAdjustmentsForCouponCode
import nz.co.garvatia.wow.extensions.getCategoryLevelMap
import nz.co.garvatia.wow.extensions.getOnlineStockStatusText
import nz.co.garvatia.wow.extensions.getProductChannelType
import nz.co.garvatia.wow.extensions.getUnitBasePrice
import nz.co.garvatia.wow.infrastructure.analytics.firebaseAnalyticsBaseItemGistBundle

/**
 * Maps a category level index to the custom dimension key it is reported under. Every item builder
 * iterates this map and looks up the same index in the result of getCategoryLevelMap, so each item
 * gets exactly these seven keys. Adding a level here adds a key to every item bundle that uses it.
 */
val categoryLevelDimensions: Map<Int, String> = mapOf(
    Pair(0, "dimension53"),
    Pair(1, "dimension54"),
    Pair(2, "dimension55"),
    Pair(3, "dimension56"),
    Pair(4, "dimension57"),
    Pair(5, "dimension29"),
    Pair(6, "dimension30")
)

/**
 * Key for the cart-level flag from containsMarketplaceProduct, shared by the purchase, checkout
 * progress and item list bundles.
 */
private val dimensionContainsMpProduct = "containsMarketplaceProduct"
/**
 * Key for the cart composition label from mpCartType, always written next to the flag above.
 */
private val dimensionMpCartType = "mpCartType"

/**
 * Builds the add-to-cart payload: one product bundle wrapped in an outer bundle under "items".
 * When previousProduct is a master product, the item is reported under its variant group, with the
 * master id and the chosen product id in dimension80 and dimension81. Brand, category, subclass
 * and badges are read from previousProduct, so they come out absent when it is null.
 */
@Suppress("SpellCheckingInspection")
fun ItemGist.toFirebaseAnalyticsAddToCartBundle(
    quantity: Int,
    previousProduct: ItemGist?,
    categoryLevels: List<Category>?
) = Bundle().apply {
    // Example: master "M1" and chosen variant "V7" in group "G" give item id "G", dimension80 "M1"
    // and dimension81 "V7". Without a master predecessor, all three are this productId.
    if (previousProduct != null && previousProduct.isMasterProduct) {
        putFirebaseString(FirebaseAnalytics.Param.ITEM_ID, variantGroupId)
        putFirebaseString("dimension80", previousProduct.productId)
        putFirebaseString("dimension81", productId)
    } else {
        putFirebaseString(FirebaseAnalytics.Param.ITEM_ID, productId)
        putFirebaseString("dimension80", productId)
        putFirebaseString("dimension81", productId)
    }
    putFirebaseString(FirebaseAnalytics.Param.ITEM_NAME, productName)
    // Price falls back to 0 when unitPrice is null, so the price key is present for every
    // add-to-cart item.
    putFirebaseFloat(FirebaseAnalytics.Param.PRICE, unitPrice ?: 0F)
    // Currency is the same NZD constant in every item builder in this file.
    putString(FirebaseAnalytics.Param.CURRENCY, AnalyticsConstants.CURRENCY_NZD.currencyCode)
    putFirebaseString(FirebaseAnalytics.Param.ITEM_CATEGORY, previousProduct?.categoryId)
    putFirebaseString(FirebaseAnalytics.Param.ITEM_BRAND, previousProduct?.brandDescription)
    putInt(FirebaseAnalytics.Param.QUANTITY, quantity)
    putInt("dimension15", productKey)
    putFirebaseFloat("dimension16", priceInfo?.wasPrice)
    putFirebaseString(
        "dimension18",
        previousProduct?.subClassId
    )
    putFirebaseString("dimension19", colourDescription)
    putFirebaseString("dimension21", sizeAttribute)
    // Badge ids from the product badge and the association badge are joined with "|", e.g.
    // "B1|A2". With neither badge the list is empty, and takeIf turns it into null rather than an
    // empty string.
    putFirebaseString(
        "dimension22",
        buildList {
            previousProduct?.productBadge?.id?.let { add(it) }
            previousProduct?.associationBadge?.badgeId?.let { add(it) }
        }.takeIf { it.isNotEmpty() }?.joinToString(separator = "|")
    )
    putString("dimension23", this@toFirebaseAnalyticsAddToCartBundle.getProductChannelType())
    putString("dimension24", this@toFirebaseAnalyticsAddToCartBundle.getOnlineStockStatusText())
    putFirebaseFloat("dimension25", rating)
    putFirebaseString("dimension26", deliveryTime)
    // A null categoryLevels is treated as an empty list. Each of the seven level dimensions is
    // then written with the map entry for its index, which is null where the map has no such
    // level.
    val categoryLevelMap = getCategoryLevelMap(categoryLevels ?: emptyList())
    categoryLevelDimensions.forEach { (i, dimension) ->
        putFirebaseString(dimension, categoryLevelMap[i])
    }
    putBoolean("dimension88", isMarketPlace)
    putFirebaseString("dimension89", vendorName)
}.let { productBundle ->
    Bundle().also { itemsBundle ->
        itemsBundle.putParcelableArrayList(
            "items",
            arrayListOf(productBundle)
        )
    }
}

/**
 * Builds the remove-from-cart payload in the same outer "items" shape. Here a non-empty
 * masterProductId on the cart item itself selects variant-group reporting. Brand, category,
 * subclass and badges come from the item rather than from a previous product.
 */
@Suppress("SpellCheckingInspection")
fun CartItem.toFirebaseAnalyticsRemoveFromCartBundle(
    categoryLevels: List<Category>?
) = Bundle().apply {
    if (!masterProductId.isNullOrEmpty()) {
        putFirebaseString(FirebaseAnalytics.Param.ITEM_ID, variantGroupId)
        putFirebaseString("dimension80", masterProductId)
        putFirebaseString("dimension81", productId)
    } else {
        putFirebaseString(FirebaseAnalytics.Param.ITEM_ID, productId)
        putFirebaseString("dimension80", productId)
        putFirebaseString("dimension81", productId)
    }
    putFirebaseString(FirebaseAnalytics.Param.ITEM_NAME, productName)
    // getUnitBasePrice must yield a non-null Float for plain putFloat, so the price key is always
    // set.
    putFloat(FirebaseAnalytics.Param.PRICE, getUnitBasePrice())
    putString(FirebaseAnalytics.Param.CURRENCY, AnalyticsConstants.CURRENCY_NZD.currencyCode)
    putFirebaseString(FirebaseAnalytics.Param.ITEM_BRAND, brandDescription)
    putFirebaseString(FirebaseAnalytics.Param.ITEM_CATEGORY, categoryId)
    putInt(FirebaseAnalytics.Param.QUANTITY, quantity)
    putInt("dimension15", productKey)
    putFirebaseFloat("dimension16", priceInfo?.wasPrice)
    putFirebaseString("dimension18", subClassId)
    putFirebaseString("dimension19", colourDescription)
    putFirebaseString("dimension21", sizeAttribute)
    putFirebaseString(
        "dimension22",
        buildList {
            productBadge?.id?.let { add(it) }
            associationBadge?.badgeId?.let { add(it) }
        }.takeIf { it.isNotEmpty() }?.joinToString(separator = "|")
    )
    putString("dimension23", this@toFirebaseAnalyticsRemoveFromCartBundle.getProductChannelType())
    putString("dimension24", this@toFirebaseAnalyticsRemoveFromCartBundle.getOnlineStockStatusText())
    putFirebaseFloat("dimension25", rating)
    putFirebaseString("dimension26", deliveryTime)
    val categoryLevelMap = getCategoryLevelMap(categoryLevels ?: emptyList())
    categoryLevelDimensions.forEach { (i, dimension) ->
        putFirebaseString(dimension, categoryLevelMap[i])
    }
}.let { productBundle ->
    Bundle().also { itemsBundle ->
        itemsBundle.putParcelableArrayList(
            "items",
            arrayListOf(productBundle)
        )
    }
}

/**
 * Returns true if at least one cart item is a marketplace item; a null or empty item list gives
 * false.
 */
fun CartInfo.containsMarketplaceProduct(): Boolean {
    val cartItems = cartItems

    if (cartItems.isNullOrEmpty()) return false

    return cartItems.any { it.isMarketPlace }
}

/**
 * Labels the cart "3p only" when every item is marketplace, "mixed" when some are, and "1p only"
 * when none are. A null item list gives null. Example: marketplace flags true and false give
 * "mixed".
 */
fun CartInfo.mpCartType(): String? {
    val cartItems = cartItems ?: return null

    return if (cartItems.all { it.isMarketPlace }) {
        "3p only"
    } else {
        if (cartItems.any { it.isMarketPlace }) {
            "mixed"
        } else {
            "1p only"
        }
    }
}

/**
 * Builds the purchase payload with order totals, coupons and their discounts, payment details, the
 * marketplace mix and an "items" list. When soldItems is given it replaces cartItems as the item
 * source. Every item is tagged with one shipment method for the whole order.
 */
@Suppress("SpellCheckingInspection")
fun CartInfo.toFirebaseAnalyticsPurchaseBundle(
    transactionId: String,
    categoryLevels: List<Category>?,
    soldItems: List<CartItem>? = null,
    deliveryCarrier: String? = null
) = Bundle().apply {
    putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId)
    putFirebaseString("shippingMethods", deliveryCarrier)
    putString(FirebaseAnalytics.Param.AFFILIATION, "TWL")
    putFirebaseFloat(FirebaseAnalytics.Param.VALUE, priceInfo?.total)
    putFirebaseDouble(FirebaseAnalytics.Param.TAX, gst)
    putString(FirebaseAnalytics.Param.CURRENCY, AnalyticsConstants.CURRENCY_NZD.currencyCode)
    putFirebaseFloat(FirebaseAnalytics.Param.SHIPPING, totalDeliveryCost)
    // Null or empty coupon codes are dropped before joining, e.g. "A|B". A null coupons list, or
    // one with no usable codes, yields null.
    putFirebaseString(
        FirebaseAnalytics.Param.COUPON,
        coupons?.filter { !it.couponCode.isNullOrEmpty() }
            ?.joinToString(separator = "|") { it.couponCode ?: "" }
            .takeIf { !it.isNullOrEmpty() }
    )
    // Uses the same filter as the coupon key, so the discount at each position belongs to the
    // coupon at that position. A coupon with no matching adjustment or no totalDiscount
    // contributes "na". Example: codes "A|B" give "<discount of A>|na" when B has none.
    putFirebaseString(
        "orderDiscountAmounts",
        coupons?.filter { !it.couponCode.isNullOrEmpty() }
            ?.map {
                getCartOrShipmentPriceAdjustmentForCouponCode(it.couponCode.orEmpty())
                    ?.totalDiscount
                    ?: "na"
            }
            ?.joinToString(separator = "|")
            .takeIf { !it.isNullOrEmpty() }
    )
    // Method ids and amounts go into separate lists, each skipping its own nulls. The two joined
    // strings therefore line up by position only when every payment entry has both values.
    val paymentMethods = mutableListOf<String>()
    val paymentBreakdown = mutableListOf<String>()
    paymentInfo?.forEach { paymentInfoItem ->
        paymentInfoItem.paymentMethodId?.let { paymentMethods.add(it) }
        paymentInfoItem.amount?.let { paymentBreakdown.add(it) }
    }
    putFirebaseString("paymentMethods", paymentMethods.takeIf { it.isNotEmpty() }?.joinToString(separator = "|"))
    putFirebaseString("paymentBreakdown", paymentBreakdown.takeIf { it.isNotEmpty() }?.joinToString(separator = "|"))
    putBoolean(dimensionContainsMpProduct, this@toFirebaseAnalyticsPurchaseBundle.containsMarketplaceProduct())
    putFirebaseString(dimensionMpCartType, this@toFirebaseAnalyticsPurchaseBundle.mpCartType())

    // The first delivery shipment's method wins over click-and-collect. The final "na" keeps the
    // value non-null, as toFirebaseAnalyticsPurchaseBundleItem requires.
    val deliveryShipmentMethod =
        firstDeliveryShipment?.method
            ?: firstClickAndCollectShipment?.method
            ?: "na"

    // An empty but non-null soldItems still takes priority and yields no items; only a null
    // soldItems falls back to cartItems.
    putParcelableArrayList(
        "items",
        ArrayList(
            soldItems?.map { it.toFirebaseAnalyticsPurchaseBundleItem(deliveryShipmentMethod, categoryLevels) }
                ?: cartItems?.map { it.toFirebaseAnalyticsPurchaseBundleItem(deliveryShipmentMethod, categoryLevels) }
                ?: emptyList()
        )
    )
}

/**
 * Finds the first price adjustment for a coupon code. It checks the cart-level adjustments first,
 * then the first delivery shipment, then the first click-and-collect shipment, and returns null if
 * none match.
 */
fun CartInfo.getCartOrShipmentPriceAdjustmentForCouponCode(couponCode: String): PriceAdjustment? {
    return priceAdjustments.getPriceAdjustmentsForCouponCode(couponCode).firstOrNull()
        ?: firstDeliveryShipment
            ?.getPriceAdjustmentsForCouponCode(couponCode)
            ?.firstOrNull()
        ?: firstClickAndCollectShipment?.getPriceAdjustmentsForCouponCode(couponCode)?.firstOrNull()
}

/**
 * Builds one purchase item bundle. Unlike the add and remove items, it carries the coupon codes
 * applied to the item and the order's shipping method. It writes no was-price, badge, channel,
 * stock, rating or delivery-time keys.
 */
@Suppress("SpellCheckingInspection")
fun CartItem.toFirebaseAnalyticsPurchaseBundleItem(
    shippingMethod: String,
    categoryLevels: List<Category>?
) = Bundle().apply {
    if (!masterProductId.isNullOrEmpty()) {
        putFirebaseString(FirebaseAnalytics.Param.ITEM_ID, variantGroupId)
        putFirebaseString("dimension80", masterProductId)
        putFirebaseString("dimension81", productId)
    } else {
        putFirebaseString(FirebaseAnalytics.Param.ITEM_ID, productId)
        putFirebaseString("dimension80", productId)
        putFirebaseString("dimension81", productId)
    }
    putFirebaseString(FirebaseAnalytics.Param.ITEM_NAME, productName)
    putFloat(FirebaseAnalytics.Param.PRICE, getUnitBasePrice())
    putString(FirebaseAnalytics.Param.CURRENCY, AnalyticsConstants.CURRENCY_NZD.currencyCode)
    putFirebaseString(FirebaseAnalytics.Param.ITEM_BRAND, brandDescription)
    putFirebaseString(FirebaseAnalytics.Param.ITEM_CATEGORY, categoryId)
    // The item's coupon codes are joined with "|", and a null code becomes an empty segment. A
    // null or empty adjustment list gives null.
    putFirebaseString(
        "dimension14",
        priceAdjustments
            ?.joinToString(separator = "|") { it.couponCode ?: "" }
            .takeIf { !it.isNullOrEmpty() }
    )
    putInt(FirebaseAnalytics.Param.QUANTITY, quantity)
    putInt("dimension15", productKey)
    putFirebaseString("dimension18", subClassId)
    putFirebaseString("dimension19", colourDescription)
    putFirebaseString("dimension21", sizeAttribute)
    putString("dimension28", shippingMethod)
    val categoryLevelMap = getCategoryLevelMap(categoryLevels ?: emptyList())
    categoryLevelDimensions.forEach { (i, dimension) ->
        putFirebaseString(dimension, categoryLevelMap[i])
    }
    putBoolean("dimension88", isMarketPlace)
    putFirebaseString("dimension89", vendorName)
}

/**
 * Builds a checkout-progress payload for the given step. It holds the cart's marketplace info and
 * one item bundle per cart item, or an empty list when cartItems is null.
 */
@Suppress("SpellCheckingInspection")
fun CartInfo.toFirebaseAnalyticsCheckoutProgressBundle(step: Int, categoryLevels: List<Category>?) = Bundle().apply {
    putInt("checkout_step", step)

    // When the cart has delivery, the first delivery shipment's method is used even if it is null.
    // Only the click-and-collect branch falls back to "n/a", which is why the item builder takes a
    // nullable method.
    val deliveryShipmentMethod =
        if (hasDelivery()) {
            firstDeliveryShipment?.method
        } else {
            firstClickAndCollectShipment?.method ?: "n/a"
        }

    val items =
        cartItems?.map { cartItem ->
            cartItem.toFirebaseAnalyticsCheckoutProgressBundleItem(
                deliveryShipmentMethod = deliveryShipmentMethod,
                categoryLevels = categoryLevels
            )
        } ?: emptyList()

    putBoolean(dimensionContainsMpProduct, this@toFirebaseAnalyticsCheckoutProgressBundle.containsMarketplaceProduct())

    putFirebaseString(dimensionMpCartType, this@toFirebaseAnalyticsCheckoutProgressBundle.mpCartType())

    putParcelableArrayList("items", ArrayList(items))
}

/**
 * Item builder for checkout progress. It writes the same identity, price, category and marketplace
 * fields as the purchase item, but the shipment method may be null and no coupon key is written.
 */
@Suppress("SpellCheckingInspection")
fun CartItem.toFirebaseAnalyticsCheckoutProgressBundleItem(
    deliveryShipmentMethod: String?,
    categoryLevels: List<Category>?
) = Bundle().apply {
    if (!masterProductId.isNullOrEmpty()) {
        putFirebaseString(FirebaseAnalytics.Param.ITEM_ID, variantGroupId)
        putFirebaseString("dimension80", masterProductId)
        putFirebaseString("dimension81", productId)
    } else {
        putFirebaseString(FirebaseAnalytics.Param.ITEM_ID, productId)
        putFirebaseString("dimension80", productId)
        putFirebaseString("dimension81", productId)
    }
    putFirebaseString(FirebaseAnalytics.Param.ITEM_NAME, productName)
    putFloat(FirebaseAnalytics.Param.PRICE, getUnitBasePrice())
    putString(FirebaseAnalytics.Param.CURRENCY, AnalyticsConstants.CURRENCY_NZD.currencyCode)
    putFirebaseString(FirebaseAnalytics.Param.ITEM_BRAND, brandDescription)
    putFirebaseString(FirebaseAnalytics.Param.ITEM_CATEGORY, categoryId)
    putInt(FirebaseAnalytics.Param.QUANTITY, quantity)
    putInt("dimension15", productKey)
    putFirebaseString("dimension18", subClassId)
    putFirebaseString("dimension19", colourDescription)
    putFirebaseString("dimension21", sizeAttribute)
    putFirebaseString("dimension28", deliveryShipmentMethod)
    val categoryLevelMap = getCategoryLevelMap(categoryLevels ?: emptyList())
    categoryLevelDimensions.forEach { (i, dimension) ->
        putFirebaseString(dimension, categoryLevelMap[i])
    }
    putBoolean("dimension88", isMarketPlace)
    putFirebaseString("dimension89", vendorName)
}

/**
 * Builds a view-item-list payload that names the list and holds one base item bundle per cart item
 * under "item". Positions are 1-based, so the first cart item is passed 1.
 */
fun CartInfo.toFirebaseAnalyticsViewItemListBundle(analyticsName: String) =
    Bundle().apply {
        putString("item_list", analyticsName)

        putBoolean(dimensionContainsMpProduct, this@toFirebaseAnalyticsViewItemListBundle.containsMarketplaceProduct())

        putFirebaseString(dimensionMpCartType, this@toFirebaseAnalyticsViewItemListBundle.mpCartType())

        putParcelableArrayList(
            "item",
            ArrayList(
                cartItems?.mapIndexed { index, cartItem ->
                    cartItem.firebaseAnalyticsBaseItemGistBundle(index + 1)
                }
                    ?: emptyList()
            )
        )
    }
