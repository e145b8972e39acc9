/*
 * Reads and writes StockAvailability as a JSON object with six keys, using one delegate adapter
 * per value type. fromJson fills locals while tracking seen keys in a bitmask, then builds the
 * object. If all six keys appeared it calls the constructor directly; otherwise it uses the
 * defaults-aware constructor with that mask. toJson always emits the six keys in the same order as
 * the options list.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StockAvailabilityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StockAvailability>() {
  /**
   * The order here sets the selectName indices 0 to 5 that fromJson switches on; reordering
   * requires changing those branches and their mask bits together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("branchId", "availability",
      "currentDistance", "soh", "productLocation", "displayModelStock")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "branchId")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "currentDistance")

  /**
   * Shared by soh and displayModelStock, since both are nullable Ints.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "soh")

  private val nullableProductLocationAdapter: JsonAdapter<ProductLocation?> =
      moshi.adapter(ProductLocation::class.java, emptySet(), "productLocation")

  /**
   * Looked up once and then reused; volatile makes the cached value visible across threads, and
   * two threads racing only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StockAvailability>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("StockAvailability").append(')') }

  override fun fromJson(reader: JsonReader): StockAvailability {
    var branchId: String? = null
    var availability: String? = null
    var currentDistance: Float? = null
    var soh: Int? = null
    var productLocation: ProductLocation? = null
    var displayModelStock: Int? = null
    // Bit n is cleared when the key with index n is read, even if its value is JSON null.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          branchId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000_0001.inv()
        }
        1 -> {
          availability = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000_0002.inv()
        }
        2 -> {
          currentDistance = nullableFloatAdapter.fromJson(reader)
          mask = mask and 0x0000_0004.inv()
        }
        3 -> {
          soh = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x0000_0008.inv()
        }
        4 -> {
          productLocation = nullableProductLocationAdapter.fromJson(reader)
          mask = mask and 0x0000_0010.inv()
        }
        5 -> {
          displayModelStock = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x0000_0020.inv()
        }
        -1 -> {
          // Keys that are not in options are consumed with their values instead of causing an
          // error.
          reader.skipName()
          reader.skipValue()
        }
        else -> null
      }
    }
    reader.endObject()
    // 0xffffffc0 has bits 0 to 5 cleared, meaning all six keys were present.
    if (mask == 0xffffffc0.toInt()) {
      return StockAvailability(
          branchId = branchId,
          availability = availability,
          currentDistance = currentDistance,
          soh = soh,
          productLocation = productLocation,
          displayModelStock = displayModelStock
      )
    } else {
      // Parameter list: the six properties, then the Int mask, then the marker type. Example: JSON
      // with only branchId and soh gives mask -1 with bits 0 and 3 cleared, which is 0xfffffff6.
      // The other four properties then take their defaults.
      val localConstructor: Constructor<StockAvailability> =
          this.constructorRef ?:
          StockAvailability::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Float::class.javaObjectType, Int::class.javaObjectType,
          ProductLocation::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          branchId,
          availability,
          currentDistance,
          soh,
          productLocation,
          displayModelStock,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: StockAvailability?) {
    // Null values are not accepted here; use nullSafe() to allow them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null property values are handed to the delegates as null; whether Moshi's writer emits or
    // drops those keys depends on its serializeNulls setting.
    writer.beginObject()
    writer.name("branchId")
    nullableStringAdapter.toJson(writer, value.branchId)
    writer.name("availability")
    nullableStringAdapter.toJson(writer, value.availability)
    writer.name("currentDistance")
    nullableFloatAdapter.toJson(writer, value.currentDistance)
    writer.name("soh")
    nullableIntAdapter.toJson(writer, value.soh)
    writer.name("productLocation")
    nullableProductLocationAdapter.toJson(writer, value.productLocation)
    writer.name("displayModelStock")
    nullableIntAdapter.toJson(writer, value.displayModelStock)
    writer.endObject()
  }
}
