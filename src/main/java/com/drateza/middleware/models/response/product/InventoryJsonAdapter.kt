/*
 * Converts Inventory to and from JSON with Moshi, mapping the wire key soh to stockOnHand.
 * fromJson matches each key against the options list by index and decodes it with a shared
 * nullable adapter for its type. It also records which keys appeared in a bitmask. That mask then
 * chooses between the plain constructor and a cached reflective constructor that applies defaults
 * for absent keys. toJson writes the six keys in a fixed order and hands null values to the
 * adapters.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InventoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Inventory>() {
  /**
   * The index order here fixes the when branches below: 0 is available and 5 is maxOrderQuantity.
   * Reordering these names would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("available", "preorderable",
      "backorderable", "inStockDate", "soh", "maxOrderQuantity")

  /**
   * One Boolean adapter serves all three flag fields. It is requested as the boxed Java type so it
   * matches Boolean?.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "available")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "inStockDate")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "stockOnHand")

  @Volatile
  private var constructorRef: Constructor<Inventory>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"Inventory"})"

  override fun fromJson(reader: JsonReader): Inventory {
    var available: Boolean? = null
    var preorderable: Boolean? = null
    var backorderable: Boolean? = null
    var inStockDate: String? = null
    var stockOnHand: Int? = null
    var maxOrderQuantity: Int? = null
    // mask0 starts with all bits set, and each key read clears its own bit, bit 0 for available up
    // to bit 5 for maxOrderQuantity. A bit still set marks a field that should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          available = this.nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          preorderable = this.nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          backorderable = this.nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          inStockDate = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          stockOnHand = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          maxOrderQuantity = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All six low bits cleared equals 0xffffffc0, which means every key was present, so the
    // ordinary constructor needs no defaults. For example, a body with only available and soh
    // leaves mask0 = 0xffffffee and takes the reflective path.
    if (mask0 == 0xffffffc0.toInt()) {
      return Inventory(
          available,
          preorderable,
          backorderable,
          inStockDate,
          stockOnHand,
          maxOrderQuantity
      )
    } else {
      // Finds Kotlin's defaults constructor, which takes the six values plus an int mask and a
      // marker parameter. It is looked up once and kept in constructorRef.
      val localConstructor: Constructor<Inventory> = this.constructorRef ?:
          Inventory::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Passing mask0 makes the constructor use the declared default, null here, for each field
      // whose bit is still set. The trailing null fills the marker slot.
      return localConstructor.newInstance(
          available,
          preorderable,
          backorderable,
          inStockDate,
          stockOnHand,
          maxOrderQuantity,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected unless the adapter is wrapped with nullSafe, because this method
   * always emits an object.
   */
  override fun toJson(writer: JsonWriter, value_: Inventory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("available")
    this.nullableBooleanAdapter.toJson(writer, value_.available)
    writer.name("preorderable")
    this.nullableBooleanAdapter.toJson(writer, value_.preorderable)
    writer.name("backorderable")
    this.nullableBooleanAdapter.toJson(writer, value_.backorderable)
    writer.name("inStockDate")
    this.nullableStringAdapter.toJson(writer, value_.inStockDate)
    writer.name("soh")
    this.nullableIntAdapter.toJson(writer, value_.stockOnHand)
    writer.name("maxOrderQuantity")
    this.nullableIntAdapter.toJson(writer, value_.maxOrderQuantity)
    writer.endObject()
  }
}
