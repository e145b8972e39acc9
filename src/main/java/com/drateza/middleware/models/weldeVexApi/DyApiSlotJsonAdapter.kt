/*
 * Converts DyApiSlot to and from JSON with the keys "sku", "productData" and "slotId". Reading
 * each key clears its own bit in mask0: bit 0, bit 1 and bit 2. When all three were read, the data
 * class constructor runs directly. Otherwise a reflectively found constructor gets the mask and
 * fills in defaults for the unread keys. One string adapter serves both "sku" and "slotId".
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DyApiSlotJsonAdapter(moshi: Moshi) : JsonAdapter<DyApiSlot>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sku", "productData", "slotId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sku")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "productData")

  @Volatile
  private var constructorRef: Constructor<DyApiSlot>? = null

  /**
   * The capacity of 31 is the exact length of "GeneratedJsonAdapter(DyApiSlot)".
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("DyApiSlot").append(')') }

  override fun fromJson(reader: JsonReader): DyApiSlot {
    var sku: String? = null
    var productData: Map<String, Any>? = null
    var slotId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sku = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for productData throws instead of falling back to the default. Only an
          // absent key gets the default.
          productData = mapOfStringAnyAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("productData", "productData", reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          slotId = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has bits 0, 1 and 2 cleared, which happens only after all three keys were read.
    // So productData is non-null here, and the cast holds.
    if (mask0 == 0xfffffff8.toInt()) {
      return DyApiSlot(
          sku = sku,
          productData = productData as Map<String, Any>,
          slotId = slotId
      )
    } else {
      // For example, {"sku":"a"} gives a mask0 of 0xfffffffe. The bits for productData and slotId
      // stay set, so this constructor uses their defaults in place of the nulls passed below.
      val localConstructor: Constructor<DyApiSlot> = this.constructorRef ?:
          DyApiSlot::class.java.getDeclaredConstructor(String::class.java, Map::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          sku,
          productData,
          slotId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DyApiSlot?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sku")
    nullableStringAdapter.toJson(writer, value_.sku)
    writer.name("productData")
    // The nested values are written by the adapter Moshi resolved for Map<String, Any>.
    mapOfStringAnyAdapter.toJson(writer, value_.productData)
    writer.name("slotId")
    nullableStringAdapter.toJson(writer, value_.slotId)
    writer.endObject()
  }
}
