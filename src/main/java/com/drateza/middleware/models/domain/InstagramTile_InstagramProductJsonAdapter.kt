/*
 * Converts InstagramTile.InstagramProduct to and from JSON with Moshi. The constructor resolves
 * one delegate adapter per value type from the supplied Moshi, and fromJson and toJson route each
 * JSON key through the matching delegate. Reading works in two phases. First every key of the
 * object is collected into locals. Then an instance is built from the two constructor values
 * (coordinate and index), and the remaining properties are assigned onto it only when their key
 * was seen. A reflective constructor lookup is cached in a volatile field across calls, and the
 * options table ties each key to its branch in fromJson by position.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.product.Badge
import com.drateza.middleware.models.response.product.Inventory
import com.drateza.middleware.models.response.product.ProductBadge
import com.drateza.middleware.models.response.product.ProductPriceInfo
import com.drateza.middleware.models.response.product.Promotion
import com.drateza.middleware.models.response.product.Variant
import java.lang.reflect.Constructor

/**
 * Holds only the resolved delegates, the key table and the cached constructor, so one instance can
 * serve any number of reads and writes. The Moshi passed in is used only while the delegates are
 * resolved and is not stored.
 */
class InstagramTile_InstagramProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InstagramTile.InstagramProduct>() {
    /**
     * Caches the defaults constructor looked up by reflection in fromJson. It starts null and is
     * filled on the first read that lacks the instagram or index key. Volatile makes the stored
     * reference visible to other threads. Two threads racing on the first lookup each resolve the
     * constructor and the later write wins, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<InstagramTile.InstagramProduct>? = null

    /**
     * The position in this list is the number selectName returns, and fromJson's when branches are
     * keyed by those numbers. Inserting, removing or reordering a name therefore shifts every
     * later branch onto the wrong property. For example, "index" sits at position 1 and lands in
     * branch 1, while "instagram" at position 0 is the key that fills the coordinate property.
     * Keys not listed here yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("instagram",
        "index", "associationBadge", "branches", "brandCode", "brandDescription",
        "categoryHierarchy", "categoryId", "colourAttribute", "colourDescription",
        "deliveryPromise", "deliveryTime", "dyWidgetId", "featureList", "features",
        "giftCardRestricted", "hasSizingChart", "imageUrls", "inventory", "isDigital",
        "isGiftcard", "isInCompareTray", "isLiked", "isMarketPlace", "isMaster",
        "isNotificationClicked", "itemKey", "lastViewedTimeStamp", "manufacturerSku",
        "manufacturerWarranty", "masterProductId", "notificationKeyId",
        "nowCheaperLastViewedPriceInfo", "nowCheaperLastViewedTimeStamp", "partPayRestricted",
        "priceInfo", "productBadges", "productDescription", "productIcons", "productId",
        "productImageUrl", "productKey", "productName", "productSet", "promotions", "rank",
        "rating", "ratings", "reviewCount", "selected", "shippingSize", "show", "sizeAttribute",
        "sizeChartURL", "sizeDescription", "soldOnline", "subClassId", "updatedOn",
        "variantGroupId", "variants", "vendorCountryCode", "vendorCountryName", "vendorName",
        "visibleImageUrl", "warrantyLine", "warrantyProducts", "wishlistLastPriceDropTimeStamp",
        "wishlistLastViewedPriceInfo", "wishlistLastViewedTimeStamp", "wishlistShow")

    /**
     * Each delegate is resolved once here from the given Moshi. The third argument is the property
     * name Moshi uses in its message if no adapter can be found. Coordinate values arrive under
     * the JSON key "instagram", not "coordinate".
     */
    private val nullableCoordinateAdapter: JsonAdapter<InstagramTile.Coordinate?> =
        moshi.adapter(InstagramTile.Coordinate::class.java, emptySet(), "coordinate")

    /**
     * Used for index, itemKey and productKey, which are all non-null Int properties. A null from
     * it is turned into a JsonDataException in fromJson rather than stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "index")

    private val nullableBadgeAdapter: JsonAdapter<Badge?> = moshi.adapter(Badge::class.java, emptySet(),
        "associationBadge")

    /**
     * The parameterized List<StockAvailability> type is built with Types so that Moshi resolves an
     * adapter for the element type instead of a raw List.
     */
    private val nullableListOfStockAvailabilityAdapter: JsonAdapter<List<StockAvailability>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            StockAvailability::class.java), emptySet(), "branches")

    /**
     * Shared by every nullable String property, not just brandCode. The name passed here only
     * labels lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "brandCode")

    /**
     * Only categoryHierarchy uses this delegate, and its elements are decoded by whatever adapter
     * Moshi resolves for Category.
     */
    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java), emptySet(),
            "categoryHierarchy")

    private val nullableDeliveryPromiseAdapter: JsonAdapter<DeliveryPromise?> =
        moshi.adapter(DeliveryPromise::class.java, emptySet(), "deliveryPromise")

    /**
     * featureList is a plain List of strings, while imageUrls uses the separate ArrayList delegate
     * below, even though both hold strings.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "featureList")

    /**
     * One Boolean delegate serves hasSizingChart, all the is-prefixed flags, productSet, selected,
     * show and wishlistShow. fromJson rejects a null from it instead of storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "hasSizingChart")

    /**
     * ArrayList is requested here, as for productBadges, promotions and variants, so the decoded
     * value already has the ArrayList type that the fromJson locals hold.
     */
    private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
            emptySet(), "imageUrls")

    private val nullableInventoryAdapter: JsonAdapter<Inventory?> = moshi.adapter(Inventory::class.java,
        emptySet(), "inventory")

    /**
     * javaObjectType asks for the boxed Long so a JSON null can come back as null, which the
     * primitive long type cannot hold. This delegate is shared by every timestamp property and by
     * updatedOn.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastViewedTimeStamp")

    /**
     * Boxed Int delegate for the nullable numbers: manufacturerWarranty, notificationKeyId, rank
     * and reviewCount.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "manufacturerWarranty")

    /**
     * Shared by priceInfo, nowCheaperLastViewedPriceInfo and wishlistLastViewedPriceInfo, which
     * all decode the same type.
     */
    private val nullableProductPriceInfoAdapter: JsonAdapter<ProductPriceInfo?> =
        moshi.adapter(ProductPriceInfo::class.java, emptySet(), "nowCheaperLastViewedPriceInfo")

    /**
     * Shared by productBadges and productIcons, which decode the same element type under different
     * keys.
     */
    private val nullableArrayListOfProductBadgeAdapter: JsonAdapter<ArrayList<ProductBadge>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, ProductBadge::class.java),
            emptySet(), "productBadges")

    /**
     * Resolved with the same String type as nullableStringAdapter, but used only for productId,
     * where fromJson turns a null into an exception instead of storing it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "productId")

    private val nullableArrayListOfPromotionAdapter: JsonAdapter<ArrayList<Promotion>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Promotion::class.java),
            emptySet(), "promotions")

    /**
     * Boxed Float, so a null rating survives decoding instead of failing.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "rating")

    /**
     * ratings (an object) and rating (a number) are separate keys with separate delegates.
     */
    private val nullableRatingsAdapter: JsonAdapter<Ratings?> = moshi.adapter(Ratings::class.java,
        emptySet(), "ratings")

    private val nullableArrayListOfVariantAdapter: JsonAdapter<ArrayList<Variant>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Variant::class.java),
            emptySet(), "variants")

    /**
     * Decodes a single WarrantyProduct for warrantyLine. The list form for warrantyProducts is a
     * separate delegate below.
     */
    private val nullableWarrantyProductAdapter: JsonAdapter<WarrantyProduct?> =
        moshi.adapter(WarrantyProduct::class.java, emptySet(), "warrantyLine")

    private val nullableListOfWarrantyProductAdapter: JsonAdapter<List<WarrantyProduct>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WarrantyProduct::class.java),
            emptySet(), "warrantyProducts")

    /**
     * The capacity 52 matches the output exactly: 21 characters for the prefix, 30 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("InstagramTile.InstagramProduct").append(')')
    }

    /**
     * Reads exactly one JSON object and returns a new product. Keys may appear in any order, and
     * if a key repeats, the later value replaces the earlier one in its local. An empty object {}
     * reads no keys, leaves mask0 at -1 and produces an instance built entirely from constructor
     * defaults, with every other property left at the instance's own initial value. Reader errors,
     * and a JSON null under a non-null property, propagate as exceptions and no instance is
     * returned.
     */
    override fun fromJson(reader: JsonReader): InstagramTile.InstagramProduct {
        // Bit 0: coordinate present, bit 1: index present (cleared when read).
        var mask0 = -1

        // Stays null if the instagram key is absent. That null is then ignored, because bit 0
        // remains set and the constructor default applies.
        var coordinate: InstagramTile.Coordinate? = null

        // 0 is only a placeholder. If the index key never arrives, bit 1 stays set and the
        // constructor uses its own default, ignoring this value.
        var index: Int = 0

        var associationBadge: Badge? = null
        // Each nullable property gets a value and a flag, because a null value alone cannot tell
        // an absent key from an explicit JSON null. With the flag, an explicit null overwrites the
        // property's default, while an absent key leaves it untouched.
        var isAssociationBadgeSet = false

        var branches: List<StockAvailability>? = null
        var isBranchesSet = false

        var brandCode: String? = null
        var isBrandCodeSet = false

        var brandDescription: String? = null
        var isBrandDescriptionSet = false

        var categoryHierarchy: List<Category>? = null
        var isCategoryHierarchySet = false

        var categoryId: String? = null
        var isCategoryIdSet = false

        var colourAttribute: String? = null
        var isColourAttributeSet = false

        var colourDescription: String? = null
        var isColourDescriptionSet = false

        var deliveryPromise: DeliveryPromise? = null
        var isDeliveryPromiseSet = false

        var deliveryTime: String? = null
        var isDeliveryTimeSet = false

        var dyWidgetId: String? = null
        var isDyWidgetIdSet = false

        var featureList: List<String>? = null
        var isFeatureListSet = false

        var features: String? = null
        var isFeaturesSet = false

        var giftCardRestricted: String? = null
        var isGiftCardRestrictedSet = false

        // Non-null properties need no flag. They are held as nullable locals where null means the
        // key was not read, since a JSON null that is read throws instead of landing here.
        var hasSizingChart: Boolean? = null

        var imageUrls: ArrayList<String>? = null
        var isImageUrlsSet = false

        var inventory: Inventory? = null
        var isInventorySet = false

        var isDigital: Boolean? = null
        var isGiftCard: Boolean? = null
        var isInCompareTray: Boolean? = null
        var isLiked: Boolean? = null
        var isMarketPlace: Boolean? = null
        var isMaster: Boolean? = null
        var isNotificationClicked: Boolean? = null

        // itemKey, productId and productKey follow the same pattern as the Boolean properties: a
        // null local means the key never appeared.
        var itemKey: Int? = null

        var lastViewedTimeStamp: Long? = null
        var isLastViewedTimeStampSet = false

        var manufacturerSku: String? = null
        var isManufacturerSkuSet = false

        var manufacturerWarranty: Int? = null
        var isManufacturerWarrantySet = false

        var masterProductId: String? = null
        var isMasterProductIdSet = false

        var notificationKeyId: Int? = null
        var isNotificationKeyIdSet = false

        var nowCheaperLastViewedPriceInfo: ProductPriceInfo? = null
        var isNowCheaperLastViewedPriceInfoSet = false

        var nowCheaperLastViewedTimeStamp: Long? = null
        var isNowCheaperLastViewedTimeStampSet = false

        var partPayRestricted: String? = null
        var isPartPayRestrictedSet = false

        var priceInfo: ProductPriceInfo? = null
        var isPriceInfoSet = false

        var productBadges: ArrayList<ProductBadge>? = null
        var isProductBadgesSet = false

        var productDescription: String? = null
        var isProductDescriptionSet = false

        var productIcons: ArrayList<ProductBadge>? = null
        var isProductIconsSet = false

        var productId: String? = null

        var productImageUrl: String? = null
        var isProductImageUrlSet = false

        var productKey: Int? = null

        var productName: String? = null
        var isProductNameSet = false

        // The flag for promotions is declared here, ahead of promotions itself, but it pairs with
        // it exactly as the other flags do.
        var productSet: Boolean? = null
        var isPromotionsSet = false

        var promotions: ArrayList<Promotion>? = null

        var rank: Int? = null
        var isRankSet = false

        var rating: Float? = null
        var isRatingSet = false

        var ratings: Ratings? = null
        var isRatingsSet = false

        var reviewCount: Int? = null
        var isReviewCountSet = false

        var selected: Boolean? = null

        var shippingSize: String? = null
        var isShippingSizeSet = false

        var show: Boolean? = null

        var sizeAttribute: String? = null
        var isSizeAttributeSet = false

        var sizeChartURL: String? = null
        var isSizeChartURLSet = false

        var sizeDescription: String? = null
        var isSizeDescriptionSet = false

        var soldOnline: String? = null
        var isSoldOnlineSet = false

        var subClassId: String? = null
        var isSubClassIdSet = false

        var updatedOn: Long? = null
        var isUpdatedOnSet = false

        var variantGroupId: String? = null
        var isVariantGroupIdSet = false

        var variants: ArrayList<Variant>? = null
        var isVariantsSet = false

        var vendorCountryCode: String? = null
        var isVendorCountryCodeSet = false

        var vendorCountryName: String? = null
        var isVendorCountryNameSet = false

        var vendorName: String? = null
        var isVendorNameSet = false

        var visibleImageUrl: String? = null
        var isVisibleImageUrlSet = false

        var warrantyLine: WarrantyProduct? = null
        var isWarrantyLineSet = false

        var warrantyProducts: List<WarrantyProduct>? = null
        var isWarrantyProductsSet = false

        var wishlistLastPriceDropTimeStamp: Long? = null
        var isWishlistLastPriceDropTimeStampSet = false

        var wishlistLastViewedPriceInfo: ProductPriceInfo? = null
        var isWishlistLastViewedPriceInfoSet = false

        var wishlistLastViewedTimeStamp: Long? = null
        var isWishlistLastViewedTimeStampSet = false

        // All these locals are discarded once the instance is built, so no parsing state survives
        // between calls.
        var wishlistShow: Boolean? = null

        // beginObject throws if the next token is not an object, so an array or primitive at this
        // position fails before any field is read.
        reader.beginObject()
        // Each iteration handles one key-value pair, and hasNext turns false at the closing brace.
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its position, or -1 for
            // an unlisted key, in which case the name is left unread.
            when (reader.selectName(options)) {
                0 -> {
                    coordinate = nullableCoordinateAdapter.fromJson(reader)
                    // Bit 0 is cleared even when the value is JSON null, so an explicit null
                    // coordinate replaces the constructor default rather than falling back to it.
                    // For example, mask0 goes from -1 to -2 here.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // index must be non-null. A null from the delegate becomes a JsonDataException
                    // naming both the property and the key.
                    index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index"
                            , reader)
                    // Clears bit 1. After both constructor branches run, mask0 is -1 with bits 0
                    // and 1 cleared, which is -4.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    associationBadge = nullableBadgeAdapter.fromJson(reader)
                    // The flag is set even for a null value, which lets the assignment phase
                    // distinguish an explicit null from a missing key.
                    isAssociationBadgeSet = true
                }
                3 -> {
                    branches = nullableListOfStockAvailabilityAdapter.fromJson(reader)
                    isBranchesSet = true
                }
                4 -> {
                    brandCode = nullableStringAdapter.fromJson(reader)
                    isBrandCodeSet = true
                }
                5 -> {
                    brandDescription = nullableStringAdapter.fromJson(reader)
                    isBrandDescriptionSet = true
                }
                6 -> {
                    categoryHierarchy = nullableListOfCategoryAdapter.fromJson(reader)
                    isCategoryHierarchySet = true
                }
                7 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    isCategoryIdSet = true
                }
                8 -> {
                    colourAttribute = nullableStringAdapter.fromJson(reader)
                    isColourAttributeSet = true
                }
                9 -> {
                    colourDescription = nullableStringAdapter.fromJson(reader)
                    isColourDescriptionSet = true
                }
                10 -> {
                    deliveryPromise = nullableDeliveryPromiseAdapter.fromJson(reader)
                    isDeliveryPromiseSet = true
                }
                11 -> {
                    deliveryTime = nullableStringAdapter.fromJson(reader)
                    isDeliveryTimeSet = true
                }
                12 -> {
                    dyWidgetId = nullableStringAdapter.fromJson(reader)
                    isDyWidgetIdSet = true
                }
                13 -> {
                    featureList = nullableListOfStringAdapter.fromJson(reader)
                    isFeatureListSet = true
                }
                14 -> {
                    features = nullableStringAdapter.fromJson(reader)
                    isFeaturesSet = true
                }
                15 -> {
                    giftCardRestricted = nullableStringAdapter.fromJson(reader)
                    isGiftCardRestrictedSet = true
                }
                16 -> {
                    // No flag is kept here, because the non-null local itself records that the key
                    // was read.
                    hasSizingChart = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hasSizingChart" , "hasSizingChart"
                            , reader)
                }
                17 -> {
                    imageUrls = nullableArrayListOfStringAdapter.fromJson(reader)
                    isImageUrlsSet = true
                }
                18 -> {
                    inventory = nullableInventoryAdapter.fromJson(reader)
                    isInventorySet = true
                }
                19 -> {
                    isDigital = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDigital"
                            , "isDigital", reader)
                }
                20 -> {
                    // The JSON key "isGiftcard" is read into the local isGiftCard and later
                    // assigned to the isGiftcard property.
                    isGiftCard = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isGiftcard" , "isGiftcard"
                            , reader)
                }
                21 -> {
                    isInCompareTray = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isInCompareTray" , "isInCompareTray"
                            , reader)
                }
                22 -> {
                    isLiked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLiked" ,
                            "isLiked", reader)
                }
                23 -> {
                    isMarketPlace = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isMarketPlace" , "isMarketPlace"
                            , reader)
                }
                24 -> {
                    // The JSON key is "isMaster", but the value ends up in the isMasterProduct
                    // property, and the error message names that property.
                    isMaster = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isMasterProduct" , "isMaster"
                            , reader)
                }
                25 -> {
                    isNotificationClicked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isNotificationClicked" ,
                            "isNotificationClicked", reader)
                }
                26 -> {
                    // itemKey shares the non-null Int delegate with index, so a null is rejected
                    // rather than stored.
                    itemKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemKey" ,
                            "itemKey", reader)
                }
                27 -> {
                    lastViewedTimeStamp = nullableLongAdapter.fromJson(reader)
                    isLastViewedTimeStampSet = true
                }
                28 -> {
                    manufacturerSku = nullableStringAdapter.fromJson(reader)
                    isManufacturerSkuSet = true
                }
                29 -> {
                    // manufacturerWarranty uses the boxed Int delegate, so a JSON null is stored
                    // and overrides any default.
                    manufacturerWarranty = nullableIntAdapter.fromJson(reader)
                    isManufacturerWarrantySet = true
                }
                30 -> {
                    masterProductId = nullableStringAdapter.fromJson(reader)
                    isMasterProductIdSet = true
                }
                31 -> {
                    notificationKeyId = nullableIntAdapter.fromJson(reader)
                    isNotificationKeyIdSet = true
                }
                32 -> {
                    nowCheaperLastViewedPriceInfo = nullableProductPriceInfoAdapter.fromJson(reader)
                    isNowCheaperLastViewedPriceInfoSet = true
                }
                33 -> {
                    nowCheaperLastViewedTimeStamp = nullableLongAdapter.fromJson(reader)
                    isNowCheaperLastViewedTimeStampSet = true
                }
                34 -> {
                    partPayRestricted = nullableStringAdapter.fromJson(reader)
                    isPartPayRestrictedSet = true
                }
                35 -> {
                    priceInfo = nullableProductPriceInfoAdapter.fromJson(reader)
                    isPriceInfoSet = true
                }
                36 -> {
                    productBadges = nullableArrayListOfProductBadgeAdapter.fromJson(reader)
                    isProductBadgesSet = true
                }
                37 -> {
                    productDescription = nullableStringAdapter.fromJson(reader)
                    isProductDescriptionSet = true
                }
                38 -> {
                    productIcons = nullableArrayListOfProductBadgeAdapter.fromJson(reader)
                    isProductIconsSet = true
                }
                39 -> {
                    // productId is the one String property that rejects null. Every other String
                    // key accepts it.
                    productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId"
                            , "productId", reader)
                }
                40 -> {
                    productImageUrl = nullableStringAdapter.fromJson(reader)
                    isProductImageUrlSet = true
                }
                41 -> {
                    productKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productKey"
                            , "productKey", reader)
                }
                42 -> {
                    productName = nullableStringAdapter.fromJson(reader)
                    isProductNameSet = true
                }
                43 -> {
                    productSet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "productSet" , "productSet"
                            , reader)
                }
                44 -> {
                    promotions = nullableArrayListOfPromotionAdapter.fromJson(reader)
                    isPromotionsSet = true
                }
                45 -> {
                    // rank uses the boxed Int delegate, so unlike itemKey and productKey, a JSON
                    // null is accepted and stored.
                    rank = nullableIntAdapter.fromJson(reader)
                    isRankSet = true
                }
                46 -> {
                    rating = nullableFloatAdapter.fromJson(reader)
                    isRatingSet = true
                }
                47 -> {
                    ratings = nullableRatingsAdapter.fromJson(reader)
                    isRatingsSet = true
                }
                48 -> {
                    reviewCount = nullableIntAdapter.fromJson(reader)
                    isReviewCountSet = true
                }
                49 -> {
                    selected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected" ,
                            "selected", reader)
                }
                50 -> {
                    shippingSize = nullableStringAdapter.fromJson(reader)
                    isShippingSizeSet = true
                }
                51 -> {
                    show = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show" , "show"
                            , reader)
                }
                52 -> {
                    sizeAttribute = nullableStringAdapter.fromJson(reader)
                    isSizeAttributeSet = true
                }
                53 -> {
                    sizeChartURL = nullableStringAdapter.fromJson(reader)
                    isSizeChartURLSet = true
                }
                54 -> {
                    sizeDescription = nullableStringAdapter.fromJson(reader)
                    isSizeDescriptionSet = true
                }
                55 -> {
                    soldOnline = nullableStringAdapter.fromJson(reader)
                    isSoldOnlineSet = true
                }
                56 -> {
                    subClassId = nullableStringAdapter.fromJson(reader)
                    isSubClassIdSet = true
                }
                57 -> {
                    // updatedOn is decoded as a nullable Long, the same way as the timestamp keys.
                    updatedOn = nullableLongAdapter.fromJson(reader)
                    isUpdatedOnSet = true
                }
                58 -> {
                    variantGroupId = nullableStringAdapter.fromJson(reader)
                    isVariantGroupIdSet = true
                }
                59 -> {
                    variants = nullableArrayListOfVariantAdapter.fromJson(reader)
                    isVariantsSet = true
                }
                60 -> {
                    vendorCountryCode = nullableStringAdapter.fromJson(reader)
                    isVendorCountryCodeSet = true
                }
                61 -> {
                    vendorCountryName = nullableStringAdapter.fromJson(reader)
                    isVendorCountryNameSet = true
                }
                62 -> {
                    vendorName = nullableStringAdapter.fromJson(reader)
                    isVendorNameSet = true
                }
                63 -> {
                    visibleImageUrl = nullableStringAdapter.fromJson(reader)
                    isVisibleImageUrlSet = true
                }
                64 -> {
                    warrantyLine = nullableWarrantyProductAdapter.fromJson(reader)
                    isWarrantyLineSet = true
                }
                65 -> {
                    warrantyProducts = nullableListOfWarrantyProductAdapter.fromJson(reader)
                    isWarrantyProductsSet = true
                }
                66 -> {
                    wishlistLastPriceDropTimeStamp = nullableLongAdapter.fromJson(reader)
                    isWishlistLastPriceDropTimeStampSet = true
                }
                67 -> {
                    wishlistLastViewedPriceInfo = nullableProductPriceInfoAdapter.fromJson(reader)
                    isWishlistLastViewedPriceInfoSet = true
                }
                68 -> {
                    wishlistLastViewedTimeStamp = nullableLongAdapter.fromJson(reader)
                    isWishlistLastViewedTimeStampSet = true
                }
                69 -> {
                    // This is the last listed key, so a name added to options needs a matching
                    // branch with the next number after 69.
                    wishlistShow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wishlistShow" , "wishlistShow"
                            , reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the loop resumes at the next key. The skipName call before it is needed
                    // because selectName leaves an unmatched name unread.
                    reader.skipValue()
                }
            }
        }
        // endObject expects the closing brace next, which hasNext returning false has already
        // confirmed.
        reader.endObject()
        val result: InstagramTile.InstagramProduct
        // -4 means bits 0 and 1 are both cleared, so both instagram and index were read: -1 with
        // bit 0 cleared is -2, and with bit 1 also cleared is -4. Any other value, such as -2 when
        // only instagram was present, takes the reflective path.
        if (mask0 == -4) {
            // Both constructor parameters were read: call the primary constructor directly.
            result = InstagramTile.InstagramProduct(coordinate, index)
        } else {
            // Otherwise let the synthetic defaults constructor fill in the missing parameters.
            val localConstructor: Constructor<InstagramTile.InstagramProduct> = this.constructorRef
                ?: InstagramTile.InstagramProduct::class.java.getDeclaredConstructor(
                    InstagramTile.Coordinate::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask travels as the extra Int argument. Each set bit tells the constructor to
            // substitute its own default for that parameter, so with mask0 = -2 the read
            // coordinate is kept and index takes its default. The trailing null fills the
            // DefaultConstructorMarker slot.
            result = localConstructor.newInstance(coordinate, index, mask0, null)
        }
        // Everything outside the two constructor parameters is applied afterwards by assignment,
        // so these properties must stay mutable. Each assignment touches a different property, so
        // their order does not change the result.
        result.apply {
            // The flag guard means an absent key keeps the instance's initial value, while a null
            // that was read overwrites it.
            if (isAssociationBadgeSet) {
                this.associationBadge = associationBadge
            }
            if (isBranchesSet) {
                this.branches = branches
            }
            if (isBrandCodeSet) {
                this.brandCode = brandCode
            }
            if (isBrandDescriptionSet) {
                this.brandDescription = brandDescription
            }
            if (isCategoryHierarchySet) {
                this.categoryHierarchy = categoryHierarchy
            }
            if (isCategoryIdSet) {
                this.categoryId = categoryId
            }
            if (isColourAttributeSet) {
                this.colourAttribute = colourAttribute
            }
            if (isColourDescriptionSet) {
                this.colourDescription = colourDescription
            }
            if (isDeliveryPromiseSet) {
                this.deliveryPromise = deliveryPromise
            }
            if (isDeliveryTimeSet) {
                this.deliveryTime = deliveryTime
            }
            if (isDyWidgetIdSet) {
                this.dyWidgetId = dyWidgetId
            }
            if (isFeatureListSet) {
                this.featureList = featureList
            }
            if (isFeaturesSet) {
                this.features = features
            }
            if (isGiftCardRestrictedSet) {
                this.giftCardRestricted = giftCardRestricted
            }
            // For non-null properties, the elvis operator keeps the current value when the key was
            // not read. For example, with no hasSizingChart key the local is null and the property
            // is reassigned to itself.
            this.hasSizingChart = hasSizingChart ?: this.hasSizingChart
            if (isImageUrlsSet) {
                this.imageUrls = imageUrls
            }
            if (isInventorySet) {
                this.inventory = inventory
            }
            this.isDigital = isDigital ?: this.isDigital
            // The local isGiftCard feeds the property isGiftcard, whose spelling matches the JSON
            // key at position 20.
            this.isGiftcard = isGiftCard ?: this.isGiftcard
            this.isInCompareTray = isInCompareTray ?: this.isInCompareTray
            this.isLiked = isLiked ?: this.isLiked
            this.isMarketPlace = isMarketPlace ?: this.isMarketPlace
            // The isMaster local feeds isMasterProduct, the same property that toJson writes under
            // the "isMaster" key.
            this.isMasterProduct = isMaster ?: this.isMasterProduct
            this.isNotificationClicked = isNotificationClicked ?: this.isNotificationClicked
            // itemKey changes only when its key appeared, since a null read there already threw.
            this.itemKey = itemKey ?: this.itemKey
            if (isLastViewedTimeStampSet) {
                this.lastViewedTimeStamp = lastViewedTimeStamp
            }
            if (isManufacturerSkuSet) {
                this.manufacturerSku = manufacturerSku
            }
            if (isManufacturerWarrantySet) {
                this.manufacturerWarranty = manufacturerWarranty
            }
            if (isMasterProductIdSet) {
                this.masterProductId = masterProductId
            }
            if (isNotificationKeyIdSet) {
                this.notificationKeyId = notificationKeyId
            }
            if (isNowCheaperLastViewedPriceInfoSet) {
                this.nowCheaperLastViewedPriceInfo = nowCheaperLastViewedPriceInfo
            }
            if (isNowCheaperLastViewedTimeStampSet) {
                this.nowCheaperLastViewedTimeStamp = nowCheaperLastViewedTimeStamp
            }
            if (isPartPayRestrictedSet) {
                this.partPayRestricted = partPayRestricted
            }
            if (isPriceInfoSet) {
                this.priceInfo = priceInfo
            }
            if (isProductBadgesSet) {
                this.productBadges = productBadges
            }
            if (isProductDescriptionSet) {
                this.productDescription = productDescription
            }
            if (isProductIconsSet) {
                this.productIcons = productIcons
            }
            // productId was decoded as non-null when present, so the property changes only when
            // the key appeared.
            this.productId = productId ?: this.productId
            if (isProductImageUrlSet) {
                this.productImageUrl = productImageUrl
            }
            this.productKey = productKey ?: this.productKey
            if (isProductNameSet) {
                this.productName = productName
            }
            // productSet, selected, show and wishlistShow all keep their current value when their
            // key is missing.
            this.productSet = productSet ?: this.productSet
            if (isPromotionsSet) {
                this.promotions = promotions
            }
            if (isRankSet) {
                this.rank = rank
            }
            if (isRatingSet) {
                this.rating = rating
            }
            if (isRatingsSet) {
                this.ratings = ratings
            }
            if (isReviewCountSet) {
                this.reviewCount = reviewCount
            }
            this.selected = selected ?: this.selected
            if (isShippingSizeSet) {
                this.shippingSize = shippingSize
            }
            this.show = show ?: this.show
            if (isSizeAttributeSet) {
                this.sizeAttribute = sizeAttribute
            }
            if (isSizeChartURLSet) {
                this.sizeChartURL = sizeChartURL
            }
            if (isSizeDescriptionSet) {
                this.sizeDescription = sizeDescription
            }
            if (isSoldOnlineSet) {
                this.soldOnline = soldOnline
            }
            if (isSubClassIdSet) {
                this.subClassId = subClassId
            }
            if (isUpdatedOnSet) {
                this.updatedOn = updatedOn
            }
            if (isVariantGroupIdSet) {
                this.variantGroupId = variantGroupId
            }
            if (isVariantsSet) {
                this.variants = variants
            }
            if (isVendorCountryCodeSet) {
                this.vendorCountryCode = vendorCountryCode
            }
            if (isVendorCountryNameSet) {
                this.vendorCountryName = vendorCountryName
            }
            if (isVendorNameSet) {
                this.vendorName = vendorName
            }
            if (isVisibleImageUrlSet) {
                this.visibleImageUrl = visibleImageUrl
            }
            if (isWarrantyLineSet) {
                this.warrantyLine = warrantyLine
            }
            if (isWarrantyProductsSet) {
                this.warrantyProducts = warrantyProducts
            }
            if (isWishlistLastPriceDropTimeStampSet) {
                this.wishlistLastPriceDropTimeStamp = wishlistLastPriceDropTimeStamp
            }
            if (isWishlistLastViewedPriceInfoSet) {
                this.wishlistLastViewedPriceInfo = wishlistLastViewedPriceInfo
            }
            if (isWishlistLastViewedTimeStampSet) {
                this.wishlistLastViewedTimeStamp = wishlistLastViewedTimeStamp
            }
            // This is the last assignment, so the object is fully populated once this block ends.
            this.wishlistShow = wishlistShow ?: this.wishlistShow
        }
        // The instance built in this call is returned. Across calls only the constructor reference
        // is cached.
        return result
    }

    /**
     * Writes every property of the value as one JSON object, using the same key names and order as
     * options. Output from here can therefore be read back by fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: InstagramTile.InstagramProduct?) {
        // This adapter handles only non-null values. Wrapping it with nullSafe() adds null
        // handling around it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still passed to their delegates. Whether the key then appears with a
        // JSON null or is omitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        // Coordinate is written under "instagram", the same key that fromJson maps back to the
        // coordinate parameter.
        writer.name("instagram")
        nullableCoordinateAdapter.toJson(writer, value_.coordinate)
        writer.name("index")
        // index is a non-null Int, written through the same delegate that fromJson reads it with.
        intAdapter.toJson(writer, value_.index)
        writer.name("associationBadge")
        nullableBadgeAdapter.toJson(writer, value_.associationBadge)
        writer.name("branches")
        nullableListOfStockAvailabilityAdapter.toJson(writer, value_.branches)
        writer.name("brandCode")
        nullableStringAdapter.toJson(writer, value_.brandCode)
        writer.name("brandDescription")
        nullableStringAdapter.toJson(writer, value_.brandDescription)
        writer.name("categoryHierarchy")
        nullableListOfCategoryAdapter.toJson(writer, value_.categoryHierarchy)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("colourAttribute")
        nullableStringAdapter.toJson(writer, value_.colourAttribute)
        writer.name("colourDescription")
        nullableStringAdapter.toJson(writer, value_.colourDescription)
        writer.name("deliveryPromise")
        nullableDeliveryPromiseAdapter.toJson(writer, value_.deliveryPromise)
        writer.name("deliveryTime")
        nullableStringAdapter.toJson(writer, value_.deliveryTime)
        writer.name("dyWidgetId")
        nullableStringAdapter.toJson(writer, value_.dyWidgetId)
        writer.name("featureList")
        nullableListOfStringAdapter.toJson(writer, value_.featureList)
        writer.name("features")
        nullableStringAdapter.toJson(writer, value_.features)
        writer.name("giftCardRestricted")
        nullableStringAdapter.toJson(writer, value_.giftCardRestricted)
        writer.name("hasSizingChart")
        // Non-null Boolean properties are written with the shared Boolean delegate.
        booleanAdapter.toJson(writer, value_.hasSizingChart)
        writer.name("imageUrls")
        nullableArrayListOfStringAdapter.toJson(writer, value_.imageUrls)
        writer.name("inventory")
        nullableInventoryAdapter.toJson(writer, value_.inventory)
        writer.name("isDigital")
        booleanAdapter.toJson(writer, value_.isDigital)
        writer.name("isGiftcard")
        booleanAdapter.toJson(writer, value_.isGiftcard)
        writer.name("isInCompareTray")
        booleanAdapter.toJson(writer, value_.isInCompareTray)
        writer.name("isLiked")
        booleanAdapter.toJson(writer, value_.isLiked)
        writer.name("isMarketPlace")
        booleanAdapter.toJson(writer, value_.isMarketPlace)
        writer.name("isMaster")
        // The isMasterProduct property goes out under "isMaster", matching the key fromJson reads
        // into it.
        booleanAdapter.toJson(writer, value_.isMasterProduct)
        writer.name("isNotificationClicked")
        booleanAdapter.toJson(writer, value_.isNotificationClicked)
        writer.name("itemKey")
        // itemKey is written as a non-null Int, like index and productKey.
        intAdapter.toJson(writer, value_.itemKey)
        writer.name("lastViewedTimeStamp")
        nullableLongAdapter.toJson(writer, value_.lastViewedTimeStamp)
        writer.name("manufacturerSku")
        nullableStringAdapter.toJson(writer, value_.manufacturerSku)
        writer.name("manufacturerWarranty")
        nullableIntAdapter.toJson(writer, value_.manufacturerWarranty)
        writer.name("masterProductId")
        nullableStringAdapter.toJson(writer, value_.masterProductId)
        writer.name("notificationKeyId")
        nullableIntAdapter.toJson(writer, value_.notificationKeyId)
        writer.name("nowCheaperLastViewedPriceInfo")
        nullableProductPriceInfoAdapter.toJson(writer, value_.nowCheaperLastViewedPriceInfo)
        writer.name("nowCheaperLastViewedTimeStamp")
        nullableLongAdapter.toJson(writer, value_.nowCheaperLastViewedTimeStamp)
        writer.name("partPayRestricted")
        nullableStringAdapter.toJson(writer, value_.partPayRestricted)
        writer.name("priceInfo")
        nullableProductPriceInfoAdapter.toJson(writer, value_.priceInfo)
        writer.name("productBadges")
        nullableArrayListOfProductBadgeAdapter.toJson(writer, value_.productBadges)
        writer.name("productDescription")
        nullableStringAdapter.toJson(writer, value_.productDescription)
        writer.name("productIcons")
        nullableArrayListOfProductBadgeAdapter.toJson(writer, value_.productIcons)
        writer.name("productId")
        // productId is written with the non-null String delegate, the same one fromJson uses to
        // reject a null.
        stringAdapter.toJson(writer, value_.productId)
        writer.name("productImageUrl")
        nullableStringAdapter.toJson(writer, value_.productImageUrl)
        writer.name("productKey")
        intAdapter.toJson(writer, value_.productKey)
        writer.name("productName")
        nullableStringAdapter.toJson(writer, value_.productName)
        writer.name("productSet")
        booleanAdapter.toJson(writer, value_.productSet)
        writer.name("promotions")
        nullableArrayListOfPromotionAdapter.toJson(writer, value_.promotions)
        writer.name("rank")
        nullableIntAdapter.toJson(writer, value_.rank)
        writer.name("rating")
        // rating uses the boxed Float delegate, so a null rating is passed through as null.
        nullableFloatAdapter.toJson(writer, value_.rating)
        writer.name("ratings")
        nullableRatingsAdapter.toJson(writer, value_.ratings)
        writer.name("reviewCount")
        nullableIntAdapter.toJson(writer, value_.reviewCount)
        writer.name("selected")
        booleanAdapter.toJson(writer, value_.selected)
        writer.name("shippingSize")
        nullableStringAdapter.toJson(writer, value_.shippingSize)
        writer.name("show")
        booleanAdapter.toJson(writer, value_.show)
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
        writer.name("variants")
        nullableArrayListOfVariantAdapter.toJson(writer, value_.variants)
        writer.name("vendorCountryCode")
        nullableStringAdapter.toJson(writer, value_.vendorCountryCode)
        writer.name("vendorCountryName")
        nullableStringAdapter.toJson(writer, value_.vendorCountryName)
        writer.name("vendorName")
        nullableStringAdapter.toJson(writer, value_.vendorName)
        writer.name("visibleImageUrl")
        nullableStringAdapter.toJson(writer, value_.visibleImageUrl)
        writer.name("warrantyLine")
        // warrantyLine and warrantyProducts use different delegates: a single WarrantyProduct
        // here, and a List of them next.
        nullableWarrantyProductAdapter.toJson(writer, value_.warrantyLine)
        writer.name("warrantyProducts")
        nullableListOfWarrantyProductAdapter.toJson(writer, value_.warrantyProducts)
        writer.name("wishlistLastPriceDropTimeStamp")
        nullableLongAdapter.toJson(writer, value_.wishlistLastPriceDropTimeStamp)
        writer.name("wishlistLastViewedPriceInfo")
        nullableProductPriceInfoAdapter.toJson(writer, value_.wishlistLastViewedPriceInfo)
        writer.name("wishlistLastViewedTimeStamp")
        nullableLongAdapter.toJson(writer, value_.wishlistLastViewedTimeStamp)
        writer.name("wishlistShow")
        // wishlistShow is the last key, mirroring the last entry of options.
        booleanAdapter.toJson(writer, value_.wishlistShow)
        // Closes the object opened above. An exception from a delegate before this point leaves
        // the writer in the middle of the object.
        writer.endObject()
    }
}
