/*
 * Converts ItemGist objects to and from JSON with Moshi. Each key is matched against a fixed name
 * table, and each property value is handed to a per-type adapter taken from the Moshi instance
 * given at construction. Reading stores values in locals and records, in three bitmasks, which of
 * the 72 constructor-backed keys were seen. If all were seen it calls the ItemGist constructor
 * directly; otherwise it calls the default-arguments constructor by reflection with those masks,
 * so absent properties keep their declared defaults. Two more keys are assigned after
 * construction, and only if present. Writing emits every property in table order.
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
 * Holds one adapter per distinct property type, shared by every property of that type, so an
 * instance is bound to the Moshi it was built from. The only mutable state is the lazily cached
 * reflective constructor, so one instance can serve repeated fromJson and toJson calls.
 */
@Suppress("unused")
public class ItemGistJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ItemGist>() {
  /**
   * The position of a name here is the index selectName returns, and fromJson wires each index to
   * one branch and one mask bit. Inserting, removing or reordering a name therefore shifts every
   * later branch and bit, and the constructor parameter order must follow. The key isMaster feeds
   * the isMasterProduct property when reading and writing.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productId", "productKey",
      "itemKey", "isMaster", "productName", "productDescription", "deliveryTime", "priceInfo",
      "inventory", "colourAttribute", "colourDescription", "refinementColour", "sizeAttribute",
      "sizeDescription", "features", "productIcons", "productBadges", "promotions",
      "associationBadge", "soldOnline", "selected", "hasSizingChart", "sizeChartURL", "rating",
      "reviewCount", "ratings", "partPayRestricted", "afterPayRestricted", "giftCardRestricted",
      "brandCode", "brandDescription", "categoryId", "categoryHierarchy", "productImageUrl",
      "imageUrls", "lastViewedTimeStamp", "updatedOn", "nowCheaperLastViewedTimeStamp",
      "nowCheaperLastViewedPriceInfo", "show", "rank", "wishlistShow",
      "wishlistLastViewedTimeStamp", "wishlistLastViewedPriceInfo",
      "wishlistLastPriceDropTimeStamp", "isLiked", "dyWidgetId", "masterProductId", "productSet",
      "variants", "shippingSize", "subClassId", "mdmProductId", "branches", "variantGroupId",
      "manufacturerSku", "manufacturerWarranty", "featureList", "warrantyProducts", "warrantyLine",
      "isDigital", "isGiftcard", "notificationKeyId", "isNotificationClicked", "isInCompareTray",
      "isMarketPlace", "vendorName", "vendorCountryCode", "vendorCountryName", "deliveryPromise",
      "shippingConfig", "isOversized", "searchAttributionToken", "visibleImageUrl")

  /**
   * Used for every non-null String property, not only productId. The last argument only names a
   * property in errors Moshi raises while building the adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  /**
   * Shared by productKey and itemKey. A JSON null read through it does not become a value:
   * fromJson turns it into an error instead.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "productKey")

  /**
   * Serves every non-null Boolean property. As with intAdapter, a JSON null for any of them is
   * rejected in fromJson rather than stored.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isMasterProduct")

  /**
   * Serves every nullable String property, including searchAttributionToken and visibleImageUrl. A
   * JSON null is read and written as null instead of failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "productName")

  /**
   * Shared by priceInfo and the two last-viewed price snapshots, nowCheaperLastViewedPriceInfo and
   * wishlistLastViewedPriceInfo.
   */
  private val nullableProductPriceInfoAdapter: JsonAdapter<ProductPriceInfo?> =
      moshi.adapter(ProductPriceInfo::class.java, emptySet(), "priceInfo")

  private val nullableInventoryAdapter: JsonAdapter<Inventory?> = moshi.adapter(Inventory::class.java,
      emptySet(), "inventory")

  /**
   * Typed as ArrayList rather than List, so the list it produces fits the ArrayList parameters of
   * the ItemGist constructor. Shared by productIcons and productBadges.
   */
  private val nullableArrayListOfProductBadgeAdapter: JsonAdapter<ArrayList<ProductBadge>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, ProductBadge::class.java),
      emptySet(), "productIcons")

  private val nullableArrayListOfPromotionAdapter: JsonAdapter<ArrayList<Promotion>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Promotion::class.java),
      emptySet(), "promotions")

  private val nullableBadgeAdapter: JsonAdapter<Badge?> = moshi.adapter(Badge::class.java,
      emptySet(), "associationBadge")

  /**
   * javaObjectType asks for the boxed Float, whose adapter accepts a JSON null. The primitive
   * float adapter would reject it.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "rating")

  /**
   * Boxed and null-tolerant, unlike intAdapter. It serves reviewCount, rank, manufacturerWarranty
   * and notificationKeyId.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "reviewCount")

  private val nullableRatingsAdapter: JsonAdapter<Ratings?> = moshi.adapter(Ratings::class.java,
      emptySet(), "ratings")

  /**
   * The element type is wrapped in List here, as for branches, featureList and warrantyProducts,
   * matching the List parameters of the constructor.
   */
  private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java), emptySet(),
      "categoryHierarchy")

  private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "imageUrls")

  /**
   * Boxed Long, shared by lastViewedTimeStamp, updatedOn and the nowCheaper and wishlist
   * timestamps. None of them is required, so null is accepted.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "lastViewedTimeStamp")

  private val nullableArrayListOfVariantAdapter: JsonAdapter<ArrayList<Variant>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Variant::class.java),
      emptySet(), "variants")

  private val nullableListOfStockAvailabilityAdapter: JsonAdapter<List<StockAvailability>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      StockAvailability::class.java), emptySet(), "branches")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "featureList")

  private val nullableListOfWarrantyProductAdapter: JsonAdapter<List<WarrantyProduct>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WarrantyProduct::class.java),
      emptySet(), "warrantyProducts")

  /**
   * Single-object counterpart of the list adapter above, used only for warrantyLine.
   */
  private val nullableWarrantyProductAdapter: JsonAdapter<WarrantyProduct?> =
      moshi.adapter(WarrantyProduct::class.java, emptySet(), "warrantyLine")

  private val nullableDeliveryPromiseAdapter: JsonAdapter<DeliveryPromise?> =
      moshi.adapter(DeliveryPromise::class.java, emptySet(), "deliveryPromise")

  private val nullableShippingConfigAdapter: JsonAdapter<ShippingConfig?> =
      moshi.adapter(ShippingConfig::class.java, emptySet(), "shippingConfig")

  @Volatile
  private var constructorRef: Constructor<ItemGist>? = null

  /**
   * Returns the fixed text GeneratedJsonAdapter(ItemGist). The 30 only presizes the builder.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ItemGist").append(')') }

  /**
   * Reads one JSON object into an ItemGist. A JSON null or a non-object in place of the item
   * throws at beginObject. Unknown keys are skipped. A null for any non-null property throws. A
   * repeated key keeps its last value. The constructor path taken depends on which keys appeared.
   */
  override fun fromJson(reader: JsonReader): ItemGist {
    // Every bit starts set. Reading the key at index i clears bit i of mask0 for i below 32, bit
    // i-32 of mask1 for 32 to 63, and bit i-64 of mask2 for 64 to 71. A bit still set when the
    // reflective constructor runs makes it use that parameter's default value.
    var mask0 = -1
    var mask1 = -1
    var mask2 = -1
    var productId: String? = null
    // Starts at 0 or false, not null, because the reflective constructor takes primitive int and
    // boolean in these slots and newInstance cannot unbox null. When the key is absent the value
    // is still passed but ignored, since its mask bit stays set. The same holds for each local
    // below that starts at 0 or false.
    var productKey: Int? = 0
    var itemKey: Int? = 0
    var isMasterProduct: Boolean? = false
    var productName: String? = null
    var productDescription: String? = null
    var deliveryTime: String? = null
    var priceInfo: ProductPriceInfo? = null
    var inventory: Inventory? = null
    var colourAttribute: String? = null
    var colourDescription: String? = null
    var refinementColour: String? = null
    var sizeAttribute: String? = null
    var sizeDescription: String? = null
    var features: String? = null
    var productIcons: ArrayList<ProductBadge>? = null
    var productBadges: ArrayList<ProductBadge>? = null
    var promotions: ArrayList<Promotion>? = null
    var associationBadge: Badge? = null
    var soldOnline: String? = null
    var selected: Boolean? = false
    var hasSizingChart: Boolean? = false
    var sizeChartURL: String? = null
    var rating: Float? = null
    var reviewCount: Int? = null
    var ratings: Ratings? = null
    var partPayRestricted: String? = null
    var afterPayRestricted: String? = null
    var giftCardRestricted: String? = null
    var brandCode: String? = null
    var brandDescription: String? = null
    var categoryId: String? = null
    var categoryHierarchy: List<Category>? = null
    var productImageUrl: String? = null
    var imageUrls: ArrayList<String>? = null
    var lastViewedTimeStamp: Long? = null
    var updatedOn: Long? = null
    var nowCheaperLastViewedTimeStamp: Long? = null
    var nowCheaperLastViewedPriceInfo: ProductPriceInfo? = null
    var show: Boolean? = false
    var rank: Int? = null
    var wishlistShow: Boolean? = false
    var wishlistLastViewedTimeStamp: Long? = null
    var wishlistLastViewedPriceInfo: ProductPriceInfo? = null
    var wishlistLastPriceDropTimeStamp: Long? = null
    var isLiked: Boolean? = false
    var dyWidgetId: String? = null
    var masterProductId: String? = null
    var productSet: Boolean? = false
    var variants: ArrayList<Variant>? = null
    var shippingSize: String? = null
    var subClassId: String? = null
    var mdmProductId: String? = null
    var branches: List<StockAvailability>? = null
    var variantGroupId: String? = null
    var manufacturerSku: String? = null
    var manufacturerWarranty: Int? = null
    var featureList: List<String>? = null
    var warrantyProducts: List<WarrantyProduct>? = null
    var warrantyLine: WarrantyProduct? = null
    var isDigital: Boolean? = false
    var isGiftcard: Boolean? = false
    var notificationKeyId: Int? = null
    var isNotificationClicked: Boolean? = false
    var isInCompareTray: Boolean? = false
    var isMarketPlace: Boolean? = false
    var vendorName: String? = null
    var vendorCountryCode: String? = null
    var vendorCountryName: String? = null
    var deliveryPromise: DeliveryPromise? = null
    var shippingConfig: ShippingConfig? = null
    var isOversized: Boolean? = false
    var searchAttributionToken: String? = null
    // These two properties are not constructor parameters and have no mask bit. The flag records
    // that the key appeared, even with an explicit null, so the value is assigned after
    // construction only then.
    var searchAttributionTokenSet = false
    var visibleImageUrl: String? = null
    var visibleImageUrlSet = false
    // Throws unless the next token opens an object, so a JSON null or array in place of an item
    // fails here.
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of the key in options, or -1 when the name is not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays of any depth,
          // so unknown keys never derail the loop.
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws, naming both the property and its key. A missing key is not an
          // error here: it only leaves bit 0 set for the constructor to resolve.
          productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
              "productId", reader)
          // Clears bit 0. The hex literal exceeds Int range, so Kotlin types it as Long and
          // toInt() keeps the same 32 bits. With only productId and productKey present, mask0 ends
          // as 0xfffffffc.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          productKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productKey",
              "productKey", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          itemKey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemKey", "itemKey",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          isMasterProduct = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "isMasterProduct", "isMaster", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // A JSON null is stored and still clears the bit. An explicit null therefore replaces
          // the constructor default, while a missing key keeps it.
          productName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          productDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          deliveryTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          priceInfo = nullableProductPriceInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          inventory = nullableInventoryAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          colourAttribute = nullableStringAdapter.fromJson(reader)
          // Index 9 clears bit 9: 0xfffffdff is all ones except 0x200, which is 2 to the power 9.
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          colourDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          refinementColour = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          sizeAttribute = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          sizeDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          features = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          productIcons = nullableArrayListOfProductBadgeAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          productBadges = nullableArrayListOfProductBadgeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          promotions = nullableArrayListOfPromotionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          associationBadge = nullableBadgeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          soldOnline = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          // Required like isMasterProduct: a JSON null throws, an absent key leaves bit 20 set.
          selected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected",
              "selected", reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          hasSizingChart = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "hasSizingChart", "hasSizingChart", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          sizeChartURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          // A rating such as 4.5 arrives as a boxed Float, and null stays null with bit 23
          // cleared.
          rating = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          reviewCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          ratings = nullableRatingsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          partPayRestricted = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          afterPayRestricted = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          giftCardRestricted = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          brandCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          brandDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        31 -> {
          categoryId = nullableStringAdapter.fromJson(reader)
          // 0x7fffffff clears bit 31, the last of mask0's 32 slots. From index 32 on, bits move to
          // mask1.
          mask0 = mask0 and 0x7fffffff.toInt()
        }
        32 -> {
          categoryHierarchy = nullableListOfCategoryAdapter.fromJson(reader)
          // Index 32 is bit 0 of mask1. From here on the bit number is the index minus 32.
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        33 -> {
          productImageUrl = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        34 -> {
          imageUrls = nullableArrayListOfStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffb.toInt()
        }
        35 -> {
          lastViewedTimeStamp = nullableLongAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffff7.toInt()
        }
        36 -> {
          updatedOn = nullableLongAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffffef.toInt()
        }
        37 -> {
          nowCheaperLastViewedTimeStamp = nullableLongAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffffdf.toInt()
        }
        38 -> {
          nowCheaperLastViewedPriceInfo = nullableProductPriceInfoAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffffbf.toInt()
        }
        39 -> {
          show = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show", "show",
              reader)
          // Index 39 is bit 7 of mask1, hence 0xffffff7f.
          mask1 = mask1 and 0xffffff7f.toInt()
        }
        40 -> {
          rank = nullableIntAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffeff.toInt()
        }
        41 -> {
          wishlistShow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "wishlistShow", "wishlistShow", reader)
          mask1 = mask1 and 0xfffffdff.toInt()
        }
        42 -> {
          wishlistLastViewedTimeStamp = nullableLongAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffbff.toInt()
        }
        43 -> {
          wishlistLastViewedPriceInfo = nullableProductPriceInfoAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffff7ff.toInt()
        }
        44 -> {
          wishlistLastPriceDropTimeStamp = nullableLongAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffefff.toInt()
        }
        45 -> {
          isLiked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLiked", "isLiked",
              reader)
          mask1 = mask1 and 0xffffdfff.toInt()
        }
        46 -> {
          dyWidgetId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffbfff.toInt()
        }
        47 -> {
          masterProductId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xffff7fff.toInt()
        }
        48 -> {
          productSet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productSet",
              "productSet", reader)
          mask1 = mask1 and 0xfffeffff.toInt()
        }
        49 -> {
          variants = nullableArrayListOfVariantAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffdffff.toInt()
        }
        50 -> {
          shippingSize = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffbffff.toInt()
        }
        51 -> {
          subClassId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfff7ffff.toInt()
        }
        52 -> {
          mdmProductId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xffefffff.toInt()
        }
        53 -> {
          // Index 53 is bit 21 of mask1, so 0xffdfffff has only 0x00200000 cleared.
          branches = nullableListOfStockAvailabilityAdapter.fromJson(reader)
          mask1 = mask1 and 0xffdfffff.toInt()
        }
        54 -> {
          variantGroupId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xffbfffff.toInt()
        }
        55 -> {
          manufacturerSku = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xff7fffff.toInt()
        }
        56 -> {
          manufacturerWarranty = nullableIntAdapter.fromJson(reader)
          mask1 = mask1 and 0xfeffffff.toInt()
        }
        57 -> {
          featureList = nullableListOfStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfdffffff.toInt()
        }
        58 -> {
          warrantyProducts = nullableListOfWarrantyProductAdapter.fromJson(reader)
          mask1 = mask1 and 0xfbffffff.toInt()
        }
        59 -> {
          warrantyLine = nullableWarrantyProductAdapter.fromJson(reader)
          mask1 = mask1 and 0xf7ffffff.toInt()
        }
        60 -> {
          isDigital = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDigital",
              "isDigital", reader)
          mask1 = mask1 and 0xefffffff.toInt()
        }
        61 -> {
          isGiftcard = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isGiftcard",
              "isGiftcard", reader)
          mask1 = mask1 and 0xdfffffff.toInt()
        }
        62 -> {
          notificationKeyId = nullableIntAdapter.fromJson(reader)
          mask1 = mask1 and 0xbfffffff.toInt()
        }
        63 -> {
          isNotificationClicked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "isNotificationClicked", "isNotificationClicked", reader)
          // Index 63 clears the top bit of mask1. This literal already fits in Int, so it needs no
          // toInt().
          mask1 = mask1 and 0x7fffffff
        }
        64 -> {
          isInCompareTray = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "isInCompareTray", "isInCompareTray", reader)
          // Index 64 starts mask2 at bit 0. Only bits 0 to 7, for indexes 64 to 71, are ever
          // cleared, so bits 8 to 31 always stay set.
          mask2 = mask2 and 0xfffffffe.toInt()
        }
        65 -> {
          isMarketPlace = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "isMarketPlace", "isMarketPlace", reader)
          mask2 = mask2 and 0xfffffffd.toInt()
        }
        66 -> {
          vendorName = nullableStringAdapter.fromJson(reader)
          mask2 = mask2 and 0xfffffffb.toInt()
        }
        67 -> {
          vendorCountryCode = nullableStringAdapter.fromJson(reader)
          mask2 = mask2 and 0xfffffff7.toInt()
        }
        68 -> {
          vendorCountryName = nullableStringAdapter.fromJson(reader)
          mask2 = mask2 and 0xffffffef.toInt()
        }
        69 -> {
          deliveryPromise = nullableDeliveryPromiseAdapter.fromJson(reader)
          mask2 = mask2 and 0xffffffdf.toInt()
        }
        70 -> {
          shippingConfig = nullableShippingConfigAdapter.fromJson(reader)
          mask2 = mask2 and 0xffffffbf.toInt()
        }
        71 -> {
          isOversized = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOversized",
              "isOversized", reader)
          mask2 = mask2 and 0xffffff7f.toInt()
        }
        72 -> {
          // Not tracked in any mask. Its presence is recorded by the flag instead.
          searchAttributionToken = nullableStringAdapter.fromJson(reader)
          searchAttributionTokenSet = true
        }
        73 -> {
          visibleImageUrl = nullableStringAdapter.fromJson(reader)
          visibleImageUrlSet = true
        }
      }
    }
    // Consumes the closing brace. Reaching it means every key in the object was either mapped or
    // skipped.
    reader.endObject()
    // True only when all 72 constructor keys appeared: both full masks are zero, and mask2 has its
    // low 8 bits cleared while its unused high 24 bits stay set. For example, if only isOversized
    // is missing, mask2 is 0xffffff80, so the reflective path runs and bit 7 selects the default
    // for isOversized.
    if (mask0 == 0 && mask1 == 0 && mask2 == 0xffffff00.toInt()) {
      // Every constructor key was read, and each required one went through a branch that throws on
      // null, so the !! assertions here cannot fail.
      return ItemGist(
        productId = productId!!,
        productKey = productKey!!,
        itemKey = itemKey!!,
        isMasterProduct = isMasterProduct!!,
        productName = productName,
        productDescription = productDescription,
        deliveryTime = deliveryTime,
        priceInfo = priceInfo,
        inventory = inventory,
        colourAttribute = colourAttribute,
        colourDescription = colourDescription,
        refinementColour = refinementColour,
        sizeAttribute = sizeAttribute,
        sizeDescription = sizeDescription,
        features = features,
        productIcons = productIcons,
        productBadges = productBadges,
        promotions = promotions,
        associationBadge = associationBadge,
        soldOnline = soldOnline,
        selected = selected!!,
        hasSizingChart = hasSizingChart!!,
        sizeChartURL = sizeChartURL,
        rating = rating,
        reviewCount = reviewCount,
        ratings = ratings,
        partPayRestricted = partPayRestricted,
        afterPayRestricted = afterPayRestricted,
        giftCardRestricted = giftCardRestricted,
        brandCode = brandCode,
        brandDescription = brandDescription,
        categoryId = categoryId,
        categoryHierarchy = categoryHierarchy,
        productImageUrl = productImageUrl,
        imageUrls = imageUrls,
        lastViewedTimeStamp = lastViewedTimeStamp,
        updatedOn = updatedOn,
        nowCheaperLastViewedTimeStamp = nowCheaperLastViewedTimeStamp,
        nowCheaperLastViewedPriceInfo = nowCheaperLastViewedPriceInfo,
        show = show!!,
        rank = rank,
        wishlistShow = wishlistShow!!,
        wishlistLastViewedTimeStamp = wishlistLastViewedTimeStamp,
        wishlistLastViewedPriceInfo = wishlistLastViewedPriceInfo,
        wishlistLastPriceDropTimeStamp = wishlistLastPriceDropTimeStamp,
        isLiked = isLiked!!,
        dyWidgetId = dyWidgetId,
        masterProductId = masterProductId,
        productSet = productSet!!,
        variants = variants,
        shippingSize = shippingSize,
        subClassId = subClassId,
        mdmProductId = mdmProductId,
        branches = branches,
        variantGroupId = variantGroupId,
        manufacturerSku = manufacturerSku,
        manufacturerWarranty = manufacturerWarranty,
        featureList = featureList,
        warrantyProducts = warrantyProducts,
        warrantyLine = warrantyLine,
        isDigital = isDigital!!,
        isGiftcard = isGiftcard!!,
        notificationKeyId = notificationKeyId,
        isNotificationClicked = isNotificationClicked!!,
        isInCompareTray = isInCompareTray!!,
        isMarketPlace = isMarketPlace!!,
        vendorName = vendorName,
        vendorCountryCode = vendorCountryCode,
        vendorCountryName = vendorCountryName,
        deliveryPromise = deliveryPromise,
        shippingConfig = shippingConfig,
        isOversized = isOversized!!
      ).apply {
        // Assigned only when the key appeared, so an absent key leaves whatever value the new
        // object initialised the property to.
        if (searchAttributionTokenSet) {
          this.searchAttributionToken = searchAttributionToken
        }
        if (visibleImageUrlSet) {
          this.visibleImageUrl = visibleImageUrl
        }
      }
    }
    // Slow path, for when any constructor key was missing. The lookup lists all 72 parameter types
    // in declaration order. It uses primitive classes for required Int and Boolean slots and boxed
    // classes for nullable ones, then three primitive ints for the masks and the marker type. Any
    // change to the ItemGist constructor must be mirrored here, or getDeclaredConstructor throws
    // NoSuchMethodException.
    @Suppress("DEPRECATION")
    val constructorRef = this.constructorRef ?:
        ItemGist::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
        Int::class.java, Boolean::class.java, String::class.java, String::class.java, String::class.java,
        ProductPriceInfo::class.java,
        Inventory::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java,
        ArrayList::class.java, ArrayList::class.java, ArrayList::class.java,
        Badge::class.java, String::class.java, Boolean::class.java, Boolean::class.java,
        String::class.java, Float::class.javaObjectType, Int::class.javaObjectType, Ratings::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, List::class.java, String::class.java,
        ArrayList::class.java, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
        ProductPriceInfo::class.java, Boolean::class.java, Int::class.javaObjectType,
        Boolean::class.java, Long::class.javaObjectType, ProductPriceInfo::class.java, Long::class.javaObjectType,
        Boolean::class.java, String::class.java, String::class.java, Boolean::class.java,
        ArrayList::class.java, String::class.java, String::class.java,
        String::class.java, List::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, List::class.java, List::class.java,
        WarrantyProduct::class.java, Boolean::class.java, Boolean::class.java, Int::class.javaObjectType,
        Boolean::class.java, Boolean::class.java, Boolean::class.java, String::class.java,
        String::class.java, String::class.java, DeliveryPromise::class.java,
        ShippingConfig::class.java, Boolean::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stores the constructor so later slow-path calls skip the reflective search.
        this.constructorRef = it
    }
    // Arguments follow the parameter list above. Locals of missing keys are passed but ignored
    // because their mask bits are set. Reflection unboxes the 0 or false placeholders for
    // primitive slots, and the final null fills the marker slot. An exception thrown inside the
    // constructor reaches the caller wrapped in InvocationTargetException.
    return constructorRef.newInstance(productId, productKey, itemKey,
        isMasterProduct, productName, productDescription, deliveryTime, priceInfo, inventory,
        colourAttribute, colourDescription, refinementColour, sizeAttribute, sizeDescription,
        features, productIcons, productBadges, promotions, associationBadge, soldOnline,
        selected, hasSizingChart, sizeChartURL, rating, reviewCount, ratings, partPayRestricted,
        afterPayRestricted, giftCardRestricted, brandCode, brandDescription, categoryId,
        categoryHierarchy, productImageUrl, imageUrls, lastViewedTimeStamp, updatedOn,
        nowCheaperLastViewedTimeStamp, nowCheaperLastViewedPriceInfo, show, rank, wishlistShow,
        wishlistLastViewedTimeStamp, wishlistLastViewedPriceInfo, wishlistLastPriceDropTimeStamp,
        isLiked, dyWidgetId, masterProductId, productSet, variants, shippingSize, subClassId,
        mdmProductId, branches, variantGroupId, manufacturerSku, manufacturerWarranty,
        featureList, warrantyProducts, warrantyLine, isDigital, isGiftcard, notificationKeyId,
        isNotificationClicked, isInCompareTray, isMarketPlace, vendorName, vendorCountryCode,
        vendorCountryName, deliveryPromise, shippingConfig, isOversized, mask0, mask1, mask2,
        null).apply {
      // The same post-construction step as the fast path, so both paths treat the two extra keys
      // identically.
      if (searchAttributionTokenSet) {
        this.searchAttributionToken = searchAttributionToken
      }
      if (visibleImageUrlSet) {
        this.visibleImageUrl = visibleImageUrl
      }
    }
  }

  /**
   * Writes one ItemGist as a JSON object with every property under its JSON key, in options order.
   * Nullable properties holding null are written as null or dropped according to the writer's
   * serializeNulls setting. A null item is rejected instead of written.
   */
  override fun toJson(writer: JsonWriter, value_: ItemGist?) {
    if (value_ == null) {
      // A nullable ItemGist must go through nullSafe(), which writes JSON null itself and never
      // reaches this point with null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("productKey")
    intAdapter.toJson(writer, value_.productKey)
    writer.name("itemKey")
    intAdapter.toJson(writer, value_.itemKey)
    // Written under isMaster, the same key fromJson reads at index 3, so the property round-trips
    // despite its different name.
    writer.name("isMaster")
    booleanAdapter.toJson(writer, value_.isMasterProduct)
    writer.name("productName")
    nullableStringAdapter.toJson(writer, value_.productName)
    writer.name("productDescription")
    nullableStringAdapter.toJson(writer, value_.productDescription)
    writer.name("deliveryTime")
    nullableStringAdapter.toJson(writer, value_.deliveryTime)
    writer.name("priceInfo")
    nullableProductPriceInfoAdapter.toJson(writer, value_.priceInfo)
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
    nullableArrayListOfProductBadgeAdapter.toJson(writer, value_.productIcons)
    writer.name("productBadges")
    nullableArrayListOfProductBadgeAdapter.toJson(writer, value_.productBadges)
    writer.name("promotions")
    nullableArrayListOfPromotionAdapter.toJson(writer, value_.promotions)
    writer.name("associationBadge")
    nullableBadgeAdapter.toJson(writer, value_.associationBadge)
    writer.name("soldOnline")
    nullableStringAdapter.toJson(writer, value_.soldOnline)
    writer.name("selected")
    // Required Booleans use the non-null adapter, matching fromJson, which rejects null for these
    // keys.
    booleanAdapter.toJson(writer, value_.selected)
    writer.name("hasSizingChart")
    booleanAdapter.toJson(writer, value_.hasSizingChart)
    writer.name("sizeChartURL")
    nullableStringAdapter.toJson(writer, value_.sizeChartURL)
    writer.name("rating")
    nullableFloatAdapter.toJson(writer, value_.rating)
    writer.name("reviewCount")
    nullableIntAdapter.toJson(writer, value_.reviewCount)
    writer.name("ratings")
    nullableRatingsAdapter.toJson(writer, value_.ratings)
    writer.name("partPayRestricted")
    nullableStringAdapter.toJson(writer, value_.partPayRestricted)
    writer.name("afterPayRestricted")
    nullableStringAdapter.toJson(writer, value_.afterPayRestricted)
    writer.name("giftCardRestricted")
    nullableStringAdapter.toJson(writer, value_.giftCardRestricted)
    writer.name("brandCode")
    nullableStringAdapter.toJson(writer, value_.brandCode)
    writer.name("brandDescription")
    nullableStringAdapter.toJson(writer, value_.brandDescription)
    writer.name("categoryId")
    nullableStringAdapter.toJson(writer, value_.categoryId)
    writer.name("categoryHierarchy")
    nullableListOfCategoryAdapter.toJson(writer, value_.categoryHierarchy)
    writer.name("productImageUrl")
    nullableStringAdapter.toJson(writer, value_.productImageUrl)
    writer.name("imageUrls")
    nullableArrayListOfStringAdapter.toJson(writer, value_.imageUrls)
    writer.name("lastViewedTimeStamp")
    nullableLongAdapter.toJson(writer, value_.lastViewedTimeStamp)
    writer.name("updatedOn")
    nullableLongAdapter.toJson(writer, value_.updatedOn)
    writer.name("nowCheaperLastViewedTimeStamp")
    nullableLongAdapter.toJson(writer, value_.nowCheaperLastViewedTimeStamp)
    writer.name("nowCheaperLastViewedPriceInfo")
    nullableProductPriceInfoAdapter.toJson(writer, value_.nowCheaperLastViewedPriceInfo)
    writer.name("show")
    booleanAdapter.toJson(writer, value_.show)
    writer.name("rank")
    nullableIntAdapter.toJson(writer, value_.rank)
    writer.name("wishlistShow")
    booleanAdapter.toJson(writer, value_.wishlistShow)
    writer.name("wishlistLastViewedTimeStamp")
    nullableLongAdapter.toJson(writer, value_.wishlistLastViewedTimeStamp)
    writer.name("wishlistLastViewedPriceInfo")
    nullableProductPriceInfoAdapter.toJson(writer, value_.wishlistLastViewedPriceInfo)
    writer.name("wishlistLastPriceDropTimeStamp")
    nullableLongAdapter.toJson(writer, value_.wishlistLastPriceDropTimeStamp)
    writer.name("isLiked")
    booleanAdapter.toJson(writer, value_.isLiked)
    writer.name("dyWidgetId")
    nullableStringAdapter.toJson(writer, value_.dyWidgetId)
    writer.name("masterProductId")
    nullableStringAdapter.toJson(writer, value_.masterProductId)
    writer.name("productSet")
    booleanAdapter.toJson(writer, value_.productSet)
    writer.name("variants")
    nullableArrayListOfVariantAdapter.toJson(writer, value_.variants)
    writer.name("shippingSize")
    nullableStringAdapter.toJson(writer, value_.shippingSize)
    writer.name("subClassId")
    nullableStringAdapter.toJson(writer, value_.subClassId)
    writer.name("mdmProductId")
    nullableStringAdapter.toJson(writer, value_.mdmProductId)
    writer.name("branches")
    // The branches list is written element by element through the StockAvailability adapter, or as
    // null.
    nullableListOfStockAvailabilityAdapter.toJson(writer, value_.branches)
    writer.name("variantGroupId")
    nullableStringAdapter.toJson(writer, value_.variantGroupId)
    writer.name("manufacturerSku")
    nullableStringAdapter.toJson(writer, value_.manufacturerSku)
    writer.name("manufacturerWarranty")
    nullableIntAdapter.toJson(writer, value_.manufacturerWarranty)
    writer.name("featureList")
    nullableListOfStringAdapter.toJson(writer, value_.featureList)
    writer.name("warrantyProducts")
    nullableListOfWarrantyProductAdapter.toJson(writer, value_.warrantyProducts)
    writer.name("warrantyLine")
    nullableWarrantyProductAdapter.toJson(writer, value_.warrantyLine)
    writer.name("isDigital")
    booleanAdapter.toJson(writer, value_.isDigital)
    writer.name("isGiftcard")
    booleanAdapter.toJson(writer, value_.isGiftcard)
    writer.name("notificationKeyId")
    nullableIntAdapter.toJson(writer, value_.notificationKeyId)
    writer.name("isNotificationClicked")
    booleanAdapter.toJson(writer, value_.isNotificationClicked)
    writer.name("isInCompareTray")
    booleanAdapter.toJson(writer, value_.isInCompareTray)
    writer.name("isMarketPlace")
    booleanAdapter.toJson(writer, value_.isMarketPlace)
    writer.name("vendorName")
    nullableStringAdapter.toJson(writer, value_.vendorName)
    writer.name("vendorCountryCode")
    nullableStringAdapter.toJson(writer, value_.vendorCountryCode)
    writer.name("vendorCountryName")
    nullableStringAdapter.toJson(writer, value_.vendorCountryName)
    writer.name("deliveryPromise")
    nullableDeliveryPromiseAdapter.toJson(writer, value_.deliveryPromise)
    writer.name("shippingConfig")
    nullableShippingConfigAdapter.toJson(writer, value_.shippingConfig)
    writer.name("isOversized")
    booleanAdapter.toJson(writer, value_.isOversized)
    // Written like any other property, although fromJson sets it only after construction. Reading
    // the output back restores it through the searchAttributionTokenSet path.
    writer.name("searchAttributionToken")
    nullableStringAdapter.toJson(writer, value_.searchAttributionToken)
    writer.name("visibleImageUrl")
    nullableStringAdapter.toJson(writer, value_.visibleImageUrl)
    // Closes the object that beginObject opened. Every property above was written between the two
    // calls, even when null.
    writer.endObject()
  }
}
