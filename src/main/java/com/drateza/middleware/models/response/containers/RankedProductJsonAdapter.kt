/*
 * Converts RankedProduct objects to and from JSON objects through Moshi. The constructor looks up
 * one Moshi adapter per distinct property type and reuses it for every property of that type. The
 * options table fixes the mapping from JSON name to index that fromJson switches on. fromJson
 * collects each recognised value into a local variable and builds the object through its
 * constructor, either directly or through a cached synthetic defaults constructor when show or
 * rank is missing, then copies the remaining properties onto it. toJson writes all 49 names in the
 * same order as the options table, so both directions use the same JSON names, including isMaster
 * for the isMasterProduct property.
 */
package com.drateza.middleware.models.response.containers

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
 * The Moshi instance is used only to look up the nested adapters below. Each lookup runs once,
 * when this adapter is created, so a Moshi instance with no adapter for one of these types fails
 * at creation rather than in the middle of a parse.
 */
class RankedProductJsonAdapter(moshi: Moshi) : JsonAdapter<RankedProduct>() {
    /**
     * A name's position in this list is the index that reader.selectName returns, so the when
     * branches in fromJson depend on this exact order. Inserting or reordering a name shifts every
     * later branch. A name that is not in the list yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("show", "rank", "productId", "productKey", "productBarcode",
            "itemKey", "isMaster", "productName", "productDescription", "priceInfo",
            "inventory", "colourAttribute", "colourDescription", "refinementColour",
            "sizeAttribute", "sizeDescription", "features", "productIcons", "productBadges",
            "promotions", "associationBadge", "soldOnline", "selected", "hasSizingChart",
            "sizeChartURL", "rating", "reviewCount", "partPayRestricted", "brandCode",
            "brandDescription", "categoryId", "categoryHierarchy", "productImageUrl",
            "imageUrls", "updatedOn", "potentialEarn", "productSet", "setProducts",
            "productSetListPrice", "masterProductId", "variantGroupId", "subClassId",
            "branches", "deliveryTime", "isMarketPlace", "vendorName", "vendorCountryCode",
            "vendorCountryName", "searchAttributionToken")

    /**
     * Uses the primitive boolean type. It is shared by show, isMaster, selected, hasSizingChart,
     * productSet and isMarketPlace; the last argument names only the first of these. fromJson
     * still checks each result for null and reports a null through Util.unexpectedNull.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "show")

    /**
     * Uses the boxed Integer type, so a JSON null can arrive as Kotlin null. It is shared by rank
     * and reviewCount.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "rank")

    /**
     * Used only for productId, which fromJson refuses to accept as null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "productId")

    /**
     * Uses the primitive int type and is shared by productKey and itemKey, both of which are
     * required to be non-null when present.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "productKey")

    /**
     * A single instance serves every optional text property, from productBarcode through
     * searchAttributionToken.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "productBarcode")

    /**
     * priceInfo is the only nested object that fromJson rejects when its JSON value is null.
     */
    private val productPriceInfoAdapter: JsonAdapter<ProductPriceInfo>
            = moshi.adapter(ProductPriceInfo::class.java, emptySet(), "priceInfo")

    private val nullableInventoryAdapter: JsonAdapter<Inventory?> = moshi.adapter(Inventory::class.java,
            emptySet(), "inventory")

    /**
     * One List<ProductBadge> adapter serves both productIcons and productBadges, since they share
     * the same element type.
     */
    private val nullableListOfProductBadgeAdapter: JsonAdapter<List<ProductBadge>?>
            = moshi.adapter(Types.newParameterizedType(List::class.java, ProductBadge::class.java),
        emptySet(), "productIcons")

    /**
     * Used only for promotions.
     */
    private val nullableListOfPromotionAdapter: JsonAdapter<List<Promotion>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Promotion::class.java),
        emptySet(), "promotions")

    /**
     * Used only for associationBadge.
     */
    private val nullableBadgeAdapter: JsonAdapter<Badge?> = moshi.adapter(Badge::class.java,
            emptySet(), "associationBadge")

    /**
     * Uses the boxed Float type and is shared by rating and productSetListPrice.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "rating")

    /**
     * Used only for categoryHierarchy.
     */
    private val nullableListOfCategoryHierarchyAdapter: JsonAdapter<List<CategoryHierarchy>?>
            = moshi.adapter(Types.newParameterizedType(List::class.java, CategoryHierarchy::class.java),
        emptySet(), "categoryHierarchy")

    /**
     * Used only for imageUrls.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "imageUrls")

    /**
     * Uses the boxed Long type and is used only for updatedOn.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "updatedOn")

    /**
     * Uses the boxed Double type and is used only for potentialEarn.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "potentialEarn")

    /**
     * Reads setProducts as a list of Product, each element going through whatever adapter Moshi
     * holds for Product.
     */
    private val nullableListOfProductAdapter: JsonAdapter<List<Product>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java),
        emptySet(), "setProducts")

    /**
     * Used only for branches.
     */
    private val nullableListOfStockAvailabilityAdapter: JsonAdapter<List<StockAvailability>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, StockAvailability::class.java),
        emptySet(), "branches")

    /**
     * Holds the synthetic defaults constructor, looked up the first time an input lacks show or
     * rank and reused afterwards. Volatile makes a stored reference visible to other threads. If
     * two threads race, both look up the constructor and either result may be stored.
     */
    @Volatile
    private var constructorRef: Constructor<RankedProduct>? = null

    /**
     * Produces "GeneratedJsonAdapter(RankedProduct)"; 35 is only the builder's starting capacity.
     */
    override fun toString(): String {
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("RankedProduct")
            .append(')').toString()
    }

    /**
     * Reads one JSON object. Each property has a local slot. Properties whose type allows null
     * also get a Set flag, so an absent key (flag false, property left as constructed) can be told
     * apart from an explicit null (flag true, property overwritten with null). Required properties
     * have no flag: a JSON null for one of them throws, and an absent key leaves the constructed
     * value in place.
     */
    override fun fromJson(reader: JsonReader): RankedProduct {
        // Starts as false rather than null so that the reflective path can pass a non-null value
        // for the primitive boolean parameter. While show is absent its mask bit stays set, so the
        // constructor uses its own default and ignores this false.
        var show: Boolean? = false
        var rank: Int? = null
        var productId: String? = null
        var productKey: Int? = null
        var productBarcode: String? = null
        // The flag becomes true once the key has been read, even when its value was null.
        var productBarcodeSet = false
        var itemKey: Int? = null
        var isMaster: Boolean? = null
        var productName: String? = null
        var productNameSet = false
        var productDescription: String? = null
        var productDescriptionSet = false
        var priceInfo: ProductPriceInfo? = null
        var inventory: Inventory? = null
        var inventorySet = false
        var colourAttribute: String? = null
        var colourAttributeSet = false
        var colourDescription: String? = null
        var colourDescriptionSet = false
        var refinementColour: String? = null
        var refinementColourSet = false
        var sizeAttribute: String? = null
        var sizeAttributeSet = false
        var sizeDescription: String? = null
        var sizeDescriptionSet = false
        var features: String? = null
        var featuresSet = false
        var productIcons: List<ProductBadge>? = null
        var productIconsSet = false
        var productBadges: List<ProductBadge>? = null
        var productBadgesSet = false
        var promotions: List<Promotion>? = null
        var promotionsSet = false
        var associationBadge: Badge? = null
        var associationBadgeSet = false
        var soldOnline: String? = null
        var soldOnlineSet = false
        var selected: Boolean? = null
        var hasSizingChart: Boolean? = null
        var sizeChartURL: String? = null
        var sizeChartURLSet = false
        var rating: Float? = null
        var ratingSet = false
        var reviewCount: Int? = null
        var reviewCountSet = false
        var partPayRestricted: String? = null
        var partPayRestrictedSet = false
        var brandCode: String? = null
        var brandCodeSet = false
        var brandDescription: String? = null
        var brandDescriptionSet = false
        var categoryId: String? = null
        var categoryIdSet = false
        var categoryHierarchy: List<CategoryHierarchy>? = null
        var categoryHierarchySet = false
        var productImageUrl: String? = null
        var productImageUrlSet = false
        var imageUrls: List<String>? = null
        var imageUrlsSet = false
        var updatedOn: Long? = null
        var updatedOnSet = false
        var potentialEarn: Double? = null
        var potentialEarnSet = false
        // productSet here is the Boolean property read from the key "productSet", not a Set flag.
        // The flag for the setProducts list is setProductsSet.
        var productSet: Boolean? = null
        var setProducts: List<Product>? = null
        var setProductsSet = false
        var productSetListPrice: Float? = null
        var productSetListPriceSet = false
        var masterProductId: String? = null
        var masterProductIdSet = false
        var variantGroupId: String? = null
        var variantGroupIdSet = false
        var subClassId: String? = null
        var subClassIdSet = false
        var branches: List<StockAvailability>? = null
        var branchesSet = false
        var deliveryTime: String? = null
        var deliveryTimeSet = false
        var isMarketPlace: Boolean? = null
        var vendorName: String? = null
        var vendorNameSet = false
        var vendorCountryCode: String? = null
        var vendorCountryCodeSet = false
        var vendorCountryName: String? = null
        var vendorCountryNameSet = false
        var searchAttributionToken: String? = null
        var searchAttributionTokenSet = false
        // Throws if the next token is not the start of an object, so the reader must be positioned
        // at the object itself.
        reader.beginObject()
        // Bit mask for the two constructor parameters that have defaults: bit 0 for show and bit 1
        // for rank. A set bit tells the defaults constructor to use that parameter's default.
        // Starting at -1 sets every bit, and reading a key clears its bit.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName compares the next name with the entries in options and returns the
            // matching index, or -1 when no entry matches.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested objects
                    // included, so extra fields in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for show is rejected here with an error that names the property,
                    // the JSON name and the reader's path.
                    show = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show",
                            "show", reader)
                    // 0x0001.inv() has every bit set except the lowest, so this clears only bit 0.
                    // For example, -1 becomes -2.
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    // An explicit null is kept. The bit is still cleared, so null is passed to the
                    // constructor in place of rank's default.
                    rank = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                // For a required property, a null value throws. A missing key only leaves the
                // local null, and the apply block then keeps the property's constructed value.
                2 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                        "productId", reader)
                3 -> productKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productKey",
                        "productKey", reader)
                // For a nullable property, both the value and the fact that the key appeared are
                // recorded.
                4 -> {
                    productBarcode = nullableStringAdapter.fromJson(reader)
                    productBarcodeSet = true
                }
                5 -> itemKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemKey",
                        "itemKey", reader)
                // The JSON key isMaster fills the isMasterProduct property, so the error names
                // isMasterProduct as the property and isMaster as the JSON name.
                6 -> isMaster = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMasterProduct",
                        "isMaster", reader)
                7 -> {
                    productName = nullableStringAdapter.fromJson(reader)
                    productNameSet = true
                }
                8 -> {
                    productDescription = nullableStringAdapter.fromJson(reader)
                    productDescriptionSet = true
                }
                // When priceInfo is present it must be a non-null object.
                9 -> priceInfo = productPriceInfoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("priceInfo", "priceInfo", reader)
                // A null inventory is accepted and, because the flag is set, replaces any
                // constructed value.
                10 -> {
                    inventory = nullableInventoryAdapter.fromJson(reader)
                    inventorySet = true
                }
                11 -> {
                    colourAttribute = nullableStringAdapter.fromJson(reader)
                    colourAttributeSet = true
                }
                12 -> {
                    colourDescription = nullableStringAdapter.fromJson(reader)
                    colourDescriptionSet = true
                }
                13 -> {
                    refinementColour = nullableStringAdapter.fromJson(reader)
                    refinementColourSet = true
                }
                14 -> {
                    sizeAttribute = nullableStringAdapter.fromJson(reader)
                    sizeAttributeSet = true
                }
                15 -> {
                    sizeDescription = nullableStringAdapter.fromJson(reader)
                    sizeDescriptionSet = true
                }
                16 -> {
                    features = nullableStringAdapter.fromJson(reader)
                    featuresSet = true
                }
                17 -> {
                    productIcons = nullableListOfProductBadgeAdapter.fromJson(reader)
                    productIconsSet = true
                }
                18 -> {
                    productBadges = nullableListOfProductBadgeAdapter.fromJson(reader)
                    productBadgesSet = true
                }
                19 -> {
                    promotions = nullableListOfPromotionAdapter.fromJson(reader)
                    promotionsSet = true
                }
                20 -> {
                    associationBadge = nullableBadgeAdapter.fromJson(reader)
                    associationBadgeSet = true
                }
                21 -> {
                    soldOnline = nullableStringAdapter.fromJson(reader)
                    soldOnlineSet = true
                }
                22 -> selected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "selected", "selected", reader)
                23 -> hasSizingChart = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hasSizingChart", "hasSizingChart", reader)
                24 -> {
                    sizeChartURL = nullableStringAdapter.fromJson(reader)
                    sizeChartURLSet = true
                }
                25 -> {
                    // A JSON null for rating is stored as null, which is distinct from leaving the
                    // key out.
                    rating = nullableFloatAdapter.fromJson(reader)
                    ratingSet = true
                }
                26 -> {
                    reviewCount = nullableIntAdapter.fromJson(reader)
                    reviewCountSet = true
                }
                27 -> {
                    partPayRestricted = nullableStringAdapter.fromJson(reader)
                    partPayRestrictedSet = true
                }
                28 -> {
                    brandCode = nullableStringAdapter.fromJson(reader)
                    brandCodeSet = true
                }
                29 -> {
                    brandDescription = nullableStringAdapter.fromJson(reader)
                    brandDescriptionSet = true
                }
                30 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    categoryIdSet = true
                }
                31 -> {
                    categoryHierarchy = nullableListOfCategoryHierarchyAdapter.fromJson(reader)
                    categoryHierarchySet = true
                }
                32 -> {
                    productImageUrl = nullableStringAdapter.fromJson(reader)
                    productImageUrlSet = true
                }
                33 -> {
                    imageUrls = nullableListOfStringAdapter.fromJson(reader)
                    imageUrlsSet = true
                }
                34 -> {
                    updatedOn = nullableLongAdapter.fromJson(reader)
                    updatedOnSet = true
                }
                35 -> {
                    potentialEarn = nullableDoubleAdapter.fromJson(reader)
                    potentialEarnSet = true
                }
                // Reads the Boolean productSet. A null value fails here even though the key is
                // optional.
                36 -> productSet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "productSet", "productSet", reader)
                37 -> {
                    setProducts = nullableListOfProductAdapter.fromJson(reader)
                    setProductsSet = true
                }
                38 -> {
                    productSetListPrice = nullableFloatAdapter.fromJson(reader)
                    productSetListPriceSet = true
                }
                39 -> {
                    masterProductId = nullableStringAdapter.fromJson(reader)
                    masterProductIdSet = true
                }
                40 -> {
                    variantGroupId = nullableStringAdapter.fromJson(reader)
                    variantGroupIdSet = true
                }
                41 -> {
                    subClassId = nullableStringAdapter.fromJson(reader)
                    subClassIdSet = true
                }
                42 -> {
                    branches = nullableListOfStockAvailabilityAdapter.fromJson(reader)
                    branchesSet = true
                }
                43 -> {
                    deliveryTime = nullableStringAdapter.fromJson(reader)
                    deliveryTimeSet = true
                }
                // Like the other required booleans, isMarketPlace throws on null but may be
                // omitted.
                44 -> isMarketPlace = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isMarketPlace", "isMarketPlace", reader)
                45 -> {
                    vendorName = nullableStringAdapter.fromJson(reader)
                    vendorNameSet = true
                }
                46 -> {
                    vendorCountryCode = nullableStringAdapter.fromJson(reader)
                    vendorCountryCodeSet = true
                }
                47 -> {
                    vendorCountryName = nullableStringAdapter.fromJson(reader)
                    vendorCountryNameSet = true
                }
                48 -> {
                    // Index 48 is the last entry in options. A name added to that list needs a
                    // matching branch here, or its value is consumed by selectName without being
                    // stored anywhere.
                    searchAttributionToken = nullableStringAdapter.fromJson(reader)
                    searchAttributionTokenSet = true
                }
            }
        }
        // Consumes the closing brace; every name inside the object has already been read or
        // skipped by the loop.
        reader.endObject()
        // 0xfffffffc is -4, which has every bit set except bits 0 and 1, meaning both show and
        // rank were read. Example: an input containing only show gives a mask of -2, so the
        // reflective branch runs and rank takes its default; an input containing both gives -4 and
        // the constructor is called directly. A duplicate key clears the same bit again, leaving
        // the mask unchanged, and its later value wins.
        val result = if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RankedProduct(
                show = show!!,
                rank = rank
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<RankedProduct> = this.constructorRef ?:
            RankedProduct::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the signature looked up above: show, rank, the mask saying
            // which defaults to apply, and null for the marker parameter. Only bits 0 and 1 of the
            // mask correspond to parameters of this constructor.
            localConstructor.newInstance(show, rank, mask0, null)
        }.apply {
            // The remaining properties are assigned after construction, on either branch. For
            // required properties, ?: keeps the constructed value when the key was absent. A key
            // that was present can never leave its local null here, because fromJson threw on a
            // null value.
            this.productId = productId ?: this.productId
            this.productKey = productKey ?: this.productKey
            // Assigned only when the key appeared, so an explicit null clears the property while
            // an absent key keeps its constructed value.
            if (productBarcodeSet) {
                this.productBarcode = productBarcode
            }
            this.itemKey = itemKey ?: this.itemKey
            // The value read under the key isMaster is stored in isMasterProduct.
            this.isMasterProduct = isMaster ?: this.isMasterProduct
            if (productNameSet) {
                this.productName = productName
            }
            if (productDescriptionSet) {
                this.productDescription = productDescription
            }
            this.priceInfo = priceInfo ?: this.priceInfo
            if (inventorySet) {
                this.inventory = inventory
            }
            if (colourAttributeSet) {
                this.colourAttribute = colourAttribute
            }
            if (colourDescriptionSet) {
                this.colourDescription = colourDescription
            }
            if (refinementColourSet) {
                this.refinementColour = refinementColour
            }
            if (sizeAttributeSet) {
                this.sizeAttribute = sizeAttribute
            }
            if (sizeDescriptionSet) {
                this.sizeDescription = sizeDescription
            }
            if (featuresSet) {
                this.features = features
            }
            if (productIconsSet) {
                this.productIcons = productIcons
            }
            if (productBadgesSet) {
                this.productBadges = productBadges
            }
            if (promotionsSet) {
                this.promotions = promotions
            }
            if (associationBadgeSet) {
                this.associationBadge = associationBadge
            }
            if (soldOnlineSet) {
                this.soldOnline = soldOnline
            }
            // selected and hasSizingChart use the same rule as the other required booleans: a
            // constructed value survives unless the key was present.
            this.selected = selected ?: this.selected
            this.hasSizingChart = hasSizingChart ?: this.hasSizingChart
            if (sizeChartURLSet) {
                this.sizeChartURL = sizeChartURL
            }
            if (ratingSet) {
                this.rating = rating
            }
            if (reviewCountSet) {
                this.reviewCount = reviewCount
            }
            if (partPayRestrictedSet) {
                this.partPayRestricted = partPayRestricted
            }
            if (brandCodeSet) {
                this.brandCode = brandCode
            }
            if (brandDescriptionSet) {
                this.brandDescription = brandDescription
            }
            if (categoryIdSet) {
                this.categoryId = categoryId
            }
            if (categoryHierarchySet) {
                this.categoryHierarchy = categoryHierarchy
            }
            if (productImageUrlSet) {
                this.productImageUrl = productImageUrl
            }
            if (imageUrlsSet) {
                this.imageUrls = imageUrls
            }
            if (updatedOnSet) {
                this.updatedOn = updatedOn
            }
            if (potentialEarnSet) {
                this.potentialEarn = potentialEarn
            }
            // A productSet of false read from the input overrides the constructed value; only
            // absence keeps it.
            this.productSet = productSet ?: this.productSet
            if (setProductsSet) {
                this.setProducts = setProducts
            }
            if (productSetListPriceSet) {
                this.productSetListPrice = productSetListPrice
            }
            if (masterProductIdSet) {
                this.masterProductId = masterProductId
            }
            if (variantGroupIdSet) {
                this.variantGroupId = variantGroupId
            }
            if (subClassIdSet) {
                this.subClassId = subClassId
            }
            if (branchesSet) {
                this.branches = branches
            }
            if (deliveryTimeSet) {
                this.deliveryTime = deliveryTime
            }
            this.isMarketPlace = isMarketPlace ?: this.isMarketPlace
            if (vendorNameSet) {
                this.vendorName = vendorName
            }
            if (vendorCountryCodeSet) {
                this.vendorCountryCode = vendorCountryCode
            }
            if (vendorCountryNameSet) {
                this.vendorCountryName = vendorCountryName
            }
            if (searchAttributionTokenSet) {
                this.searchAttributionToken = searchAttributionToken
            }
        }
        // Any property of the result that did not appear in the JSON keeps whatever RankedProduct
        // assigned to it at construction.
        return result
    }

    /**
     * Writes every property, in the same order as the options list.
     */
    override fun toJson(writer: JsonWriter, value_: RankedProduct?) {
        // Only non-null values are accepted. Wrapping this adapter with nullSafe() writes a JSON
        // null for a null value instead of throwing.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written unconditionally, and a null property value is handed to that
        // property's adapter like any other value.
        writer.beginObject()
        writer.name("show")
        booleanAdapter.toJson(writer, value_.show)
        writer.name("rank")
        nullableIntAdapter.toJson(writer, value_.rank)
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("productKey")
        intAdapter.toJson(writer, value_.productKey)
        writer.name("productBarcode")
        nullableStringAdapter.toJson(writer, value_.productBarcode)
        writer.name("itemKey")
        intAdapter.toJson(writer, value_.itemKey)
        // Written under isMaster to match the key that fromJson reads for isMasterProduct, so the
        // output parses back through this adapter.
        writer.name("isMaster")
        booleanAdapter.toJson(writer, value_.isMasterProduct)
        writer.name("productName")
        nullableStringAdapter.toJson(writer, value_.productName)
        writer.name("productDescription")
        nullableStringAdapter.toJson(writer, value_.productDescription)
        writer.name("priceInfo")
        productPriceInfoAdapter.toJson(writer, value_.priceInfo)
        writer.name("inventory")
        nullableInventoryAdapter.toJson(writer, value_.inventory)
        writer.name("colourAttribute")
        nullableStringAdapter.toJson(writer, value_.colourAttribute)
        writer.name("colourDescription")
        nullableStringAdapter.toJson(writer, value_.colourDescription)
        writer.name("refinementColour")
        nullableStringAdapter.toJson(writer, value_.refinementColour)
        writer.name("sizeAttribute")
        nullableStringAdapter.toJson(writer, value_.sizeAttribute)
        writer.name("sizeDescription")
        nullableStringAdapter.toJson(writer, value_.sizeDescription)
        writer.name("features")
        nullableStringAdapter.toJson(writer, value_.features)
        writer.name("productIcons")
        nullableListOfProductBadgeAdapter.toJson(writer, value_.productIcons)
        writer.name("productBadges")
        nullableListOfProductBadgeAdapter.toJson(writer, value_.productBadges)
        writer.name("promotions")
        nullableListOfPromotionAdapter.toJson(writer, value_.promotions)
        writer.name("associationBadge")
        nullableBadgeAdapter.toJson(writer, value_.associationBadge)
        writer.name("soldOnline")
        nullableStringAdapter.toJson(writer, value_.soldOnline)
        writer.name("selected")
        // selected and hasSizingChart are written through the shared boolean adapter, just like
        // show.
        booleanAdapter.toJson(writer, value_.selected)
        writer.name("hasSizingChart")
        booleanAdapter.toJson(writer, value_.hasSizingChart)
        writer.name("sizeChartURL")
        nullableStringAdapter.toJson(writer, value_.sizeChartURL)
        writer.name("rating")
        nullableFloatAdapter.toJson(writer, value_.rating)
        writer.name("reviewCount")
        nullableIntAdapter.toJson(writer, value_.reviewCount)
        writer.name("partPayRestricted")
        nullableStringAdapter.toJson(writer, value_.partPayRestricted)
        writer.name("brandCode")
        nullableStringAdapter.toJson(writer, value_.brandCode)
        writer.name("brandDescription")
        nullableStringAdapter.toJson(writer, value_.brandDescription)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("categoryHierarchy")
        nullableListOfCategoryHierarchyAdapter.toJson(writer, value_.categoryHierarchy)
        writer.name("productImageUrl")
        nullableStringAdapter.toJson(writer, value_.productImageUrl)
        writer.name("imageUrls")
        nullableListOfStringAdapter.toJson(writer, value_.imageUrls)
        writer.name("updatedOn")
        nullableLongAdapter.toJson(writer, value_.updatedOn)
        writer.name("potentialEarn")
        nullableDoubleAdapter.toJson(writer, value_.potentialEarn)
        writer.name("productSet")
        booleanAdapter.toJson(writer, value_.productSet)
        writer.name("setProducts")
        nullableListOfProductAdapter.toJson(writer, value_.setProducts)
        writer.name("productSetListPrice")
        nullableFloatAdapter.toJson(writer, value_.productSetListPrice)
        writer.name("masterProductId")
        nullableStringAdapter.toJson(writer, value_.masterProductId)
        writer.name("variantGroupId")
        nullableStringAdapter.toJson(writer, value_.variantGroupId)
        writer.name("subClassId")
        nullableStringAdapter.toJson(writer, value_.subClassId)
        writer.name("branches")
        // Each element of branches is written by Moshi's adapter for StockAvailability.
        nullableListOfStockAvailabilityAdapter.toJson(writer, value_.branches)
        writer.name("deliveryTime")
        nullableStringAdapter.toJson(writer, value_.deliveryTime)
        writer.name("isMarketPlace")
        booleanAdapter.toJson(writer, value_.isMarketPlace)
        writer.name("vendorName")
        nullableStringAdapter.toJson(writer, value_.vendorName)
        writer.name("vendorCountryCode")
        nullableStringAdapter.toJson(writer, value_.vendorCountryCode)
        writer.name("vendorCountryName")
        nullableStringAdapter.toJson(writer, value_.vendorCountryName)
        writer.name("searchAttributionToken")
        nullableStringAdapter.toJson(writer, value_.searchAttributionToken)
        // Closes the object opened by beginObject above; the writer rejects begin and end calls
        // that do not match.
        writer.endObject()
    }
}
