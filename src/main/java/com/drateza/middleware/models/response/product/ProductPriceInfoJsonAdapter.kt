/*
 * Converts ProductPriceInfo to and from a twelve-key JSON object through Moshi. The constructor
 * gets one delegate adapter per value type from the Moshi instance. fromJson streams the object
 * and matches each key by its index in options. It reads the value with the matching delegate and
 * clears that key's bit in a mask, then builds the object either directly or through a cached
 * reflective constructor that fills in defaults. toJson writes the same keys in the same order,
 * using "save" for savings.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.threeten.bp.LocalDateTime

internal class ProductPriceInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductPriceInfo>() {
  /**
   * Positions in this list are the indices selectName returns and the when branches in fromJson
   * match, so reordering names here means renumbering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price", "wasPrice", "save",
      "expiryDateTime", "minPrice", "maxPrice", "basePrice", "totalPrice",
      "marketClubExclusivePrice", "nonMarketClubExclusivePrice", "canClaim", "nlPrice")

  /**
   * Primitive float adapter used for price, where a JSON null is rejected rather than stored.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "price")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "wasPrice")

  private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
      moshi.adapter(LocalDateTime::class.java, emptySet(), "expiryDateTime")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "canClaim")

  private val nullableNLPriceAdapter: JsonAdapter<NLPrice?> =
      moshi.adapter(NLPrice::class.java, emptySet(), "nlPrice")

  /**
   * Default-argument constructor, looked up on the first read that lacks a key and reused
   * afterwards; two threads may each look it up, and either result is stored.
   */
  @Volatile
  private var constructorRef: Constructor<ProductPriceInfo>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProductPriceInfo").append(')')
    }

  override fun fromJson(reader: JsonReader): ProductPriceInfo {
    // price and canClaim start at placeholder values so the constructor never receives null for a
    // primitive; if the key is absent its mask bit stays set and the default applies instead.
    var price: Float? = 0f
    var wasPrice: Float? = null
    var savings: Float? = null
    var expiryDateTime: LocalDateTime? = null
    var minPrice: Float? = null
    var maxPrice: Float? = null
    var basePrice: Float? = null
    var totalPrice: Float? = null
    var marketClubExclusivePrice: Float? = null
    var nonMarketClubExclusivePrice: Float? = null
    var canClaim: Boolean? = false
    var nlPrice: NLPrice? = null
    // Bit i stands for key index i in options; all bits start set and each key read clears its
    // bit, so set bits mark parameters that should take their Kotlin default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for price throws here, while an absent price only leaves bit 0 set.
          price = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          wasPrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          savings = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          expiryDateTime = nullableLocalDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          minPrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          maxPrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          basePrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          totalPrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          marketClubExclusivePrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          nonMarketClubExclusivePrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          // As with price, a JSON null for canClaim throws instead of falling back to the default.
          canClaim = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canClaim",
              "canClaim", reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          nlPrice = nullableNLPriceAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
      }
    }
    reader.endObject()
    // -4096 is -1 with the low 12 bits cleared, meaning every key appeared, so the primary
    // constructor is called with no defaults needed.
    if (mask0 == -4096) {
      return ProductPriceInfo(
        price = price!!,
        wasPrice = wasPrice,
        savings = savings,
        expiryDateTime = expiryDateTime,
        minPrice = minPrice,
        maxPrice = maxPrice,
        basePrice = basePrice,
        totalPrice = totalPrice,
        marketClubExclusivePrice = marketClubExclusivePrice,
        nonMarketClubExclusivePrice = nonMarketClubExclusivePrice,
        canClaim = canClaim!!,
        nlPrice = nlPrice
      )
    } else {
      // Some key was missing: an object with only price and canClaim leaves mask0 as -1 with bits
      // 0 and 10 cleared, i.e. -1026, and the trailing Int and marker parameters select the
      // default-argument constructor that reads this mask.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ProductPriceInfo> = this.constructorRef ?:
          ProductPriceInfo::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
          Float::class.javaObjectType, Float::class.javaObjectType, LocalDateTime::class.java,
          Float::class.javaObjectType, Float::class.javaObjectType, Float::class.javaObjectType,
          Float::class.javaObjectType, Float::class.javaObjectType, Float::class.javaObjectType,
          Boolean::class.javaPrimitiveType, NLPrice::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The final null fills the marker parameter; placeholders passed for missing keys are
      // ignored because their bits are set.
      return localConstructor.newInstance(
        price,
        wasPrice,
        savings,
        expiryDateTime,
        minPrice,
        maxPrice,
        basePrice,
        totalPrice,
        marketClubExclusivePrice,
        nonMarketClubExclusivePrice,
        canClaim,
        nlPrice,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProductPriceInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    floatAdapter.toJson(writer, value_.price)
    writer.name("wasPrice")
    nullableFloatAdapter.toJson(writer, value_.wasPrice)
    // The savings property is written under the JSON key save, matching index 2 in options.
    writer.name("save")
    nullableFloatAdapter.toJson(writer, value_.savings)
    writer.name("expiryDateTime")
    nullableLocalDateTimeAdapter.toJson(writer, value_.expiryDateTime)
    writer.name("minPrice")
    nullableFloatAdapter.toJson(writer, value_.minPrice)
    writer.name("maxPrice")
    nullableFloatAdapter.toJson(writer, value_.maxPrice)
    writer.name("basePrice")
    nullableFloatAdapter.toJson(writer, value_.basePrice)
    writer.name("totalPrice")
    nullableFloatAdapter.toJson(writer, value_.totalPrice)
    writer.name("marketClubExclusivePrice")
    nullableFloatAdapter.toJson(writer, value_.marketClubExclusivePrice)
    writer.name("nonMarketClubExclusivePrice")
    nullableFloatAdapter.toJson(writer, value_.nonMarketClubExclusivePrice)
    writer.name("canClaim")
    booleanAdapter.toJson(writer, value_.canClaim)
    writer.name("nlPrice")
    nullableNLPriceAdapter.toJson(writer, value_.nlPrice)
    writer.endObject()
  }
}
