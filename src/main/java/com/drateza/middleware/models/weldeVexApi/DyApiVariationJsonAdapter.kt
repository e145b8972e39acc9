/*
 * Reads and writes DyApiVariation as a JSON object with keys "id" and "payload", and hands each
 * value to a Moshi adapter built once in the constructor. fromJson records which keys appeared in
 * a bitmask. When both keys appeared, it calls the primary constructor directly. Otherwise it
 * calls the synthetic defaults constructor, found by reflection once and then cached, so that
 * absent properties take their declared defaults. toJson names the two keys in a fixed order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DyApiVariationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DyApiVariation>() {
  /**
   * The index of each name here is what selectName returns, so case 0 is "id" and case 1 is
   * "payload"; reordering the names would break the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "payload")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableDyApiPayloadAdapter: JsonAdapter<DyApiPayload?> =
      moshi.adapter(DyApiPayload::class.java, emptySet(), "payload")

  /**
   * Volatile so that a constructor cached by one thread is seen by others; concurrent first calls
   * may each repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DyApiVariation>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("DyApiVariation").append(')') }

  override fun fromJson(reader: JsonReader): DyApiVariation {
    var id: Long? = null
    var payload: DyApiPayload? = null
    // All bits start set. Bit 0 is cleared when "id" is seen and bit 1 when "payload" is seen; a
    // bit left set tells the defaults constructor to use that property's declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          payload = nullableDyApiPayloadAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits were cleared, so both keys were present. Example: JSON with
    // only "id" turns -1 (0xffffffff) into 0xfffffffe, which fails this test and takes the
    // reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      return DyApiVariation(
          id = id,
          payload = payload
      )
    }
    // The lookup matches the Kotlin defaults constructor: the two properties, the int mask, then
    // the marker type.
    val localConstructor = constructorRef ?: DyApiVariation::class.java.getDeclaredConstructor(
        Long::class.javaObjectType, 
        DyApiPayload::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
    // The trailing null fills the marker parameter, and mask0 selects which arguments are replaced
    // by defaults.
    return localConstructor.newInstance(
        id,
        payload,
        mask0,
        null
        )
  }

  override fun toJson(writer: JsonWriter, value_: DyApiVariation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("payload")
    nullableDyApiPayloadAdapter.toJson(writer, value_.payload)
    writer.endObject()
  }
}
