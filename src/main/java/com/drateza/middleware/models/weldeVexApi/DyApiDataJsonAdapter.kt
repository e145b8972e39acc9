/*
 * Converts DyApiData to and from a JSON object with a single slots key holding a list of
 * DyApiSlot, parsed by an adapter that Moshi builds for that parameterized list type. A missing
 * slots key falls back to the empty-list default through a reflectively found, cached constructor.
 * An explicit null for slots is rejected.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DyApiDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DyApiData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("slots")

  private val listOfDyApiSlotAdapter: JsonAdapter<List<DyApiSlot>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DyApiSlot::class.java), emptySet(),
      "slots")

  @Volatile
  private var constructorRef: Constructor<DyApiData>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("DyApiData").append(')') }

  override fun fromJson(reader: JsonReader): DyApiData {
    var slots: List<DyApiSlot>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws instead of being stored, because slots is non-nullable.
          slots = listOfDyApiSlotAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slots",
              "slots", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means slots was read, so the cast is sound. If the key was absent, mask0 stays -1
    // and the constructor below substitutes listOf().
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DyApiData(
        slots = slots as List<DyApiSlot>
      )
    }
    // Looked up once and then reused. @Volatile makes the cached reference visible to other
    // threads.
    val localConstructor: Constructor<DyApiData> = this.constructorRef ?:
        DyApiData::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        slots,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: DyApiData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("slots")
    listOfDyApiSlotAdapter.toJson(writer, value_.slots)
    writer.endObject()
  }
}
