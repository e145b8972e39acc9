/*
 * Models one product from a middleware response, decoded by Moshi from the JSON keys named in each
 * @Json annotation. Every field is mutable and has a default, so a key missing from the JSON
 * leaves that default in place. Product sets nest further Product instances in setProducts. The
 * computed properties read these fields: productBadge reorders productBadges before picking one,
 * singleImage chooses and repairs an image URL, and debugInformation and toString render text
 * summaries.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.StockAvailability
import com.drateza.middleware.utils.Utils

/**
 * The class is open and branches is open too, so subclasses can override the branch stock list.
 * The JSON key isMaster is read into isMasterProduct.
 */
@JsonClass(generateAdapter = true)
open class Product(

    @Json(name = "productId")
    var productId: String = "",

    @Json(name = "productKey")
    var productKey: Int = 0,

    @Json(name = "productBarcode")
    var productBarcode: String? = null,

    @Json(name = "itemKey")
    var itemKey: Int = 0,

    @Json(name = "isMaster")
    var isMasterProduct: Boolean = false,

    @Json(name = "productName")
    var productName: String? = null,

    @Json(name = "productDescription")
    var productDescription: String? = null,

    @Json(name = "priceInfo")
    var priceInfo: ProductPriceInfo = ProductPriceInfo.`default`,

    @Json(name = "inventory")
    var inventory: Inventory? = null,

    @Json(name = "colourAttribute")
    var colourAttribute: String? = null,

    @Json(name = "colourDescription")
    var colourDescription: String? = null,

    @Json(name = "refinementColour")
    var refinementColour: String? = null,

    @Json(name = "sizeAttribute")
    var sizeAttribute: String? = null,

    @Json(name = "sizeDescription")
    var sizeDescription: String? = null,

    @Json(name = "features")
    var features: String? = null,

    @Json(name = "productIcons")
    var productIcons: List<ProductBadge>? = null,

    @Json(name = "productBadges")
    var productBadges: List<ProductBadge>? = null,

    @Json(name = "promotions")
    var promotions: List<Promotion>? = null,

    @Json(name = "associationBadge")
    var associationBadge: Badge? = null,

    @Json(name = "soldOnline")
    var soldOnline: String? = null,

    @Json(name = "selected")
    var selected: Boolean = false,

    @Json(name = "hasSizingChart")
    var hasSizingChart: Boolean = false,

    @Json(name = "sizeChartURL")
    var sizeChartURL: String? = null,

    @Json(name = "rating")
    var rating: Float? = null,

    @Json(name = "reviewCount")
    var reviewCount: Int? = null,

    @Json(name = "partPayRestricted")
    var partPayRestricted: String? = null,

    @Json(name = "brandCode")
    var brandCode: String? = null,

    @Json(name = "brandDescription")
    var brandDescription: String? = null,

    @Json(name = "categoryId")
    var categoryId: String? = null,

    @Json(name = "categoryHierarchy")
    var categoryHierarchy: List<CategoryHierarchy>? = null,

    @Json(name = "productImageUrl")
    var productImageUrl: String? = null,

    @Json(name = "imageUrls")
    var imageUrls: List<String>? = null,

    @Json(name = "updatedOn")
    var updatedOn: Long? = null,

    @Json(name = "potentialEarn")
    var potentialEarn: Double? = null,

    @Json(name = "productSet")
    var productSet: Boolean = false,

    @Json(name = "setProducts")
    var setProducts: List<Product>? = null,

    @Json(name = "productSetListPrice")
    var productSetListPrice: Float? = null,

    @Json(name = "masterProductId")
    var masterProductId: String? = null,

    @Json(name = "variantGroupId")
    var variantGroupId: String? = null,

    @Json(name = "subClassId")
    var subClassId: String? = null,

    @Json(name = "branches")
    open var branches: List<StockAvailability>? = null,

    @Json(name = "deliveryTime")
    var deliveryTime: String? = null,

    @Json(name = "isMarketPlace")
    var isMarketPlace: Boolean = false,

    @Json(name = "vendorName")
    var vendorName: String? = null,

    @Json(name = "vendorCountryCode")
    var vendorCountryCode: String? = null,

    @Json(name = "vendorCountryName")
    var vendorCountryName: String? = null,
) {
    // Declared outside the constructor, so no constructor argument sets it and it starts as null
    // on each new instance.
    var searchAttributionToken: String? = null

    // Reading this property has a side effect: it first reorders productBadges and replaces that
    // list, then returns the first badge, or null when the list is null or empty. For badges with
    // orders 3, none and 1 it returns the badge without a definition.
    val productBadge: ProductBadge?
        get() {
            sortPromoBadges()

            return productBadges?.getOrNull(0)
        }

    // Orders badges by their definition's order; badges without a definition come first.
    private fun sortPromoBadges() {
        productBadges?.let {
            // Null badges and badges without a definition go first, and other badges are compared
            // by subtracting their definition orders, so orders 3 and 1 become 1 and 3. sortedWith
            // is stable, so ties keep their original sequence, and the sorted result is wrapped in
            // a new ArrayList that replaces productBadges.
            productBadges = ArrayList(it.sortedWith { badge1, badge2 ->
                when {
                    (badge1?.definition == null && badge2?.definition == null) -> 0
                    (badge1?.definition == null) -> -1
                    (badge2?.definition == null) -> 1
                    else -> badge1!!.definition!!.order - badge2!!.definition!!.order
                }
            })
        }
    }

    val singleImage: String?
        get() {
            // Only a null productImageUrl falls through to the first imageUrls entry, so an empty
            // string is kept. When both are absent, a null or empty imageUrls gives null and
            // Utils.fixImageUrl is not called.
            val url = productImageUrl ?: imageUrls?.getOrNull(0)

            return url?.let { Utils.fixImageUrl(it) }
        }

    val debugInformation: String
        get() {
            // Absent inventory or promotions print as null, and promotions without a
            // dealDescription are dropped from the listed descriptions.
            return "productId = $productId " +
                "\n masterProductId = $masterProductId " +
                "\n categoryId = $categoryId " +
                "\n itemKey = $itemKey " +
                "\n barcode = $productBarcode " +
                "\n stock available = ${inventory?.available} " +
                "\n can preorder = ${inventory?.preorderable} " +
                "\n stock on hand = ${inventory?.stockOnHand} " +
                "\n max order quantity = ${inventory?.maxOrderQuantity}" +
                "\n promotion(s) = ${promotions?.mapNotNull { it.dealDescription }}"
        }

    // Shows only id and name, such as 123 | Shirt, and a null name prints as null.
    override fun toString(): String {
        return "$productId | $productName"
    }
}
