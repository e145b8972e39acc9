/*
 * Converts WishlistProduct values to and from JSON objects through Moshi, covering 48 keys and
 * handing each value to a child adapter obtained from the Moshi instance when this adapter is
 * built. Reading walks the object once and keeps each value in a local. It then builds the object,
 * passing only itemId to a constructor, and assigns every other property afterwards. Non-null
 * properties reject a JSON null but keep their constructor value when the key is absent. Nullable
 * properties carry a flag, so an explicit null replaces the default and a missing key does not.
 * Writing emits every key in one fixed order, using the same names reading accepts.
 */
package com.drateza.middleware.models.response.wishlist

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
 * Resolves one child adapter per distinct value type, all at construction, so the given Moshi
 * instance decides how nested types such as ProductPriceInfo or lists of Product are encoded. A
 * Moshi that cannot supply one of them makes creating this adapter fail, rather than a later read.
 */
public class WishlistProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WishlistProduct>() {
  /**
   * Index order matters here: selectName returns the position of the matched key, and the when
   * branches 0 to 47 in fromJson assume exactly this order, so inserting a name shifts every
   * branch after it. isMaster is the only key whose JSON name differs from its property,
   * isMasterProduct.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("itemId", "productId",
      "productKey", "productBarcode", "itemKey", "isMaster", "productName", "productDescription",
      "priceInfo", "inventory", "colourAttribute", "colourDescription", "refinementColour",
      "sizeAttribute", "sizeDescription", "features", "productIcons", "productBadges",
      "promotions", "associationBadge", "soldOnline", "selected", "hasSizingChart",
      "sizeChartURL", "rating", "reviewCount", "partPayRestricted", "brandCode",
      "brandDescription", "categoryId", "categoryHierarchy", "productImageUrl", "imageUrls",
      "updatedOn", "potentialEarn", "productSet", "setProducts", "productSetListPrice",
      "masterProductId", "variantGroupId", "subClassId", "branches", "deliveryTime",
      "isMarketPlace", "vendorName", "vendorCountryCode", "vendorCountryName",
      "searchAttributionToken")

  /**
   * Shared by all 25 nullable string keys, itemId included; the trailing name argument only labels
   * errors Moshi raises while building the adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "itemId")

  /**
   * Declared non-null, yet fromJson still follows each call with an elvis throw, so a null result
   * becomes a JsonDataException instead of a null productId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  /**
   * Primitive int adapter, reused for productKey and itemKey, so both keys need JSON numbers that
   * fit in an Int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "productKey")

  /**
   * Serves the five non-null boolean keys: isMaster, selected, hasSizingChart, productSet and
   * isMarketPlace.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isMasterProduct")

  /**
   * priceInfo is the only non-null object-valued property, and the nested object is read by
   * whatever adapter Moshi has for ProductPriceInfo.
   */
  private val productPriceInfoAdapter: JsonAdapter<ProductPriceInfo> =
      moshi.adapter(ProductPriceInfo::class.java, emptySet(), "priceInfo")

  private val nullableInventoryAdapter: JsonAdapter<Inventory?> = moshi.adapter(Inventory::class.java,
      emptySet(), "inventory")

  /**
   * Requested through a parameterized type because List's element type is erased at runtime;
   * productIcons and productBadges share this one adapter since both hold ProductBadge elements.
   */
  private val nullableListOfProductBadgeAdapter: JsonAdapter<List<ProductBadge>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductBadge::class.java),
      emptySet(), "productIcons")

  private val nullableListOfPromotionAdapter: JsonAdapter<List<Promotion>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Promotion::class.java),
      emptySet(), "promotions")

  private val nullableBadgeAdapter: JsonAdapter<Badge?> = moshi.adapter(Badge::class.java,
      emptySet(), "associationBadge")

  /**
   * Boxed Float so a JSON null can be held; rating and productSetListPrice both use it.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "rating")

  /**
   * reviewCount gets a boxed Int adapter, separate from intAdapter, so a JSON null is accepted and
   * stored as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "reviewCount")

  private val nullableListOfCategoryHierarchyAdapter: JsonAdapter<List<CategoryHierarchy>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryHierarchy::class.java),
      emptySet(), "categoryHierarchy")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "imageUrls")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "updatedOn")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "potentialEarn")

  /**
   * setProducts nests full Product objects, each decoded by the adapter Moshi supplies for
   * Product.
   */
  private val nullableListOfProductAdapter: JsonAdapter<List<Product>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java), emptySet(),
      "setProducts")

  private val nullableListOfStockAvailabilityAdapter: JsonAdapter<List<StockAvailability>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StockAvailability::class.java),
      emptySet(), "branches")

  @Volatile
  private var constructorRef: Constructor<WishlistProduct>? = null

  /**
   * The capacity of 37 is the exact result length: 21 characters for GeneratedJsonAdapter(, 15 for
   * WishlistProduct and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("WishlistProduct").append(')') }

  /**
   * Requires the reader to be at a JSON object; anything else fails in beginObject. Values are
   * gathered first and applied after construction because itemId is the only constructor argument.
   */
  override fun fromJson(reader: JsonReader): WishlistProduct {
    // Every local starts null, so after the loop a null non-null-type local means its key was
    // absent. Nullable properties need the separate flags below because null is also a legal value
    // read from JSON.
    var itemId: String? = null
    var productId: String? = null
    var productKey: Int? = null
    var productBarcode: String? = null
    var itemKey: Int? = null
    var isMaster: Boolean? = null
    var productName: String? = null
    var productDescription: String? = null
    var priceInfo: ProductPriceInfo? = null
    var inventory: Inventory? = null
    var colourAttribute: String? = null
    var colourDescription: String? = null
    var refinementColour: String? = null
    var sizeAttribute: String? = null
    var sizeDescription: String? = null
    var features: String? = null
    var productIcons: List<ProductBadge>? = null
    var productBadges: List<ProductBadge>? = null
    var promotions: List<Promotion>? = null
    var associationBadge: Badge? = null
    var soldOnline: String? = null
    var selected: Boolean? = null
    var hasSizingChart: Boolean? = null
    var sizeChartURL: String? = null
    var rating: Float? = null
    var reviewCount: Int? = null
    var partPayRestricted: String? = null
    var brandCode: String? = null
    var brandDescription: String? = null
    var categoryId: String? = null
    var categoryHierarchy: List<CategoryHierarchy>? = null
    var productImageUrl: String? = null
    var imageUrls: List<String>? = null
    var updatedOn: Long? = null
    var potentialEarn: Double? = null
    var productSet: Boolean? = null
    var setProducts: List<Product>? = null
    var productSetListPrice: Float? = null
    var masterProductId: String? = null
    var variantGroupId: String? = null
    var subClassId: String? = null
    var branches: List<StockAvailability>? = null
    var deliveryTime: String? = null
    var isMarketPlace: Boolean? = null
    var vendorName: String? = null
    var vendorCountryCode: String? = null
    var vendorCountryName: String? = null
    var searchAttributionToken: String? = null
    // Bit 0 cleared once itemId (the only constructor parameter) has been read.
    var mask0 = -1
    // Each flag records that its key appeared, even with a JSON null, so the assignment after
    // construction can tell an explicit null (overwrite) from a missing key (keep the default). A
    // duplicate key just reassigns the local, so its last occurrence wins.
    var productBarcodeSet: Boolean = false
    var productNameSet: Boolean = false
    var productDescriptionSet: Boolean = false
    var inventorySet: Boolean = false
    var colourAttributeSet: Boolean = false
    var colourDescriptionSet: Boolean = false
    var refinementColourSet: Boolean = false
    var sizeAttributeSet: Boolean = false
    var sizeDescriptionSet: Boolean = false
    var featuresSet: Boolean = false
    var productIconsSet: Boolean = false
    var productBadgesSet: Boolean = false
    var promotionsSet: Boolean = false
    var associationBadgeSet: Boolean = false
    var soldOnlineSet: Boolean = false
    var sizeChartURLSet: Boolean = false
    var ratingSet: Boolean = false
    var reviewCountSet: Boolean = false
    var partPayRestrictedSet: Boolean = false
    var brandCodeSet: Boolean = false
    var brandDescriptionSet: Boolean = false
    var categoryIdSet: Boolean = false
    var categoryHierarchySet: Boolean = false
    var productImageUrlSet: Boolean = false
    var imageUrlsSet: Boolean = false
    var updatedOnSet: Boolean = false
    var potentialEarnSet: Boolean = false
    var setProductsSet: Boolean = false
    var productSetListPriceSet: Boolean = false
    var masterProductIdSet: Boolean = false
    var variantGroupIdSet: Boolean = false
    var subClassIdSet: Boolean = false
    var branchesSet: Boolean = false
    var deliveryTimeSet: Boolean = false
    var vendorNameSet: Boolean = false
    var vendorCountryCodeSet: Boolean = false
    var vendorCountryNameSet: Boolean = false
    var searchAttributionTokenSet: Boolean = false
    // Consumes the opening brace. The endObject call after the loop needs the matching close, so
    // every branch must consume exactly one name and value.
    reader.beginObject()
    // Ends when the reader reaches the closing brace; keys may arrive in any order.
    while (reader.hasNext()) {
      // selectName matches the next name against the prepared options and returns its index, or -1
      // without consuming the name when nothing matches.
      when (reader.selectName(options)) {
        // itemId is read with the nullable adapter, so a JSON null still clears bit 0 and the
        // constructor then receives null instead of its default. Worked value: mask0 starts at -1
        // (all 32 bits set); and-ing with 0xfffffffe.toInt(), which is -2, leaves -2.
        0 -> {
          itemId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // Util.unexpectedNull builds a JsonDataException that names the property first and the
        // JSON key second, together with the reader's current path.
        1 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "productId", reader)
        2 -> productKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productKey",
            "productKey", reader)
        3 -> {
          productBarcode = nullableStringAdapter.fromJson(reader)
          productBarcodeSet = true
        }
        4 -> itemKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemKey",
            "itemKey", reader)
        // Property and key differ here, so the error reports isMasterProduct as the property and
        // isMaster as the JSON key, the same mapping toJson writes.
        5 -> isMaster = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMasterProduct",
            "isMaster", reader)
        6 -> {
          productName = nullableStringAdapter.fromJson(reader)
          productNameSet = true
        }
        7 -> {
          productDescription = nullableStringAdapter.fromJson(reader)
          productDescriptionSet = true
        }
        8 -> priceInfo = productPriceInfoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("priceInfo", "priceInfo", reader)
        9 -> {
          inventory = nullableInventoryAdapter.fromJson(reader)
          inventorySet = true
        }
        10 -> {
          colourAttribute = nullableStringAdapter.fromJson(reader)
          colourAttributeSet = true
        }
        11 -> {
          colourDescription = nullableStringAdapter.fromJson(reader)
          colourDescriptionSet = true
        }
        12 -> {
          refinementColour = nullableStringAdapter.fromJson(reader)
          refinementColourSet = true
        }
        13 -> {
          sizeAttribute = nullableStringAdapter.fromJson(reader)
          sizeAttributeSet = true
        }
        14 -> {
          sizeDescription = nullableStringAdapter.fromJson(reader)
          sizeDescriptionSet = true
        }
        15 -> {
          features = nullableStringAdapter.fromJson(reader)
          featuresSet = true
        }
        16 -> {
          productIcons = nullableListOfProductBadgeAdapter.fromJson(reader)
          productIconsSet = true
        }
        17 -> {
          productBadges = nullableListOfProductBadgeAdapter.fromJson(reader)
          productBadgesSet = true
        }
        18 -> {
          promotions = nullableListOfPromotionAdapter.fromJson(reader)
          promotionsSet = true
        }
        19 -> {
          associationBadge = nullableBadgeAdapter.fromJson(reader)
          associationBadgeSet = true
        }
        20 -> {
          soldOnline = nullableStringAdapter.fromJson(reader)
          soldOnlineSet = true
        }
        21 -> selected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected",
            "selected", reader)
        22 -> hasSizingChart = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hasSizingChart", "hasSizingChart", reader)
        23 -> {
          sizeChartURL = nullableStringAdapter.fromJson(reader)
          sizeChartURLSet = true
        }
        24 -> {
          rating = nullableFloatAdapter.fromJson(reader)
          ratingSet = true
        }
        25 -> {
          reviewCount = nullableIntAdapter.fromJson(reader)
          reviewCountSet = true
        }
        26 -> {
          partPayRestricted = nullableStringAdapter.fromJson(reader)
          partPayRestrictedSet = true
        }
        27 -> {
          brandCode = nullableStringAdapter.fromJson(reader)
          brandCodeSet = true
        }
        28 -> {
          brandDescription = nullableStringAdapter.fromJson(reader)
          brandDescriptionSet = true
        }
        29 -> {
          categoryId = nullableStringAdapter.fromJson(reader)
          categoryIdSet = true
        }
        30 -> {
          categoryHierarchy = nullableListOfCategoryHierarchyAdapter.fromJson(reader)
          categoryHierarchySet = true
        }
        31 -> {
          productImageUrl = nullableStringAdapter.fromJson(reader)
          productImageUrlSet = true
        }
        32 -> {
          imageUrls = nullableListOfStringAdapter.fromJson(reader)
          imageUrlsSet = true
        }
        33 -> {
          updatedOn = nullableLongAdapter.fromJson(reader)
          updatedOnSet = true
        }
        34 -> {
          potentialEarn = nullableDoubleAdapter.fromJson(reader)
          potentialEarnSet = true
        }
        35 -> productSet = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("productSet", "productSet", reader)
        36 -> {
          setProducts = nullableListOfProductAdapter.fromJson(reader)
          setProductsSet = true
        }
        37 -> {
          productSetListPrice = nullableFloatAdapter.fromJson(reader)
          productSetListPriceSet = true
        }
        38 -> {
          masterProductId = nullableStringAdapter.fromJson(reader)
          masterProductIdSet = true
        }
        39 -> {
          variantGroupId = nullableStringAdapter.fromJson(reader)
          variantGroupIdSet = true
        }
        40 -> {
          subClassId = nullableStringAdapter.fromJson(reader)
          subClassIdSet = true
        }
        41 -> {
          branches = nullableListOfStockAvailabilityAdapter.fromJson(reader)
          branchesSet = true
        }
        42 -> {
          deliveryTime = nullableStringAdapter.fromJson(reader)
          deliveryTimeSet = true
        }
        43 -> isMarketPlace = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isMarketPlace", "isMarketPlace", reader)
        44 -> {
          vendorName = nullableStringAdapter.fromJson(reader)
          vendorNameSet = true
        }
        45 -> {
          vendorCountryCode = nullableStringAdapter.fromJson(reader)
          vendorCountryCodeSet = true
        }
        46 -> {
          vendorCountryName = nullableStringAdapter.fromJson(reader)
          vendorCountryNameSet = true
        }
        47 -> {
          searchAttributionToken = nullableStringAdapter.fromJson(reader)
          searchAttributionTokenSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well, or the next selectName would find a value where a
          // name is expected.
          reader.skipValue()
        }
      }
    }
    // Reached only after hasNext reports the closing brace; it consumes that brace and ends the
    // object.
    reader.endObject()
    val wishlistProduct: WishlistProduct
    // -2 means itemId was present, so the one-argument constructor is called directly without
    // reflection. Any other value (in practice -1, when itemId was absent) takes the
    // default-argument path.
    if (mask0 == 0xfffffffe.toInt()) {
      wishlistProduct = WishlistProduct(itemId)
    } else {
      // Finds the extra constructor Kotlin provides for default arguments, taking the String
      // parameter, an Int bitmask and a DefaultConstructorMarker, and stores it in constructorRef
      // for later reads.
      val localConstructor: Constructor<WishlistProduct> = constructorRef ?:
          WishlistProduct::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }
      // With mask0 at -1, bit 0 is set, which tells that constructor to ignore the null itemId
      // passed here and use itemId's declared default; the marker argument is always null.
      wishlistProduct = localConstructor.newInstance(itemId,
          mask0,
          null)
    }
    // Non-null properties fall back to the value the object already holds when their key was
    // absent. A null from the child adapter never gets this far, because the read loop throws on
    // it.
    wishlistProduct.productId = productId ?: wishlistProduct.productId
    wishlistProduct.productKey = productKey ?: wishlistProduct.productKey
    // Nullable properties are assigned only when their flag is set, so a missing key keeps
    // whatever the class initialises and an explicit JSON null clears it.
    if (productBarcodeSet) {
      wishlistProduct.productBarcode = productBarcode
    }
    wishlistProduct.itemKey = itemKey ?: wishlistProduct.itemKey
    // The value read from the JSON key isMaster is stored in isMasterProduct.
    wishlistProduct.isMasterProduct = isMaster ?: wishlistProduct.isMasterProduct
    if (productNameSet) {
      wishlistProduct.productName = productName
    }
    if (productDescriptionSet) {
      wishlistProduct.productDescription = productDescription
    }
    wishlistProduct.priceInfo = priceInfo ?: wishlistProduct.priceInfo
    if (inventorySet) {
      wishlistProduct.inventory = inventory
    }
    if (colourAttributeSet) {
      wishlistProduct.colourAttribute = colourAttribute
    }
    if (colourDescriptionSet) {
      wishlistProduct.colourDescription = colourDescription
    }
    if (refinementColourSet) {
      wishlistProduct.refinementColour = refinementColour
    }
    if (sizeAttributeSet) {
      wishlistProduct.sizeAttribute = sizeAttribute
    }
    if (sizeDescriptionSet) {
      wishlistProduct.sizeDescription = sizeDescription
    }
    if (featuresSet) {
      wishlistProduct.features = features
    }
    if (productIconsSet) {
      wishlistProduct.productIcons = productIcons
    }
    if (productBadgesSet) {
      wishlistProduct.productBadges = productBadges
    }
    if (promotionsSet) {
      wishlistProduct.promotions = promotions
    }
    if (associationBadgeSet) {
      wishlistProduct.associationBadge = associationBadge
    }
    if (soldOnlineSet) {
      wishlistProduct.soldOnline = soldOnline
    }
    wishlistProduct.selected = selected ?: wishlistProduct.selected
    wishlistProduct.hasSizingChart = hasSizingChart ?: wishlistProduct.hasSizingChart
    if (sizeChartURLSet) {
      wishlistProduct.sizeChartURL = sizeChartURL
    }
    if (ratingSet) {
      wishlistProduct.rating = rating
    }
    if (reviewCountSet) {
      wishlistProduct.reviewCount = reviewCount
    }
    if (partPayRestrictedSet) {
      wishlistProduct.partPayRestricted = partPayRestricted
    }
    if (brandCodeSet) {
      wishlistProduct.brandCode = brandCode
    }
    if (brandDescriptionSet) {
      wishlistProduct.brandDescription = brandDescription
    }
    if (categoryIdSet) {
      wishlistProduct.categoryId = categoryId
    }
    if (categoryHierarchySet) {
      wishlistProduct.categoryHierarchy = categoryHierarchy
    }
    if (productImageUrlSet) {
      wishlistProduct.productImageUrl = productImageUrl
    }
    if (imageUrlsSet) {
      wishlistProduct.imageUrls = imageUrls
    }
    if (updatedOnSet) {
      wishlistProduct.updatedOn = updatedOn
    }
    if (potentialEarnSet) {
      wishlistProduct.potentialEarn = potentialEarn
    }
    wishlistProduct.productSet = productSet ?: wishlistProduct.productSet
    if (setProductsSet) {
      wishlistProduct.setProducts = setProducts
    }
    if (productSetListPriceSet) {
      wishlistProduct.productSetListPrice = productSetListPrice
    }
    if (masterProductIdSet) {
      wishlistProduct.masterProductId = masterProductId
    }
    if (variantGroupIdSet) {
      wishlistProduct.variantGroupId = variantGroupId
    }
    if (subClassIdSet) {
      wishlistProduct.subClassId = subClassId
    }
    if (branchesSet) {
      wishlistProduct.branches = branches
    }
    if (deliveryTimeSet) {
      wishlistProduct.deliveryTime = deliveryTime
    }
    wishlistProduct.isMarketPlace = isMarketPlace ?: wishlistProduct.isMarketPlace
    if (vendorNameSet) {
      wishlistProduct.vendorName = vendorName
    }
    if (vendorCountryCodeSet) {
      wishlistProduct.vendorCountryCode = vendorCountryCode
    }
    if (vendorCountryNameSet) {
      wishlistProduct.vendorCountryName = vendorCountryName
    }
    if (searchAttributionTokenSet) {
      wishlistProduct.searchAttributionToken = searchAttributionToken
    }
    return wishlistProduct
  }

  /**
   * Writes all 48 keys in options order under the same names fromJson matches, so its output can
   * be read back by fromJson.
   */
  override fun toJson(writer: JsonWriter, value_: WishlistProduct?) {
    // Null handling is left to callers. Wrapping this adapter with nullSafe() writes JSON null
    // before this method is ever reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Nullable values pass through nullable adapters, which write JSON null. With serializeNulls
    // off, Moshi's writer then drops the key along with the null, so such a key is absent on
    // reading and the property keeps its default.
    writer.name("itemId")
    nullableStringAdapter.toJson(writer, value_.itemId)
    writer.name("productId")
    // productId is non-null, so this key is always written with a value.
    stringAdapter.toJson(writer, value_.productId)
    writer.name("productKey")
    intAdapter.toJson(writer, value_.productKey)
    writer.name("productBarcode")
    nullableStringAdapter.toJson(writer, value_.productBarcode)
    writer.name("itemKey")
    intAdapter.toJson(writer, value_.itemKey)
    writer.name("isMaster")
    // isMasterProduct goes out under the key isMaster, which is the name at options index 5 that
    // fromJson expects.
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
    // selected, hasSizingChart, productSet and isMarketPlace use the primitive boolean adapter, so
    // they are always written as true or false.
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
    // Closes the object opened by beginObject; every name written above has been given exactly one
    // value, so the nesting balances.
    writer.endObject()
  }
}
