package nz.co.garvatia.wow.extensions

import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.domain.ProductGist
import com.drateza.middleware.models.response.category.Category

// Puts the value only when it is non-null and, for strings and maps, not blank or empty
private fun MutableMap<String, Any?>.add(key: String, value: Any?) {
    // Empty lists and arrays, false and 0 are still put; only null, blank strings and empty maps
    // are dropped.
    when (value) {
        is String -> if (value.isNotBlank()) put(key, value)
        is Map<*, *> -> if (value.isNotEmpty()) put(key, value)
        null -> Unit
        else -> put(key, value)
    }
}

/**
 * Maps this [ItemGist] to Adobe Analytics XDM product list item fields
 *
 * @param quantity quantity of this product purchased
 * @param productDetails optional item details used to complete product information if this item lacks details
 * @param categoryIdList optional product category list used for the category levels
 * @param deliveryPromiseText delivery promise used when neither item has one
 */
fun ItemGist.toAdobeAnalyticsProductXdm(
    quantity: Int?,
    productDetails: ItemGist?,
    categoryIdList: List<Category>?,
    deliveryPromiseText: String? = null
): Map<String, Any?> {
    val twCustomData: MutableMap<String, Any?> = mutableMapOf()

    twCustomData.add("price", unitPrice?.toDouble())
    twCustomData.add("brand", productDetails?.brandDescription ?: brandDescription)
    twCustomData.add("category", productDetails?.getCategoryIdPipeSeparated() ?: getCategoryIdPipeSeparated())
    twCustomData.add("marketplaceProduct", isMarketPlace)
    // A blank vendor name in productDetails falls back to this item's vendorName.
    twCustomData.add("marketplaceVendor", if (isMarketPlace) {
        productDetails?.vendorName?.takeIf { it.isNotBlank() } ?: vendorName
    } else null)
    twCustomData.add("productBadges", getProductBadgeNamesCommaSeparated())
    // The category levels come from productDetails only when it yields a non-empty map; otherwise
    // this item's own levels are used.
    val categoryLevelMap = (
        productDetails?.getCategoryLevelMap(categoryIdList.orEmpty(), false).takeIf { it?.isNotEmpty() ?: false }
            ?: getCategoryLevelMap(categoryIdList.orEmpty(), false)
        )
    // This produces productCategoryLevel1 to productCategoryLevel7; levels missing from the map
    // are left out.
    for (index in 0..6) {
        twCustomData.add("productCategoryLevel${index + 1}", categoryLevelMap[index])
    }

    twCustomData.add("productChannelType", getProductChannelType())
    // The last selected colour option wins. This item's colourDescription is used when
    // productDetails is not ProductDetails or no option is selected.
    val selectedColourDescription = (productDetails as? ProductDetails)?.options?.colourList
        ?.lastOrNull { option -> option.selected }?.description ?: colourDescription
    twCustomData.add("productColor", selectedColourDescription)
    twCustomData.add("productColorRefinement", refinementColour)
    // Sold-out items never report a promise. Precedence is productDetails.deliveryTime, then this
    // item's deliveryTime, then its deliveryPromise, then deliveryPromiseText, with blank values
    // skipped.
    twCustomData.add("productDeliveryPromise", if (isSoldOut) null else productDetails?.deliveryTime?.takeIf { it.isNotBlank() } ?: deliveryTime?.takeIf { it.isNotBlank() } ?: deliveryPromise?.promise?.takeIf { it.isNotBlank() } ?: deliveryPromiseText)
    // EAN precedence is productDetails, then this item as CartItem, then this item as ProductGist,
    // skipping blank barcodes.
    twCustomData.add("productEAN", (productDetails as? ProductGist)?.productBarcode?.takeIf { it.isNotBlank() }
        ?: (this as? CartItem)?.productBarcode?.takeIf { it.isNotBlank() }
        ?: (this as? ProductGist)?.productBarcode?.takeIf { it.isNotBlank() })
    twCustomData.add("productMerchandiseCategory", subClassId)
    twCustomData.add("productOnlineStockStatus", getOnlineStockStatusText())
    twCustomData.add("productSize", sizeAttribute)
    twCustomData.add("productThenPrice", priceInfo?.wasPrice?.toDouble())

    // For ProductDetails the promotions come only from the selected option, with no fallback to
    // this item, so the field is absent when nothing is selected.
    val promotionMessage = if (productDetails is ProductDetails)
        productDetails.selectedProductOption?.getPromotionNamesCommaSeparated() else getPromotionNamesCommaSeparated()
    twCustomData.add("promotionCallOutMessage", promotionMessage)
    twCustomData.add("variationProductId", masterProductId)
    twCustomData.add("variationGroupId", variantGroupId)
    twCustomData.add("productRating", rating)

    val commonData: MutableMap<String, Any?> = mutableMapOf()
    commonData.add("SKU", productId)
    commonData.add("name", productName)
    commonData.add("quantity", quantity)
    // Without a quantity the total is the price of a single unit
    commonData.add("priceTotal", unitPrice?.let { it.toDouble() * (quantity ?: 1) })
    commonData.add("currencyCode", "NZD")
    commonData.add("_garvatia", twCustomData)

    return commonData
}

/**
 * Maps the items of this [CartInfo] to Adobe Analytics XDM product list item fields
 *
 * @param productCategoryNames optional product category list used for the category levels
 */
fun CartInfo.toAdobeAnalyticsProductXdm(productCategoryNames: List<Category>?): List<Map<String, Any?>>? {
    val f2Displayed = this.cartItems?.map { item ->
        val twCustomData: MutableMap<String, Any?> = mutableMapOf()
        twCustomData.add("price", item.unitPrice?.toDouble())
        twCustomData.add("brand", item.brandDescription)
        twCustomData.add("category", item.getCategoryIdPipeSeparated())
        twCustomData.add("marketplaceProduct", item.isMarketPlace)
        twCustomData.add("marketplaceVendor", if (item.isMarketPlace) item.vendorName else null)
        twCustomData.add("productBadges", item.getProductBadgeNamesCommaSeparated())
        val categoryLevelMap = item.getCategoryLevelMap(productCategoryNames.orEmpty(), false)
        for (index in 0..6) {
            twCustomData.add("productCategoryLevel${index + 1}", categoryLevelMap[index])
        }
        twCustomData.add("productChannelType", item.getProductChannelType())
        twCustomData.add("productColor", item.colourDescription)
        twCustomData.add("productColorRefinement", item.refinementColour)
        // The fallback promise is the cart's deliveryPromise, not the item's.
        twCustomData.add("productDeliveryPromise", if (item.isSoldOut) null else item.deliveryTime?.takeIf { it.isNotBlank() } ?: deliveryPromise?.promise)
        twCustomData.add("productEAN", item.productBarcode)
        twCustomData.add("productMerchandiseCategory", item.subClassId)
        twCustomData.add("productOnlineStockStatus", item.getOnlineStockStatusText())
        twCustomData.add("productSize", item.sizeAttribute)
        twCustomData.add("productThenPrice", item.priceInfo?.wasPrice?.toDouble())
        twCustomData.add("promotionCallOutMessage", item.getPromotionNamesCommaSeparated())
        twCustomData.add("variationProductId", item.masterProductId)
        twCustomData.add("variationGroupId", item.variantGroupId)
        twCustomData.add("productRating", item.rating)
        // Every item gets the same cart-level method, with the delivery shipment preferred over
        // click and collect.
        twCustomData.add("productFulfilmentMethod", firstDeliveryShipment?.method ?: firstClickAndCollectShipment?.method)

        val commonData: MutableMap<String, Any?> = mutableMapOf()
        commonData.add("SKU", item.productId)
        commonData.add("name", item.productName)
        commonData.add("quantity", item.quantity)
        // For example, a unit price of 12.5 with quantity 3 gives 37.5.
        commonData.add("priceTotal", item.unitPrice?.let { it.toDouble() * item.quantity })
        commonData.add("currencyCode", "NZD")
        commonData.add("_garvatia", twCustomData)
        return@map commonData
    }

    return f2Displayed
}

/**
 * Maps this [CartInfo] to Adobe Analytics XDM commerce fields
 *
 * @param transactionId ID of the purchase
 * @param isGuestCheckout true for guest checkout, false for returning shopper
 */
@Suppress("LocalVariableName")
fun CartInfo.toAdobeAnalyticsCommerceXdm(transactionId: String, isGuestCheckout: Boolean): Map<String, Any?> {
    // purchases.value is always 1, whatever the cart contents.
    val sOption = 1

    /**
     * Delivery cost
     */
    val f1Displayed = mutableMapOf<String, Any?>().apply {
        add("shippingAmount", totalDeliveryCost)
    }

    /**
     * Purchase with its transaction ID
     */
    val f3Displayed = mutableMapOf<String, Any?>()
    f3Displayed.add("value", sOption)
    f3Displayed.add("id", transactionId)
    val twCustomData = mutableMapOf<String, Any?>().apply {
        add("payments", paymentInfo?.map { item ->
            return@map mutableMapOf<String, Any?>().apply {
                add("paymentType", item.paymentMethodId)
                add("paymentAmount", item.amount?.toDouble())
            }
        } ?: emptyList<Map<String, Any?>>())
        add("deliveryType", shipmentType)
        add("isGuestCheckout", isGuestCheckout)
        // This is absent when cartItems is null and 0 for an empty list.
        add("itemsQuantity", cartItems?.sumOf { it.quantity })
        add("marketclubOffer", null)
        // This falls back to 0.0 when priceInfo is null.
        add("totalAmount", priceInfo?.let { it.total.toDouble() } ?: 0.0)
        // Blank or null codes are filtered out first, so the non-null assertion cannot fail. An
        // empty array is still added.
        add("coupon", coupons?.filter { it.couponCode.isNullOrBlank().not() }?.map { it.couponCode!! }?.toTypedArray())
        add("discountAmount", orderDiscount)
        add("tax", gst)
        add("orderId", transactionId)
    }
    f3Displayed.add("_garvatia", twCustomData)

    return mapOf(
        "shipping" to f1Displayed,
        "purchases" to f3Displayed,
    )
}
