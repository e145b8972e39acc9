/*
 * Converts InstagramProduct objects to and from JSON with Moshi. Each JSON key is matched by
 * position in a fixed name table and handed to a per-type delegate adapter, which is fetched from
 * the Moshi instance once, at construction. fromJson reads keys in any order into locals and
 * records which keys were present. It then builds the object from the coordinate argument alone
 * and copies every present value onto the new instance, so absent keys keep the class's own
 * defaults. toJson writes every property back in one fixed order. The only mutable state shared
 * across calls is the cached reflective constructor.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.StockAvailability
import com.drateza.middleware.models.response.product.Badge
import com.drateza.middleware.models.response.product.CategoryHierarchy
import com.drateza.middleware.models.response.product.Inventory
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.product.ProductBadge
import com.drateza.middleware.models.response.product.ProductPriceInfo
import com.drateza.middleware.models.response.product.Promotion
import java.lang.reflect.Constructor

/**
 * One instance can serve many reads and writes: the delegate adapters are final, and the only
 * field that changes after construction is constructorRef.
 */
class InstagramProductJsonAdapter(moshi: Moshi) : JsonAdapter<InstagramProduct>() {
    /**
     * The position of each name here is the branch number in fromJson's when. For example,
     * "brandCode" sits at index 3, so selectName returns 3 and branch 3 reads it. Inserting or
     * reordering a name shifts every later branch. "instagram" is index 0 and feeds the coordinate
     * property. Moshi pre-encodes these names so selectName can match keys without building
     * strings.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("instagram",
        "associationBadge", "branches", "brandCode", "brandDescription", "categoryHierarchy",
        "categoryId", "colourAttribute", "colourDescription", "deliveryTime", "features",
        "hasSizingChart", "imageUrls", "inventory", "isMarketPlace", "isMaster", "itemKey",
        "masterProductId", "partPayRestricted", "potentialEarn", "priceInfo", "productBadges",
        "productBarcode", "productDescription", "productIcons", "productId", "productImageUrl",
        "productKey", "productName", "productSet", "productSetListPrice", "promotions", "rating",
        "reviewCount", "selected", "setProducts", "sizeAttribute", "sizeChartURL",
        "sizeDescription", "soldOnline", "subClassId", "updatedOn", "variantGroupId",
        "vendorCountryCode", "vendorCountryName", "vendorName")

    /**
     * Reads and writes the value under the "instagram" key into the coordinate property. The last
     * argument only names the property in Moshi's error text if no adapter can be built for the
     * type.
     */
    private val nullableInstagramProductCoordinateAdapter: JsonAdapter<InstagramProductCoordinate?> =
        moshi.adapter(InstagramProductCoordinate::class.java, emptySet(), "coordinate")

    private val nullableBadgeAdapter: JsonAdapter<Badge?> =
        moshi.adapter(Badge::class.java, emptySet(), "associationBadge")

    /**
     * List types must be built with Types.newParameterizedType, because List::class.java alone
     * loses the element type Moshi needs to pick an element adapter.
     */
    private val nullableListOfStockAvailabilityAdapter:
        JsonAdapter<List<StockAvailability>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            StockAvailability::class.java), emptySet(), "branches")

    /**
     * Shared by every nullable String property, not only brandCode. The "brandCode" label only
     * affects error text when the adapter is being created.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "brandCode")

    private val nullableListOfCategoryHierarchyAdapter:
        JsonAdapter<List<CategoryHierarchy>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CategoryHierarchy::class.java), emptySet(), "categoryHierarchy")

    /**
     * Shared by the five required Boolean properties: hasSizingChart, isMarketPlace,
     * isMasterProduct, productSet and selected. Each result is still null-checked in fromJson
     * before use.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "hasSizingChart")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "imageUrls")

    private val nullableInventoryAdapter: JsonAdapter<Inventory?> =
        moshi.adapter(Inventory::class.java, emptySet(), "inventory")

    /**
     * Shared by the required Int properties itemKey and productKey. The nullable reviewCount uses
     * nullableIntAdapter instead.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "itemKey")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "potentialEarn")

    /**
     * Not nullable: priceInfo must be present as a non-null object whenever its key appears, and
     * fromJson throws otherwise.
     */
    private val productPriceInfoAdapter: JsonAdapter<ProductPriceInfo> =
        moshi.adapter(ProductPriceInfo::class.java, emptySet(), "priceInfo")

    /**
     * Used for both productBadges and productIcons, since both are lists of ProductBadge.
     */
    private val nullableListOfProductBadgeAdapter:
        JsonAdapter<List<ProductBadge>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProductBadge::class.java), emptySet(), "productBadges")

    /**
     * Used only for productId, the one required String property. All other strings go through
     * nullableStringAdapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "productId")

    /**
     * Shared by productSetListPrice and rating. The boxed javaObjectType is what lets a JSON null
     * come back as a Kotlin null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "productSetListPrice")

    private val nullableListOfPromotionAdapter:
        JsonAdapter<List<Promotion>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Promotion::class.java), emptySet(), "promotions")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "reviewCount")

    private val nullableListOfProductAdapter: JsonAdapter<List<Product>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java),
            emptySet(), "setProducts")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "updatedOn")

    @Volatile
    private var constructorRef: Constructor<InstagramProduct>? = null

    override fun toString(): String {
        // The capacity 38 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 16 for "InstagramProduct" and 1 for ")".
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("InstagramProduct").append(')')
        }
    }

    /**
     * Reads one JSON object and returns a new InstagramProduct. It throws if a required property
     * appears with a null value. A required key that is absent does not throw; the property keeps
     * whatever the constructed object already holds.
     */
    override fun fromJson(reader: JsonReader): InstagramProduct {
        reader.beginObject()
        // Stays null until the "instagram" key is read. Whether it was read is tracked by mask0,
        // not by a Set flag.
        var coordinate: InstagramProductCoordinate? = null
        // Only the constructor parameter is tracked here; bit 0 is cleared once it has been read.
        var mask0 = -1
        // Each nullable property pairs a value with a Set flag, because null alone cannot tell
        // "key absent" from "key present with null". For example, {"brandCode": null} sets
        // brandCodeSet, so the property is overwritten with null. If the key is missing, the flag
        // stays false and the class default survives.
        var associationBadge: Badge? = null
        var associationBadgeSet = false
        var branches: List<StockAvailability>? = null
        var branchesSet = false
        var brandCode: String? = null
        var brandCodeSet = false
        var brandDescription: String? = null
        var brandDescriptionSet = false
        var categoryHierarchy: List<CategoryHierarchy>? = null
        var categoryHierarchySet = false
        var categoryId: String? = null
        var categoryIdSet = false
        var colourAttribute: String? = null
        var colourAttributeSet = false
        var colourDescription: String? = null
        var colourDescriptionSet = false
        var deliveryTime: String? = null
        var deliveryTimeSet = false
        var features: String? = null
        var featuresSet = false
        // Required properties have no Set flag: a JSON null throws, so a null local here can only
        // mean the key was absent.
        var hasSizingChart: Boolean? = null
        var imageUrls: List<String>? = null
        var imageUrlsSet = false
        var inventory: Inventory? = null
        var inventorySet = false
        var isMarketPlace: Boolean? = null
        var isMasterProduct: Boolean? = null
        var itemKey: Int? = null
        var masterProductId: String? = null
        var masterProductIdSet = false
        var partPayRestricted: String? = null
        var partPayRestrictedSet = false
        var potentialEarn: Double? = null
        var potentialEarnSet = false
        var priceInfo: ProductPriceInfo? = null
        var productBadges: List<ProductBadge>? = null
        var productBadgesSet = false
        var productBarcode: String? = null
        var productBarcodeSet = false
        var productDescription: String? = null
        var productDescriptionSet = false
        var productIcons: List<ProductBadge>? = null
        var productIconsSet = false
        var productId: String? = null
        var productImageUrl: String? = null
        var productImageUrlSet = false
        var productKey: Int? = null
        var productName: String? = null
        var productNameSet = false
        var productSet: Boolean? = null
        var productSetListPrice: Float? = null
        var productSetListPriceSet = false
        var promotions: List<Promotion>? = null
        var promotionsSet = false
        var rating: Float? = null
        var ratingSet = false
        var reviewCount: Int? = null
        var reviewCountSet = false
        var selected: Boolean? = null
        var setProducts: List<Product>? = null
        var setProductsSet = false
        var sizeAttribute: String? = null
        var sizeAttributeSet = false
        var sizeChartURL: String? = null
        var sizeChartURLSet = false
        var sizeDescription: String? = null
        var sizeDescriptionSet = false
        var soldOnline: String? = null
        var soldOnlineSet = false
        var subClassId: String? = null
        var subClassIdSet = false
        var updatedOn: Long? = null
        var updatedOnSet = false
        var variantGroupId: String? = null
        var variantGroupIdSet = false
        var vendorCountryCode: String? = null
        var vendorCountryCodeSet = false
        var vendorCountryName: String? = null
        var vendorCountryNameSet = false
        var vendorName: String? = null
        var vendorNameSet = false
        // Keys may arrive in any order. If a key appears twice, the later value replaces the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped as a name and value pair. Without skipValue, the
                    // next selectName would land on the orphaned value and desynchronise the
                    // reader.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null here is accepted and still counts as present, so the defaults
                    // constructor will not substitute its own value for coordinate.
                    coordinate = nullableInstagramProductCoordinateAdapter.fromJson(reader)
                    // Clears bit 0 only. For example, -1 (all bits set) becomes 0xfffffffe, which
                    // is -2 as an Int, marking coordinate as supplied.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // The flag is set even when the badge is JSON null, so an explicit null
                    // replaces any default.
                    associationBadge = nullableBadgeAdapter.fromJson(reader)
                    associationBadgeSet = true
                }
                2 -> {
                    branches = nullableListOfStockAvailabilityAdapter.fromJson(reader)
                    branchesSet = true
                }
                3 -> {
                    brandCode = nullableStringAdapter.fromJson(reader)
                    brandCodeSet = true
                }
                4 -> {
                    brandDescription = nullableStringAdapter.fromJson(reader)
                    brandDescriptionSet = true
                }
                5 -> {
                    categoryHierarchy = nullableListOfCategoryHierarchyAdapter.fromJson(reader)
                    categoryHierarchySet = true
                }
                6 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    categoryIdSet = true
                }
                7 -> {
                    colourAttribute = nullableStringAdapter.fromJson(reader)
                    colourAttributeSet = true
                }
                8 -> {
                    colourDescription = nullableStringAdapter.fromJson(reader)
                    colourDescriptionSet = true
                }
                9 -> {
                    deliveryTime = nullableStringAdapter.fromJson(reader)
                    deliveryTimeSet = true
                }
                10 -> {
                    features = nullableStringAdapter.fromJson(reader)
                    featuresSet = true
                }
                11 -> {
                    hasSizingChart = booleanAdapter.fromJson(reader)
                    if (hasSizingChart == null) {
                        // unexpectedNull builds the exception thrown here, naming both the Kotlin
                        // property and the JSON key, and using the reader's current path to locate
                        // the bad value.
                        throw Util.unexpectedNull("hasSizingChart", "hasSizingChart", reader)
                    }
                }
                12 -> {
                    imageUrls = nullableListOfStringAdapter.fromJson(reader)
                    imageUrlsSet = true
                }
                13 -> {
                    inventory = nullableInventoryAdapter.fromJson(reader)
                    inventorySet = true
                }
                14 -> {
                    isMarketPlace = booleanAdapter.fromJson(reader)
                    if (isMarketPlace == null) {
                        throw Util.unexpectedNull("isMarketPlace", "isMarketPlace", reader)
                    }
                }
                15 -> {
                    // The JSON key is "isMaster" but the property is isMasterProduct, which is why
                    // the two names passed to unexpectedNull differ.
                    isMasterProduct = booleanAdapter.fromJson(reader)
                    if (isMasterProduct == null) {
                        throw Util.unexpectedNull("isMasterProduct", "isMaster", reader)
                    }
                }
                16 -> {
                    itemKey = intAdapter.fromJson(reader)
                    if (itemKey == null) {
                        throw Util.unexpectedNull("itemKey", "itemKey", reader)
                    }
                }
                17 -> {
                    masterProductId = nullableStringAdapter.fromJson(reader)
                    masterProductIdSet = true
                }
                18 -> {
                    partPayRestricted = nullableStringAdapter.fromJson(reader)
                    partPayRestrictedSet = true
                }
                19 -> {
                    potentialEarn = nullableDoubleAdapter.fromJson(reader)
                    potentialEarnSet = true
                }
                20 -> {
                    // A priceInfo key whose value is null aborts the whole read, unlike the
                    // nullable object properties such as inventory.
                    priceInfo = productPriceInfoAdapter.fromJson(reader)
                    if (priceInfo == null) {
                        throw Util.unexpectedNull("priceInfo", "priceInfo", reader)
                    }
                }
                21 -> {
                    productBadges = nullableListOfProductBadgeAdapter.fromJson(reader)
                    productBadgesSet = true
                }
                22 -> {
                    productBarcode = nullableStringAdapter.fromJson(reader)
                    productBarcodeSet = true
                }
                23 -> {
                    productDescription = nullableStringAdapter.fromJson(reader)
                    productDescriptionSet = true
                }
                24 -> {
                    // Reads the productIcons key with the same ProductBadge list adapter used for
                    // productBadges in branch 21.
                    productIcons = nullableListOfProductBadgeAdapter.fromJson(reader)
                    productIconsSet = true
                }
                25 -> {
                    // productId is the only required String. A JSON null for it fails the read
                    // here, whereas null for any other string property is accepted.
                    productId = stringAdapter.fromJson(reader)
                    if (productId == null) {
                        throw Util.unexpectedNull("productId", "productId", reader)
                    }
                }
                26 -> {
                    productImageUrl = nullableStringAdapter.fromJson(reader)
                    productImageUrlSet = true
                }
                27 -> {
                    // Reuses the required intAdapter, so productKey follows the same rule as
                    // itemKey in branch 16.
                    productKey = intAdapter.fromJson(reader)
                    if (productKey == null) {
                        throw Util.unexpectedNull("productKey", "productKey", reader)
                    }
                }
                28 -> {
                    productName = nullableStringAdapter.fromJson(reader)
                    productNameSet = true
                }
                29 -> {
                    productSet = booleanAdapter.fromJson(reader)
                    if (productSet == null) {
                        throw Util.unexpectedNull("productSet", "productSet", reader)
                    }
                }
                30 -> {
                    productSetListPrice = nullableFloatAdapter.fromJson(reader)
                    productSetListPriceSet = true
                }
                31 -> {
                    promotions = nullableListOfPromotionAdapter.fromJson(reader)
                    promotionsSet = true
                }
                32 -> {
                    // rating shares the Float adapter with productSetListPrice, and an explicit
                    // null is kept as null.
                    rating = nullableFloatAdapter.fromJson(reader)
                    ratingSet = true
                }
                33 -> {
                    reviewCount = nullableIntAdapter.fromJson(reader)
                    reviewCountSet = true
                }
                34 -> {
                    selected = booleanAdapter.fromJson(reader)
                    if (selected == null) {
                        throw Util.unexpectedNull("selected", "selected", reader)
                    }
                }
                35 -> {
                    setProducts = nullableListOfProductAdapter.fromJson(reader)
                    setProductsSet = true
                }
                36 -> {
                    sizeAttribute = nullableStringAdapter.fromJson(reader)
                    sizeAttributeSet = true
                }
                37 -> {
                    sizeChartURL = nullableStringAdapter.fromJson(reader)
                    sizeChartURLSet = true
                }
                38 -> {
                    sizeDescription = nullableStringAdapter.fromJson(reader)
                    sizeDescriptionSet = true
                }
                39 -> {
                    soldOnline = nullableStringAdapter.fromJson(reader)
                    soldOnlineSet = true
                }
                40 -> {
                    subClassId = nullableStringAdapter.fromJson(reader)
                    subClassIdSet = true
                }
                41 -> {
                    // updatedOn is read as a boxed Long, so a numeric value outside the Int range
                    // is still accepted here.
                    updatedOn = nullableLongAdapter.fromJson(reader)
                    updatedOnSet = true
                }
                42 -> {
                    variantGroupId = nullableStringAdapter.fromJson(reader)
                    variantGroupIdSet = true
                }
                43 -> {
                    vendorCountryCode = nullableStringAdapter.fromJson(reader)
                    vendorCountryCodeSet = true
                }
                44 -> {
                    vendorCountryName = nullableStringAdapter.fromJson(reader)
                    vendorCountryNameSet = true
                }
                45 -> {
                    // Branch 45 is the last index, matching the 46 names in options. Any new key
                    // needs both a name appended there and a branch here.
                    vendorName = nullableStringAdapter.fromJson(reader)
                    vendorNameSet = true
                }
            }
        }
        // Consumes the closing brace so the caller's reader is positioned after this object.
        reader.endObject()
        // The mask equals -2 only when the "instagram" key was read, and then the plain
        // one-argument constructor is used. If the key was absent, mask0 is still -1. The
        // synthetic defaults constructor then sees bit 0 set and applies the parameter's own
        // default instead of the null passed for coordinate.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            InstagramProduct(coordinate)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: InstagramProduct::class.java.getDeclaredConstructor(
                InstagramProductCoordinate::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The final null fills the DefaultConstructorMarker slot, which only distinguishes
            // this constructor's signature and is never read as data.
            localConstructor.newInstance(
                coordinate,
                mask0,
                null)
        }
        // Everything except coordinate is assigned after construction, so these properties must be
        // mutable members of InstagramProduct.
        return result.apply {
            // Nullable properties are copied only when their key was seen, so absent keys leave
            // the values the constructor set up.
            if (associationBadgeSet) this.associationBadge = associationBadge
            if (branchesSet) this.branches = branches
            if (brandCodeSet) this.brandCode = brandCode
            if (brandDescriptionSet) this.brandDescription = brandDescription
            if (categoryHierarchySet) this.categoryHierarchy = categoryHierarchy
            if (categoryIdSet) this.categoryId = categoryId
            if (colourAttributeSet) this.colourAttribute = colourAttribute
            if (colourDescriptionSet) this.colourDescription = colourDescription
            if (deliveryTimeSet) this.deliveryTime = deliveryTime
            if (featuresSet) this.features = features
            // Required properties use the elvis form: an absent key leaves the local null, so the
            // existing value is written back unchanged.
            this.hasSizingChart = hasSizingChart ?: this.hasSizingChart
            if (imageUrlsSet) this.imageUrls = imageUrls
            if (inventorySet) this.inventory = inventory
            this.isMarketPlace = isMarketPlace ?: this.isMarketPlace
            this.isMasterProduct = isMasterProduct ?: this.isMasterProduct
            // itemKey and productKey follow the same rule: an absent key keeps the constructed
            // value.
            this.itemKey = itemKey ?: this.itemKey
            if (masterProductIdSet) this.masterProductId = masterProductId
            if (partPayRestrictedSet) this.partPayRestricted = partPayRestricted
            if (potentialEarnSet) this.potentialEarn = potentialEarn
            // If the JSON had no priceInfo key, the instance keeps the ProductPriceInfo the
            // constructor produced.
            this.priceInfo = priceInfo ?: this.priceInfo
            if (productBadgesSet) this.productBadges = productBadges
            if (productBarcodeSet) this.productBarcode = productBarcode
            if (productDescriptionSet) this.productDescription = productDescription
            if (productIconsSet) this.productIcons = productIcons
            // A missing productId key is not an error; the constructor's value is kept. Only an
            // explicit null throws.
            this.productId = productId ?: this.productId
            if (productImageUrlSet) this.productImageUrl = productImageUrl
            this.productKey = productKey ?: this.productKey
            if (productNameSet) this.productName = productName
            this.productSet = productSet ?: this.productSet
            if (productSetListPriceSet) this.productSetListPrice = productSetListPrice
            if (promotionsSet) this.promotions = promotions
            if (ratingSet) this.rating = rating
            if (reviewCountSet) this.reviewCount = reviewCount
            this.selected = selected ?: this.selected
            if (setProductsSet) this.setProducts = setProducts
            if (sizeAttributeSet) this.sizeAttribute = sizeAttribute
            if (sizeChartURLSet) this.sizeChartURL = sizeChartURL
            if (sizeDescriptionSet) this.sizeDescription = sizeDescription
            if (soldOnlineSet) this.soldOnline = soldOnline
            if (subClassIdSet) this.subClassId = subClassId
            if (updatedOnSet) this.updatedOn = updatedOn
            if (variantGroupIdSet) this.variantGroupId = variantGroupId
            if (vendorCountryCodeSet) this.vendorCountryCode = vendorCountryCode
            if (vendorCountryNameSet) this.vendorCountryName = vendorCountryName
            if (vendorNameSet) this.vendorName = vendorName
        }
    }

    /**
     * Writes one JSON object covering every property, including those fromJson would leave at
     * their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: InstagramProduct?) {
        // This adapter rejects a null root. Moshi's nullSafe() wrapper writes a JSON null instead
        // of calling here.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, though fromJson does not depend on key
        // order. Whether null values are emitted depends on the writer's own null handling.
        writer.beginObject()
        // Written under "instagram" so fromJson matches it at index 0 and sets bit 0 of the mask,
        // sending a round trip through the one-argument constructor.
        writer.name("instagram")
        nullableInstagramProductCoordinateAdapter.toJson(writer, value_.coordinate)
        writer.name("associationBadge")
        nullableBadgeAdapter.toJson(writer, value_.associationBadge)
        writer.name("branches")
        nullableListOfStockAvailabilityAdapter.toJson(writer, value_.branches)
        writer.name("brandCode")
        nullableStringAdapter.toJson(writer, value_.brandCode)
        writer.name("brandDescription")
        nullableStringAdapter.toJson(writer, value_.brandDescription)
        writer.name("categoryHierarchy")
        nullableListOfCategoryHierarchyAdapter.toJson(writer, value_.categoryHierarchy)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("colourAttribute")
        nullableStringAdapter.toJson(writer, value_.colourAttribute)
        writer.name("colourDescription")
        nullableStringAdapter.toJson(writer, value_.colourDescription)
        writer.name("deliveryTime")
        nullableStringAdapter.toJson(writer, value_.deliveryTime)
        writer.name("features")
        nullableStringAdapter.toJson(writer, value_.features)
        writer.name("hasSizingChart")
        // Required Booleans go through the primitive adapter, which expects a non-null value.
        booleanAdapter.toJson(writer, value_.hasSizingChart)
        writer.name("imageUrls")
        nullableListOfStringAdapter.toJson(writer, value_.imageUrls)
        writer.name("inventory")
        nullableInventoryAdapter.toJson(writer, value_.inventory)
        writer.name("isMarketPlace")
        booleanAdapter.toJson(writer, value_.isMarketPlace)
        // Mirrors the read side: the isMasterProduct property is written under the "isMaster" key.
        writer.name("isMaster")
        booleanAdapter.toJson(writer, value_.isMasterProduct)
        writer.name("itemKey")
        intAdapter.toJson(writer, value_.itemKey)
        writer.name("masterProductId")
        nullableStringAdapter.toJson(writer, value_.masterProductId)
        writer.name("partPayRestricted")
        nullableStringAdapter.toJson(writer, value_.partPayRestricted)
        writer.name("potentialEarn")
        nullableDoubleAdapter.toJson(writer, value_.potentialEarn)
        writer.name("priceInfo")
        // priceInfo uses the non-nullable adapter, so the instance must hold a value when it is
        // written.
        productPriceInfoAdapter.toJson(writer, value_.priceInfo)
        writer.name("productBadges")
        nullableListOfProductBadgeAdapter.toJson(writer, value_.productBadges)
        writer.name("productBarcode")
        nullableStringAdapter.toJson(writer, value_.productBarcode)
        writer.name("productDescription")
        nullableStringAdapter.toJson(writer, value_.productDescription)
        writer.name("productIcons")
        nullableListOfProductBadgeAdapter.toJson(writer, value_.productIcons)
        writer.name("productId")
        // productId is the only String written through the non-nullable adapter.
        stringAdapter.toJson(writer, value_.productId)
        writer.name("productImageUrl")
        nullableStringAdapter.toJson(writer, value_.productImageUrl)
        writer.name("productKey")
        intAdapter.toJson(writer, value_.productKey)
        writer.name("productName")
        nullableStringAdapter.toJson(writer, value_.productName)
        writer.name("productSet")
        booleanAdapter.toJson(writer, value_.productSet)
        writer.name("productSetListPrice")
        nullableFloatAdapter.toJson(writer, value_.productSetListPrice)
        writer.name("promotions")
        nullableListOfPromotionAdapter.toJson(writer, value_.promotions)
        writer.name("rating")
        nullableFloatAdapter.toJson(writer, value_.rating)
        writer.name("reviewCount")
        nullableIntAdapter.toJson(writer, value_.reviewCount)
        writer.name("selected")
        booleanAdapter.toJson(writer, value_.selected)
        writer.name("setProducts")
        nullableListOfProductAdapter.toJson(writer, value_.setProducts)
        writer.name("sizeAttribute")
        nullableStringAdapter.toJson(writer, value_.sizeAttribute)
        writer.name("sizeChartURL")
        nullableStringAdapter.toJson(writer, value_.sizeChartURL)
        writer.name("sizeDescription")
        nullableStringAdapter.toJson(writer, value_.sizeDescription)
        writer.name("soldOnline")
        nullableStringAdapter.toJson(writer, value_.soldOnline)
        writer.name("subClassId")
        nullableStringAdapter.toJson(writer, value_.subClassId)
        writer.name("updatedOn")
        nullableLongAdapter.toJson(writer, value_.updatedOn)
        writer.name("variantGroupId")
        nullableStringAdapter.toJson(writer, value_.variantGroupId)
        writer.name("vendorCountryCode")
        nullableStringAdapter.toJson(writer, value_.vendorCountryCode)
        writer.name("vendorCountryName")
        nullableStringAdapter.toJson(writer, value_.vendorCountryName)
        writer.name("vendorName")
        nullableStringAdapter.toJson(writer, value_.vendorName)
        // Closes the object opened by beginObject. A write that throws part way leaves the
        // writer's object unclosed.
        writer.endObject()
    }
}
