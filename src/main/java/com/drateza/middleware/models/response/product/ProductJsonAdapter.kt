/*
 * Reads and writes Product as a JSON object through Moshi, mapping 47 JSON keys to Product
 * properties. The constructor fetches one delegate adapter per property type from the supplied
 * Moshi, and fromJson and toJson pass each value through those delegates. fromJson gathers values
 * into locals and clears one bit in mask0 or mask1 for each of the 46 constructor parameters it
 * reads. It then calls the Product constructor directly when all 46 were read, or otherwise the
 * defaults-aware constructor found by reflection and cached in constructorRef.
 * searchAttributionToken is not a constructor parameter, so it is assigned on the built object
 * afterwards.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.StockAvailability
import java.lang.reflect.Constructor

/**
 * Holds no per-read state apart from the cached constructor, so one instance can serve many reads
 * and writes; the Moshi instance is used only during construction, to look up the delegates.
 */
class ProductJsonAdapter(
	moshi: Moshi
) : JsonAdapter<Product>() {
	/**
	 * The position of each name here is the index that selectName returns, so the order must match
	 * the branches in fromJson: index 0 is productId and 46 is searchAttributionToken. Adding or
	 * moving a key means renumbering those branches and shifting their mask bits to match.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("productId",
      "productKey",
      "productBarcode", "itemKey",
      "isMaster", "productName",
      "productDescription", "priceInfo",
      "inventory", "colourAttribute",
      "colourDescription", "refinementColour",
      "sizeAttribute", "sizeDescription",
      "features", "productIcons",
      "productBadges", "promotions",
      "associationBadge", "soldOnline",
      "selected", "hasSizingChart",
      "sizeChartURL", "rating",
      "reviewCount", "partPayRestricted",
      "brandCode", "brandDescription",
      "categoryId", "categoryHierarchy",
      "productImageUrl", "imageUrls",
      "updatedOn", "potentialEarn",
      "productSet", "setProducts",
      "productSetListPrice", "masterProductId",
      "variantGroupId", "subClassId",
      "branches", "deliveryTime",
      "isMarketPlace", "vendorName",
      "vendorCountryCode", "vendorCountryName",
      "searchAttributionToken")

	/**
	 * Used for properties that must not be null; fromJson checks its result and throws if the JSON
	 * held null. The last argument to moshi.adapter only names the property in the error raised
	 * when no adapter can be found.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

	/**
	 * Primitive int type, so it serves the non-nullable productKey and itemKey; reviewCount uses
	 * the boxed nullableIntAdapter instead.
	 */
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "productKey")

	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "productBarcode")

	/**
	 * Shared by every non-nullable Boolean property: isMasterProduct, selected, hasSizingChart,
	 * productSet and isMarketPlace.
	 */
	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isMasterProduct")

	private val productPriceInfoAdapter: JsonAdapter<ProductPriceInfo> =
      moshi.adapter(ProductPriceInfo::class.java,
      emptySet(), "priceInfo")

	private val nullableInventoryAdapter: JsonAdapter<Inventory?> = moshi.adapter(Inventory::class.java,
      emptySet(), "inventory")

	private val nullableListOfProductBadgeAdapter: JsonAdapter<List<ProductBadge>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductBadge::class.java),
      emptySet(), "productIcons")

	private val nullableListOfPromotionAdapter: JsonAdapter<List<Promotion>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Promotion::class.java),
      emptySet(), "promotions")

	private val nullableBadgeAdapter: JsonAdapter<Badge?> = moshi.adapter(Badge::class.java,
      emptySet(), "associationBadge")

	/**
	 * Looked up with the boxed Float type so that a JSON null can be read as null; rating and
	 * productSetListPrice both use it.
	 */
	private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "rating")

	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "reviewCount")

	private val nullableListOfCategoryHierarchyAdapter: JsonAdapter<List<CategoryHierarchy>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryHierarchy::class.java),
      emptySet(), "categoryHierarchy")

	private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "imageUrls")

	private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "updatedOn")

	private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "potentialEarn")

	/**
	 * Element type is Product itself, so Moshi resolves it to an adapter for this same type and
	 * nested setProducts are read and written recursively.
	 */
	private val nullableListOfProductAdapter: JsonAdapter<List<Product>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java), emptySet(),
      "setProducts")

	private val nullableListOfStockAvailabilityAdapter: JsonAdapter<List<StockAvailability>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StockAvailability::class.java),
      emptySet(), "branches")

	@Volatile
	private var constructorRef: Constructor<Product>? = null

	/**
	 * 29 is the exact length of the text built below, so the builder never has to grow.
	 */
	override fun toString(): String = buildString(29) {
		append("GeneratedJsonAdapter(").append("Product").append(')')
	}

	/**
	 * Each local starts at null or at a placeholder, and the mask bits record which locals came
	 * from the JSON. No key is checked for absence; a missing key only leaves its bit set, so
	 * Product's own constructor handling decides that parameter.
	 */
	override fun fromJson(reader: JsonReader): Product {
		var productId: String? = null
		// Non-null placeholders such as 0 and false let primitive parameters pass through
		// reflection when their key is missing, since null cannot fill an int or boolean slot;
		// their set mask bit means the constructor ignores them.
		var productKey: Int? = 0
		var productBarcode: String? = null
		var itemKey: Int? = 0
		var isMasterProduct: Boolean? = false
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
		var selected: Boolean? = false
		var hasSizingChart: Boolean? = false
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
		var productSet: Boolean? = false
		var setProducts: List<Product>? = null
		var productSetListPrice: Float? = null
		var masterProductId: String? = null
		var variantGroupId: String? = null
		var subClassId: String? = null
		var branches: List<StockAvailability>? = null
		var deliveryTime: String? = null
		var isMarketPlace: Boolean? = false
		var vendorName: String? = null
		var vendorCountryCode: String? = null
		var vendorCountryName: String? = null
		var searchAttributionToken: String? = null
		// Kept separately because searchAttributionToken has no mask bit; it tells an explicit
		// JSON null apart from an absent key.
		var searchAttributionTokenSet = false
		// A cleared bit marks a constructor parameter whose value was read from the JSON
		var mask0 = -1
		// Holds bits for parameters 32 to 45, from updatedOn to vendorCountryName, in its low 14
		// bits (0x1 to 0x2000); the higher bits are never cleared.
		var mask1 = -1
		reader.beginObject()
		// Keys may come in any order. A repeated key is read again, and the later value replaces
		// the earlier one while its bit stays cleared.
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown keys are consumed with their whole value, including nested objects
					// or arrays, so the reader stays aligned on the next name.
					reader.skipName()
					reader.skipValue()
				}
				// Non-nullable parameter: a JSON null throws a JsonDataException that names both
				// the property and the JSON key, rather than letting null reach the constructor.
				0 -> {
					productId = stringAdapter.fromJson(reader)
					if (productId == null) {
						throw Util.unexpectedNull("productId", "productId",
                  reader)
					}
					mask0 = mask0 and 0x1.inv()
				}
				1 -> {
					productKey = intAdapter.fromJson(reader)
					if (productKey == null) {
						throw Util.unexpectedNull("productKey", "productKey",
                  reader)
					}
					mask0 = mask0 and 0x2.inv()
				}
				2 -> {
					productBarcode = nullableStringAdapter.fromJson(reader)
					// For nullable parameters an explicit null still clears the bit.
					// "productBarcode": null therefore passes null on purpose, while a missing
					// productBarcode key leaves bit 0x4 set and Product's default applies.
					mask0 = mask0 and 0x4.inv()
				}
				3 -> {
					itemKey = intAdapter.fromJson(reader)
					if (itemKey == null) {
						throw Util.unexpectedNull("itemKey", "itemKey",
                  reader)
					}
					mask0 = mask0 and 0x8.inv()
				}
				4 -> {
					// The JSON key is "isMaster" while the property is isMasterProduct, which is
					// why the error call below passes the two names separately.
					isMasterProduct = booleanAdapter.fromJson(reader)
					if (isMasterProduct == null) {
						throw Util.unexpectedNull("isMasterProduct", "isMaster",
                  reader)
					}
					mask0 = mask0 and 0x10.inv()
				}
				5 -> {
					productName = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x20.inv()
				}
				6 -> {
					productDescription = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x40.inv()
				}
				7 -> {
					priceInfo = productPriceInfoAdapter.fromJson(reader)
					if (priceInfo == null) {
						throw Util.unexpectedNull("priceInfo", "priceInfo",
                  reader)
					}
					mask0 = mask0 and 0x80.inv()
				}
				8 -> {
					inventory = nullableInventoryAdapter.fromJson(reader)
					mask0 = mask0 and 0x100.inv()
				}
				9 -> {
					colourAttribute = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x200.inv()
				}
				10 -> {
					colourDescription = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x400.inv()
				}
				11 -> {
					refinementColour = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x800.inv()
				}
				12 -> {
					sizeAttribute = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x1000.inv()
				}
				13 -> {
					sizeDescription = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x2000.inv()
				}
				14 -> {
					features = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x4000.inv()
				}
				15 -> {
					productIcons = nullableListOfProductBadgeAdapter.fromJson(reader)
					mask0 = mask0 and 0x8000.inv()
				}
				16 -> {
					productBadges = nullableListOfProductBadgeAdapter.fromJson(reader)
					mask0 = mask0 and 0x10000.inv()
				}
				17 -> {
					promotions = nullableListOfPromotionAdapter.fromJson(reader)
					mask0 = mask0 and 0x20000.inv()
				}
				18 -> {
					associationBadge = nullableBadgeAdapter.fromJson(reader)
					mask0 = mask0 and 0x40000.inv()
				}
				19 -> {
					soldOnline = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x80000.inv()
				}
				20 -> {
					selected = booleanAdapter.fromJson(reader)
					if (selected == null) {
						throw Util.unexpectedNull("selected", "selected",
                  reader)
					}
					mask0 = mask0 and 0x100000.inv()
				}
				21 -> {
					hasSizingChart = booleanAdapter.fromJson(reader)
					if (hasSizingChart == null) {
						throw Util.unexpectedNull("hasSizingChart", "hasSizingChart",
                  reader)
					}
					mask0 = mask0 and 0x200000.inv()
				}
				22 -> {
					sizeChartURL = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x400000.inv()
				}
				23 -> {
					rating = nullableFloatAdapter.fromJson(reader)
					mask0 = mask0 and 0x800000.inv()
				}
				24 -> {
					reviewCount = nullableIntAdapter.fromJson(reader)
					mask0 = mask0 and 0x1000000.inv()
				}
				25 -> {
					partPayRestricted = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x2000000.inv()
				}
				26 -> {
					brandCode = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x4000000.inv()
				}
				27 -> {
					brandDescription = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x8000000.inv()
				}
				28 -> {
					categoryId = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x10000000.inv()
				}
				29 -> {
					categoryHierarchy = nullableListOfCategoryHierarchyAdapter.fromJson(reader)
					mask0 = mask0 and 0x20000000.inv()
				}
				30 -> {
					productImageUrl = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x40000000.inv()
				}
				31 -> {
					imageUrls = nullableListOfStringAdapter.fromJson(reader)
					// 0x80000000 does not fit in an Int, so Kotlin reads it as a Long; toInt()
					// turns it into the Int sign bit, which belongs to the 32nd parameter,
					// imageUrls.
					mask0 = mask0 and 0x80000000.toInt().inv()
				}
				// mask0 is full after 32 parameters, so counting starts again at bit 0x1 of mask1.
				32 -> {
					updatedOn = nullableLongAdapter.fromJson(reader)
					mask1 = mask1 and 0x1.inv()
				}
				33 -> {
					potentialEarn = nullableDoubleAdapter.fromJson(reader)
					mask1 = mask1 and 0x2.inv()
				}
				34 -> {
					productSet = booleanAdapter.fromJson(reader)
					if (productSet == null) {
						throw Util.unexpectedNull("productSet", "productSet",
                  reader)
					}
					mask1 = mask1 and 0x4.inv()
				}
				35 -> {
					setProducts = nullableListOfProductAdapter.fromJson(reader)
					mask1 = mask1 and 0x8.inv()
				}
				36 -> {
					productSetListPrice = nullableFloatAdapter.fromJson(reader)
					mask1 = mask1 and 0x10.inv()
				}
				37 -> {
					masterProductId = nullableStringAdapter.fromJson(reader)
					mask1 = mask1 and 0x20.inv()
				}
				38 -> {
					variantGroupId = nullableStringAdapter.fromJson(reader)
					mask1 = mask1 and 0x40.inv()
				}
				39 -> {
					subClassId = nullableStringAdapter.fromJson(reader)
					mask1 = mask1 and 0x80.inv()
				}
				40 -> {
					branches = nullableListOfStockAvailabilityAdapter.fromJson(reader)
					mask1 = mask1 and 0x100.inv()
				}
				41 -> {
					deliveryTime = nullableStringAdapter.fromJson(reader)
					mask1 = mask1 and 0x200.inv()
				}
				42 -> {
					isMarketPlace = booleanAdapter.fromJson(reader)
					if (isMarketPlace == null) {
						throw Util.unexpectedNull("isMarketPlace", "isMarketPlace",
                  reader)
					}
					mask1 = mask1 and 0x400.inv()
				}
				43 -> {
					vendorName = nullableStringAdapter.fromJson(reader)
					mask1 = mask1 and 0x800.inv()
				}
				44 -> {
					vendorCountryCode = nullableStringAdapter.fromJson(reader)
					mask1 = mask1 and 0x1000.inv()
				}
				45 -> {
					vendorCountryName = nullableStringAdapter.fromJson(reader)
					mask1 = mask1 and 0x2000.inv()
				}
				// No mask bit is cleared here, because the value is assigned to the finished
				// object rather than passed to a constructor.
				46 -> {
					searchAttributionToken = nullableStringAdapter.fromJson(reader)
					searchAttributionTokenSet = true
				}
			}
		}
		// Consumes the closing brace; the object is built only after the whole JSON object has
		// been read.
		reader.endObject()
		// Both masks start at -1. mask0 reaches 0 only when all 32 of its parameters were read.
		// 0xffffc000 is -1 with the low 14 bits cleared, so it means all of mask1's parameters
		// were read too. If only "rating" is missing, mask0 ends as 0x800000, and the else branch
		// runs.
		return if (mask0 == 0 && mask1 == 0xffffc000.toInt()) {
			// All parameters with defaults are set, invoke the constructor directly
			@Suppress("UNCHECKED_CAST")
			Product(
				productId = productId as String,
				productKey = productKey as Int,
				productBarcode = productBarcode,
				itemKey = itemKey as Int,
				isMasterProduct = isMasterProduct as Boolean,
				productName = productName,
				productDescription = productDescription,
				priceInfo = priceInfo as ProductPriceInfo,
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
				selected = selected as Boolean,
				hasSizingChart = hasSizingChart as Boolean,
				sizeChartURL = sizeChartURL,
				rating = rating,
				reviewCount = reviewCount,
				partPayRestricted = partPayRestricted,
				brandCode = brandCode,
				brandDescription = brandDescription,
				categoryId = categoryId,
				categoryHierarchy = categoryHierarchy,
				productImageUrl = productImageUrl,
				imageUrls = imageUrls,
				updatedOn = updatedOn,
				potentialEarn = potentialEarn,
				productSet = productSet as Boolean,
				setProducts = setProducts,
				productSetListPrice = productSetListPrice,
				masterProductId = masterProductId,
				variantGroupId = variantGroupId,
				subClassId = subClassId,
				branches = branches,
				deliveryTime = deliveryTime,
				isMarketPlace = isMarketPlace as Boolean,
				vendorName = vendorName,
				vendorCountryCode = vendorCountryCode,
				vendorCountryName = vendorCountryName
			).also { if (searchAttributionTokenSet) it.searchAttributionToken = searchAttributionToken }
    } else {
			// Looks up the constructor that takes all 46 parameters, then the two masks and a
			// marker argument. The types must line up one for one with the arguments to
			// newInstance below, with primitive types where Product declares non-nullable Int or
			// Boolean.
			@Suppress("UNCHECKED_CAST")
			val localConstructor = this.constructorRef
			?: Product::class.java.getDeclaredConstructor(String::class.java,
      Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
      Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
      ProductPriceInfo::class.java, Inventory::class.java, String::class.java, String::class.java,
      String::class.java, String::class.java, String::class.java, String::class.java,
      List::class.java, List::class.java, List::class.java, Badge::class.java, String::class.java,
      Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
      Float::class.javaObjectType, Int::class.javaObjectType, String::class.java,
      String::class.java, String::class.java, String::class.java, List::class.java,
      String::class.java, List::class.java, Long::class.javaObjectType,
      Double::class.javaObjectType, Boolean::class.javaPrimitiveType, List::class.java,
      Float::class.javaObjectType, String::class.java, String::class.java, String::class.java,
      List::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
      String::class.java, String::class.java, Int::class.javaPrimitiveType,
			   Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stores the constructor on first use so that later reads with missing keys skip the
          // reflective lookup.
          this.constructorRef = it
          it
			  }
			// Passes mask0 and mask1 so that each parameter whose bit is still set takes Product's
			// default instead of the local's value. The final null fills the marker slot. Errors
			// raised inside the constructor come back wrapped by reflection.
			localConstructor.newInstance(
        productId,
        productKey,
        productBarcode,
        itemKey,
        isMasterProduct,
        productName,
        productDescription,
        priceInfo,
        inventory,
        colourAttribute,
        colourDescription,
        refinementColour,
        sizeAttribute,
        sizeDescription,
        features,
        productIcons,
        productBadges,
        promotions,
        associationBadge,
        soldOnline,
        selected,
        hasSizingChart,
        sizeChartURL,
        rating,
        reviewCount,
        partPayRestricted,
        brandCode,
        brandDescription,
        categoryId,
        categoryHierarchy,
        productImageUrl,
        imageUrls,
        updatedOn,
        potentialEarn,
        productSet,
        setProducts,
        productSetListPrice,
        masterProductId,
        variantGroupId,
        subClassId,
        branches,
        deliveryTime,
        isMarketPlace,
        vendorName,
        vendorCountryCode,
        vendorCountryName,
        mask0,
        mask1,
        null
      ).also { if (searchAttributionTokenSet) it.searchAttributionToken = searchAttributionToken }
		}
	}

	/**
	 * Writes keys in the same order as options. Each value goes through the delegate used when
	 * reading, so a Product written here can be read back by fromJson.
	 */
	override fun toJson(writer: JsonWriter, value_: Product?) {
		if (value_ == null) {
			// A null Product is refused here; wrapping this adapter with nullSafe() lets a null be
			// written instead.
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// All 47 keys are written, nullable ones included; whether a null pair appears in the
		// output depends on the writer's null setting.
		writer.beginObject()
		writer.name("productId")
		stringAdapter.toJson(writer, value_.productId)
		writer.name("productKey")
		intAdapter.toJson(writer, value_.productKey)
		writer.name("productBarcode")
		nullableStringAdapter.toJson(writer, value_.productBarcode)
		writer.name("itemKey")
		intAdapter.toJson(writer, value_.itemKey)
		// Written under "isMaster" to match the key that fromJson reads for isMasterProduct.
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
		// Written like any other property, even though reading it takes a separate path from the
		// constructor parameters.
		writer.name("searchAttributionToken")
		nullableStringAdapter.toJson(writer, value_.searchAttributionToken)
		// Closes the object; keys in a Product's JSON that are not among the 47 names are not
		// kept.
		writer.endObject()
	}
}
