/*
 * Holds a summary of a product, read from JSON through Moshi's generated adapter and passed
 * between Android components as a Parcelable. The constructor parameters carry the JSON fields.
 * The body derives display values from them: image, badge, price per unit, stock and category.
 * Several getters branch on the runtime subtype of the instance. writeToParcel and
 * CREATOR.createFromParcel share a fixed field order, so any change must be made in both at the
 * same position. The companion converts to and from Product by writing one type to JSON and
 * reading it back as the other, so matching JSON key names decide which values carry over.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.extensions.isDayBeforePreOrderDate
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.product.Badge
import com.drateza.middleware.models.response.product.Inventory
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.product.ProductBadge
import com.drateza.middleware.models.response.product.ProductPriceInfo
import com.drateza.middleware.models.response.product.Promotion
import com.drateza.middleware.models.response.product.Variant
import com.drateza.middleware.moshi.MoshiHelper
import com.drateza.middleware.utils.Utils
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import timber.log.Timber
import kotlinx.parcelize.parcelableCreator

/**
 * Each parameter maps to the JSON key in its annotation, and the default is used when the key is
 * absent. notificationKeyId, isNotificationClicked and isInCompareTray have no annotation, so
 * Moshi uses their property names. The class is open, and getters such as value, badgeLabel and
 * unitPrice check for subtypes with is and as?.
 */
@JsonClass(generateAdapter = true)
open class ItemGist(
    @Json(name = "productId") open var productId: String = "",
    @Json(name = "productKey") var productKey: Int = 0,
    @Json(name = "itemKey") var itemKey: Int = 0,
    @property:Json(name = "isMaster") var isMasterProduct: Boolean = false,
    @Json(name = "productName") open var productName: String? = null,
    @Json(name = "productDescription") var productDescription: String? = null,
    @Json(name = "deliveryTime") var deliveryTime: String? = null,
    @Json(name = "priceInfo") var priceInfo: ProductPriceInfo? = null,
    @Json(name = "inventory") var inventory: Inventory? = null,
    @Json(name = "colourAttribute") var colourAttribute: String? = null,
    @Json(name = "colourDescription") var colourDescription: String? = null,
    @Json(name = "refinementColour") var refinementColour: String? = null,
    @Json(name = "sizeAttribute") var sizeAttribute: String? = null,
    @Json(name = "sizeDescription") var sizeDescription: String? = null,
    @Json(name = "features") var features: String? = null,
    @Json(name = "productIcons") var productIcons: ArrayList<ProductBadge>? = null,
    @Json(name = "productBadges") var productBadges: ArrayList<ProductBadge>? = null,
    @Json(name = "promotions") var promotions: ArrayList<Promotion>? = null,
    @Json(name = "associationBadge") var associationBadge: Badge? = null,
    @Json(name = "soldOnline") var soldOnline: String? = null,
    @Json(name = "selected") var selected: Boolean = false,
    @Json(name = "hasSizingChart") var hasSizingChart: Boolean = false,
    @Json(name = "sizeChartURL") var sizeChartURL: String? = null,
    @Json(name = "rating") var rating: Float? = null,
    @Json(name = "reviewCount") var reviewCount: Int? = null,
    @Json(name = "ratings") var ratings: Ratings? = null,
    @Json(name = "partPayRestricted") var partPayRestricted: String? = null,
    @Json(name = "afterPayRestricted") var afterPayRestricted: String? = null,
    @Json(name = "giftCardRestricted") var giftCardRestricted: String? = null,
    @Json(name = "brandCode") var brandCode: String? = null,
    @Json(name = "brandDescription") var brandDescription: String? = null,
    @Json(name = "categoryId") var categoryId: String? = null,
    @Json(name = "categoryHierarchy") var categoryHierarchy: List<Category>? = null,
    @Json(name = "productImageUrl") open var productImageUrl: String? = null,
    @Json(name = "imageUrls") var imageUrls: ArrayList<String>? = null,
    @Json(name = "lastViewedTimeStamp") var lastViewedTimeStamp: Long? = null,
    @Json(name = "updatedOn") var updatedOn: Long? = null,
    @Json(name = "nowCheaperLastViewedTimeStamp") var nowCheaperLastViewedTimeStamp: Long? = null,
    @Json(name = "nowCheaperLastViewedPriceInfo") var nowCheaperLastViewedPriceInfo: ProductPriceInfo? = null,
    @Json(name = "show") var show: Boolean = false,
    @Json(name = "rank") var rank: Int? = null,
    @Json(name = "wishlistShow") var wishlistShow: Boolean = false,
    @Json(name = "wishlistLastViewedTimeStamp") var wishlistLastViewedTimeStamp: Long? = null,
    @Json(name = "wishlistLastViewedPriceInfo") var wishlistLastViewedPriceInfo: ProductPriceInfo? = null,
    @Json(name = "wishlistLastPriceDropTimeStamp") var wishlistLastPriceDropTimeStamp: Long? = null,
    @Json(name = "isLiked") var isLiked: Boolean = false,
    @Json(name = "dyWidgetId") var dyWidgetId: String? = null,
    @Json(name = "masterProductId") var masterProductId: String? = null,
    @Json(name = "productSet") var productSet: Boolean = false,
    @Json(name = "variants") var variants: ArrayList<Variant>? = null,
    @Json(name = "shippingSize") var shippingSize: String? = null,
    @Json(name = "subClassId") var subClassId: String? = null,
    @Json(name = "mdmProductId") var mdmProductId: String? = null,
    @Json(name = "branches") open var branches: List<StockAvailability>? = null,
    @Json(name = "variantGroupId") var variantGroupId: String? = null,
    @Json(name = "manufacturerSku") var manufacturerSku: String? = null,
    @Json(name = "manufacturerWarranty") var manufacturerWarranty: Int? = null,
    @Json(name = "featureList") var featureList: List<String>? = null,
    @Json(name = "warrantyProducts") var warrantyProducts: List<WarrantyProduct>? = null,
    @Json(name = "warrantyLine") var warrantyLine: WarrantyProduct? = null,
    @Json(name = "isDigital") var isDigital: Boolean = false,
    @Json(name = "isGiftcard") var isGiftcard: Boolean = false,
    var notificationKeyId: Int? = null,
    var isNotificationClicked: Boolean = false,
    var isInCompareTray: Boolean = false,
    @Json(name = "isMarketPlace") var isMarketPlace: Boolean = false,
    @Json(name = "vendorName") var vendorName: String? = null,
    @Json(name = "vendorCountryCode") var vendorCountryCode: String? = null,
    @Json(name = "vendorCountryName") var vendorCountryName: String? = null,
    @Json(name = "deliveryPromise") var deliveryPromise: DeliveryPromise? = null,
    @Json(name = "shippingConfig") var shippingConfig: ShippingConfig? = null,
    @Json(name = "isOversized") var isOversized: Boolean = false,
) : Parcelable {

    // True only when masterProductId is neither null nor empty, so an empty string counts as
    // having no master product.
    val hasMasterProduct: Boolean
        get() = !masterProductId.isNullOrEmpty()

    // Declared in the body rather than the constructor, so writeToParcel never writes it and an
    // instance rebuilt from a parcel has it null.
    var searchAttributionToken: String? = null

    // Like searchAttributionToken, this is not part of the parcel format and is lost after a
    // parcel round trip.
    var visibleImageUrl: String? = null

    val singleImage: String?
        get() {
            // productImageUrl wins when non-null. Otherwise the first entry of imageUrls is used,
            // and the result is null when both are missing or the list is empty.
            val imagePath = this.productImageUrl ?: this.imageUrls?.getOrNull(0)
            // The path is passed through Utils.fixImageUrl only when one was found, so a null
            // never reaches that call.
            return imagePath?.let { Utils.fixImageUrl(it) }
        }

    val badgeLabel: String?
        get() {
            // For a ProductDetails, the badge of selectedProductOption is used when one is set,
            // and the instance's own badge otherwise. All other types use their own productBadge.
            val badge = when (this) {
                is ProductDetails -> {
                    (selectedProductOption ?: this).productBadge
                }
                else -> this.productBadge
            }

            // The label comes from whichever badge sorts first, so it depends on the definition
            // order used in sortPromoBadges.
            return badge?.label
        }

    val productBadge: ProductBadge?
        get() {
            // Every read sorts first and then reassigns productBadges to a new ArrayList. Reading
            // this getter therefore reorders the stored list, and that order is what equals
            // compares and writeToParcel writes.
            sortPromoBadges()
            return this.productBadges?.getOrNull(0)
        }

    // A null value counts as sold online, as do the exact values "O" and "Y". This match is
    // case-sensitive, so "y" returns false.
    fun isSoldOnline(): Boolean {
        return when (soldOnline) {
            null, "O", "Y" -> true
            else -> false
        }
    }

    // Only "O", in either case, means not sold in store. Null and every other value return true,
    // so a null soldOnline is both sold online and sold in store.
    fun isSoldInStore(): Boolean {
        return !"O".equals(soldOnline, true)
    }

    // Falls back to 0 when no inventory was supplied.
    val maxOrderQuantity: Int
        get() = inventory?.maxOrderQuantity ?: 0

    // Without inventory, isAvailable is false, so an item with no inventory data reports as sold
    // out.
    val isSoldOut
        get() = !isAvailable

    // Comparing with == true maps both a null inventory and a null available flag to false.
    val isAvailable: Boolean
        get() = inventory?.available == true

    // The infix and does not short-circuit, so isDayBeforePreOrderDate() runs even when the
    // inventory is not preorderable. The result is true only when preorderable is true and that
    // check is false.
    val isPreorderable: Boolean
        get() = (inventory?.preorderable == true) and !isDayBeforePreOrderDate()

    // A ProductSet uses only productSetListPrice. A ProductDetails prefers productSetListPrice and
    // falls back to the priceInfo price. Any other type uses priceInfo. Whatever is still null
    // becomes 0f.
    val value: Float
        get() = when (this) {
            is ProductSet -> productSetListPrice
            is ProductDetails -> productSetListPrice ?: priceInfo?.price
            else -> priceInfo?.price
        } ?: 0f

    // Returns value divided by quantity, cut to two decimals. The quantity is taken from a
    // CartItem, then a WarrantyProduct, then defaults to 1.
    val unitPrice: Float?
        get() {
            // A CartItem whose quantity is null falls through to the WarrantyProduct check and
            // then to 1, and the same holds for any other type.
            val quantity = (this as? CartItem)?.quantity ?: (this as? WarrantyProduct)?.quantity
            ?: 1
            // A quantity of zero or less returns null instead of dividing. For example, a value of
            // 10.0 with quantity 3 gives 3.333…, which RoundingMode.DOWN cuts to 3.33. The value
            // goes through toString first, so a float such as 10.99 becomes exactly 10.99 rather
            // than its long binary expansion.
            return if (quantity > 0) {
                (BigDecimal(this.value.toString()).divide(
                    BigDecimal.valueOf(quantity.toLong()),
                    MathContext.DECIMAL64
                )).setScale(2, RoundingMode.DOWN)?.toFloat()
            } else null
        }

    // Badges without a definition go first, the rest by their definition order
    private fun sortPromoBadges() {
        // sortedWith is stable, so badges that compare equal keep their received order. The result
        // is copied back into an ArrayList so the property type stays the same.
        productBadges = productBadges?.sortedWith { a, b ->
            when {
                // When neither badge has a definition, the comparator returns 0 and their order is
                // preserved.
                a?.definition == null && b?.definition == null -> 0
                // A badge without a definition sorts before any badge with one. For example,
                // orders [5, none, 2] become [none, 2, 5].
                a?.definition == null -> -1
                // This is the mirror case of the line above, so a defined badge goes after an
                // undefined one.
                b?.definition == null -> 1
                else -> a.definition!!.order - b.definition!!.order
            }
        }?.let { ArrayList(it) }
    }

    // Falls back to the longest category id in the hierarchy
    val catId: String?
        get() = this.categoryId ?: (this.categoryHierarchy
            ?: listOf()).let { list ->
            var longCategory: String? = null
            // This runs only when categoryId is null. An empty string in categoryId is returned as
            // it stands and never reaches this loop.
            list.forEach {
                // A null id is treated as empty, so it can never be longer than the current best
                // and is never chosen.
                val current = it.categoryId ?: ""
                val longest = longCategory ?: ""
                // The strict > means that among ids of equal length, the first one met in the
                // hierarchy is kept. For example, ["12", "1234", "5678"] yields "1234".
                if (current.length > longest.length) longCategory = it.categoryId
            }

            // Null when the hierarchy is null, empty, or holds only null or empty ids.
            longCategory
        }

    fun hasBadges(): Boolean {
        // A null list and an empty list both give false.
        return this.productBadges?.isNotEmpty() ?: false
    }

    fun hasFireSafe1(): Boolean {
        // Matches an icon id against this literal, ignoring case.
        return hasIconWithId("FIRESAFE 1")
    }

    fun hasFireSafe2(): Boolean {
        return hasIconWithId("FIRESAFE 2")
    }

    // Shared lookup for the fire-safety checks. It returns false when productIcons is null and
    // otherwise uses any over the list.
    private fun hasIconWithId(id: String): Boolean {
        return this.productIcons?.any { it.id.equals(id, true) } ?: false
    }

    // Like hasBadges, a null promotions list counts as no promotions.
    fun hasPromotion(): Boolean {
        return this.promotions?.isNotEmpty() ?: false
    }

    // Two items are equal only when they have the exact same runtime class and seven fields match:
    // id, price, colour, size, sold-online flag, badges and promotions.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a plain ItemGist, even when
        // all compared fields match.
        if (javaClass != other?.javaClass) return false

        other as ItemGist

        if (productId != other.productId) return false
        if (priceInfo != other.priceInfo) return false
        if (colourAttribute != other.colourAttribute) return false
        if (sizeAttribute != other.sizeAttribute) return false
        if (soldOnline != other.soldOnline) return false
        // List equality depends on element order, so reading productBadge, which sorts the list,
        // can change the result of this comparison.
        if (productBadges != other.productBadges) return false
        if (promotions != other.promotions) return false

        return true
    }

    // Combines productId, productName, priceInfo and colourAttribute with the usual multiplier of
    // 31, and null fields add 0.
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + (productName?.hashCode() ?: 0)
        result = 31 * result + (priceInfo?.hashCode() ?: 0)
        result = 31 * result + (colourAttribute?.hashCode() ?: 0)
        return result
    }

    // Prints only a subset of fields: identity, price, colour, size, the now-cheaper pair, and the
    // show and rank flags.
    override fun toString(): String {
        return "ItemGist(productId='$productId', productName=$productName," +
            " priceInfo=$priceInfo, colourAttribute=$colourAttribute," +
            " nowCheaperLastViewedTimeStamp=$nowCheaperLastViewedTimeStamp," +
            "nowCheaperLastViewedPriceInfo=$nowCheaperLastViewedPriceInfo, " +
            " sizeAttribute=$sizeAttribute, show=${this.show}, rank=${this.rank})"
    }

    // Shows categoryId when present, and otherwise the whole categoryHierarchy list, or null.
    val debugInformation: String
        get() {
            return "ProductId = $productId" + " \n " +
                "CategoryId = ${categoryId
                    ?: categoryHierarchy}" + " \n"
        }

    // Returning 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Fields are written in constructor order. A nullable object or number is preceded by an int
    // marker, 0 for null and 1 for present, and then its payload. Booleans are written as 1 or 0.
    // CREATOR reads the same sequence, so any field added, removed or reordered here must change
    // there too.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeInt(productKey)
        parcel.writeInt(itemKey)
        parcel.writeInt(if (isMasterProduct) 1 else 0)
        parcel.writeString(productName)
        parcel.writeString(productDescription)
        parcel.writeString(deliveryTime)
        if (priceInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its fields inline rather than through writeParcelable, so
            // the reader must call that type's CREATOR directly at this exact point.
            priceInfo?.writeToParcel(parcel, flags)
        }
        if (inventory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            inventory?.writeToParcel(parcel, flags)
        }
        parcel.writeString(colourAttribute)
        parcel.writeString(colourDescription)
        parcel.writeString(refinementColour)
        parcel.writeString(sizeAttribute)
        parcel.writeString(sizeDescription)
        parcel.writeString(features)
        if (productIcons == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The element count goes before the elements so the reader's repeat knows how many to
            // read. An empty list writes marker 1 and count 0, which reads back as an empty list
            // rather than null.
            parcel.writeInt(productIcons!!.size)
            for (i in productIcons!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (productBadges == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productBadges!!.size)
            for (i in productBadges!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (promotions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(promotions!!.size)
            for (i in promotions!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (associationBadge == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            associationBadge?.writeToParcel(parcel, flags)
        }
        parcel.writeString(soldOnline)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeInt(if (hasSizingChart) 1 else 0)
        parcel.writeString(sizeChartURL)
        if (rating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The marker has already said the value is present, so exactly one float follows. The
            // let only satisfies the nullable type.
            rating?.let {
                parcel.writeFloat(it)
            }
        }
        if (reviewCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            reviewCount?.let {
                parcel.writeInt(it)
            }
        }
        if (ratings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ratings?.writeToParcel(parcel, flags)
        }
        parcel.writeString(partPayRestricted)
        parcel.writeString(afterPayRestricted)
        parcel.writeString(giftCardRestricted)
        parcel.writeString(brandCode)
        parcel.writeString(brandDescription)
        parcel.writeString(categoryId)
        if (categoryHierarchy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(categoryHierarchy!!.size)
            for (i in categoryHierarchy!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(productImageUrl)
        // writeStringList records null on its own, so no marker int is written here.
        // createStringArrayList in CREATOR reads it back in matching form.
        parcel.writeStringList(imageUrls)
        if (lastViewedTimeStamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lastViewedTimeStamp?.let {
                parcel.writeLong(it)
            }
        }
        if (updatedOn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            updatedOn?.let {
                parcel.writeLong(it)
            }
        }

        // The price-drop tracking fields follow the same marker-then-value pattern as the other
        // nullable numbers and objects.
        if (nowCheaperLastViewedTimeStamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nowCheaperLastViewedTimeStamp?.let {
                parcel.writeLong(it)
            }
        }
        if (nowCheaperLastViewedPriceInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nowCheaperLastViewedPriceInfo?.writeToParcel(parcel, flags)
        }
        // show is written before rank, and CREATOR reads them in that order.
        parcel.writeInt(if (show) 1 else 0)
        if (rank == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rank?.let {
                parcel.writeInt(it)
            }
        }
        parcel.writeInt(if (wishlistShow) 1 else 0)
        if (wishlistLastViewedTimeStamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wishlistLastViewedTimeStamp?.let {
                parcel.writeLong(it)
            }
        }
        if (wishlistLastViewedPriceInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wishlistLastViewedPriceInfo?.writeToParcel(parcel, flags)
        }
        if (wishlistLastPriceDropTimeStamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wishlistLastPriceDropTimeStamp?.let {
                parcel.writeLong(it)
            }
        }
        parcel.writeInt(if (isLiked) 1 else 0)
        parcel.writeString(dyWidgetId)
        parcel.writeString(masterProductId)
        parcel.writeInt(if (productSet) 1 else 0)
        if (variants == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(variants!!.size)
            for (i in variants!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(shippingSize)
        parcel.writeString(subClassId)
        parcel.writeString(mdmProductId)
        // Branches are written as marker, count and elements, the same as the other object lists.
        if (branches == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(branches!!.size)
            for (i in branches!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(variantGroupId)
        parcel.writeString(manufacturerSku)
        if (manufacturerWarranty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            manufacturerWarranty?.let {
                parcel.writeInt(it)
            }
        }
        // Like imageUrls, this list relies on writeStringList's own null handling and has no
        // marker.
        parcel.writeStringList(featureList)
        if (warrantyProducts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(warrantyProducts!!.size)
            for (i in warrantyProducts!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (warrantyLine == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            warrantyLine?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isDigital) 1 else 0)
        parcel.writeInt(if (isGiftcard) 1 else 0)
        // Although these local fields have no JSON annotation, they are part of the parcel, so
        // notification and compare-tray state survives passing the item between components.
        if (notificationKeyId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            notificationKeyId?.let {
                parcel.writeInt(it)
            }
        }
        parcel.writeInt(if (isNotificationClicked) 1 else 0)
        parcel.writeInt(if (isInCompareTray) 1 else 0)
        parcel.writeInt(if (isMarketPlace) 1 else 0)
        parcel.writeString(vendorName)
        parcel.writeString(vendorCountryCode)
        parcel.writeString(vendorCountryName)
        if (deliveryPromise == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryPromise?.writeToParcel(parcel, flags)
        }
        if (shippingConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            shippingConfig?.writeToParcel(parcel, flags)
        }
        // This is the last field written. CREATOR ends with the same read, and a new field must be
        // added to both lists at matching positions.
        parcel.writeInt(if (isOversized) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemGist> {
            // Reads must follow the write order in writeToParcel exactly. Each marker int is read
            // first and decides whether the value that follows is read or null is used.
            override fun createFromParcel(parcel: Parcel): ItemGist {
                return ItemGist(
                    productId = parcel.readString()!!,
                    productKey = parcel.readInt(),
                    itemKey = parcel.readInt(),
                    isMasterProduct = parcel.readInt() != 0,
                    productName = parcel.readString(),
                    productDescription = parcel.readString(),
                    deliveryTime = parcel.readString(),
                    priceInfo = if (parcel.readInt() == 0) null else ProductPriceInfo.CREATOR.createFromParcel(
                        parcel
                    ),
                    inventory = if (parcel.readInt() == 0) null else Inventory.CREATOR.createFromParcel(
                        parcel
                    ),
                    colourAttribute = parcel.readString(),
                    colourDescription = parcel.readString(),
                    refinementColour = parcel.readString(),
                    sizeAttribute = parcel.readString(),
                    sizeDescription = parcel.readString(),
                    features = parcel.readString(),
                    productIcons = if (parcel.readInt() == 0) {
                        // A 0 marker means the list was null and no count follows.
                        null
                    } else {
                        // Otherwise the count is read next, then that many badges, each built
                        // through the kotlinx.parcelize creator for the element type.
                        ArrayList<ProductBadge>().apply {
                            repeat(parcel.readInt()) { i ->
                                add(parcelableCreator<ProductBadge>().createFromParcel(parcel))
                            }
                        }
                    },
                    productBadges = if (parcel.readInt() == 0) {
                        null
                    } else {
                        ArrayList<ProductBadge>().apply {
                            repeat(parcel.readInt()) { i ->
                                add(parcelableCreator<ProductBadge>().createFromParcel(parcel))
                            }
                        }
                    },
                    promotions = if (parcel.readInt() == 0) {
                        null
                    } else {
                        ArrayList<Promotion>().apply {
                            repeat(parcel.readInt()) { i ->
                                add(parcelableCreator<Promotion>().createFromParcel(parcel))
                            }
                        }
                    },
                    associationBadge = if (parcel.readInt() == 0) null else Badge.CREATOR.createFromParcel(
                        parcel
                    ),
                    soldOnline = parcel.readString(),
                    selected = parcel.readInt() != 0,
                    hasSizingChart = parcel.readInt() != 0,
                    sizeChartURL = parcel.readString(),
                    rating = if (parcel.readInt() == 0) null else parcel.readFloat(),
                    reviewCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    ratings = if (parcel.readInt() == 0) {
                        // The ratings marker was 0, so nothing else is consumed for this field.
                        null
                    } else {
                        // parcelableCreator obtains the CREATOR of Ratings, which must read
                        // exactly the bytes that Ratings.writeToParcel wrote.
                        parcelableCreator<Ratings>().createFromParcel(parcel)
                    },
                    partPayRestricted = parcel.readString(),
                    afterPayRestricted = parcel.readString(),
                    giftCardRestricted = parcel.readString(),
                    brandCode = parcel.readString(),
                    brandDescription = parcel.readString(),
                    categoryId = parcel.readString(),
                    categoryHierarchy = if (parcel.readInt() == 0) null else ArrayList<Category>().apply {
                        // The count is read only after the marker showed the hierarchy was
                        // present, matching the marker, size and elements written by
                        // writeToParcel.
                        repeat(parcel.readInt()) { i ->
                            add(Category.CREATOR.createFromParcel(parcel))
                        }
                    },
                    productImageUrl = parcel.readString(),
                    imageUrls = parcel.createStringArrayList(),
                    lastViewedTimeStamp = if (parcel.readInt() == 0) null else parcel.readLong(),
                    updatedOn = if (parcel.readInt() == 0) null else parcel.readLong(),
                    nowCheaperLastViewedTimeStamp = if (parcel.readInt() == 0) null else parcel.readLong(),
                    nowCheaperLastViewedPriceInfo = if (parcel.readInt() == 0) null else ProductPriceInfo.CREATOR.createFromParcel(
                        parcel
                    ),
                    show = parcel.readInt() != 0,
                    rank = if (parcel.readInt() == 0) null else parcel.readInt(),
                    wishlistShow = parcel.readInt() != 0,
                    wishlistLastViewedTimeStamp = if (parcel.readInt() == 0) null else parcel.readLong(),
                    wishlistLastViewedPriceInfo = if (parcel.readInt() == 0) null else ProductPriceInfo.CREATOR.createFromParcel(
                        parcel
                    ),
                    wishlistLastPriceDropTimeStamp = if (parcel.readInt() == 0) null else parcel.readLong(),
                    isLiked = parcel.readInt() != 0,
                    dyWidgetId = parcel.readString(),
                    masterProductId = parcel.readString(),
                    productSet = parcel.readInt() != 0,
                    variants = if (parcel.readInt() == 0) null else ArrayList<Variant>().apply {
                        // Variants are rebuilt in their written order, one creator call per
                        // counted element.
                        repeat(parcel.readInt()) { i ->
                            add(parcelableCreator<Variant>().createFromParcel(parcel))
                        }
                    },
                    shippingSize = parcel.readString(),
                    subClassId = parcel.readString(),
                    mdmProductId = parcel.readString(),
                    branches = if (parcel.readInt() == 0) null else ArrayList<StockAvailability>().apply {
                        // Branch entries use the StockAvailability creator in the same
                        // count-driven loop.
                        repeat(parcel.readInt()) { i ->
                            add(parcelableCreator<StockAvailability>().createFromParcel(parcel))
                        }
                    },
                    variantGroupId = parcel.readString(),
                    manufacturerSku = parcel.readString(),
                    manufacturerWarranty = if (parcel.readInt() == 0) null else parcel.readInt(),
                    featureList = parcel.createStringArrayList(),
                    warrantyProducts = if (parcel.readInt() == 0) null else ArrayList<WarrantyProduct>().apply {
                        // The warranty list and the single warrantyLine both use the
                        // WarrantyProduct creator, read in that order.
                        repeat(parcel.readInt()) { i ->
                            add(parcelableCreator<WarrantyProduct>().createFromParcel(parcel))
                        }
                    },
                    warrantyLine = if (parcel.readInt() == 0) null else parcelableCreator<WarrantyProduct>().createFromParcel(
                        parcel
                    ),
                    isDigital = parcel.readInt() != 0,
                    isGiftcard = parcel.readInt() != 0,
                    notificationKeyId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    isNotificationClicked = parcel.readInt() != 0,
                    isInCompareTray = parcel.readInt() != 0,
                    isMarketPlace = parcel.readInt() != 0,
                    vendorName = parcel.readString(),
                    vendorCountryCode = parcel.readString(),
                    vendorCountryName = parcel.readString(),
                    deliveryPromise = if (parcel.readInt() == 0) null else DeliveryPromise.CREATOR.createFromParcel(
                        parcel
                    ),
                    shippingConfig = if (parcel.readInt() == 0) null else ShippingConfig.CREATOR.createFromParcel(
                        parcel
                    ),
                    isOversized = parcel.readInt() != 0
                )
            }

            // Allocates the typed array that Parcelable.Creator requires for arrays of this class,
            // with every slot null.
            override fun newArray(size: Int): Array<ItemGist?> {
                return arrayOfNulls(size)
            }
        }


        /**
         * Converts by serializing the Product to JSON and parsing it with productGistAdapter.
         * Values carry over only where both types use the same JSON key, and keys the target
         * doesn't know are skipped by Moshi. Any exception is logged through Timber and turned
         * into null, and fromJson itself may also return null.
         */
        fun fromProduct(product: Product): ItemGist? {
            return try {
                val productJsonString = MoshiHelper.productAdapter.toJson(product)
                MoshiHelper.productGistAdapter.fromJson(productJsonString)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }

        /**
         * Goes the other way through JSON. A ProductGist is written with its own adapter so its
         * extra fields reach the JSON, and any other instance uses the base itemGistAdapter. The
         * JSON is then parsed as a Product, and failures are logged and returned as null.
         */
        fun toProduct(itemGist: ItemGist): Product? {
            return try {
                val itemGistJsonString = when (itemGist) {
                    is ProductGist -> MoshiHelper.productGistAdapter.toJson(itemGist)
                    else -> MoshiHelper.itemGistAdapter.toJson(itemGist)
                }
                MoshiHelper.productAdapter.fromJson(itemGistJsonString)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }
    }

}
