/*
 * Converts JSON objects to and from BandNowForLess. fromJson records in a bitmask which defaulted
 * fields appeared and uses it to pick the plain constructor or the reflective defaults
 * constructor, while toJson writes order, type, bandName and count in that order.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [BandNowForLess] using Moshi's generated adapter style.
 */
internal class BandNowForLessJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BandNowForLess>() {
  /**
   * The indices 0 to 3 returned by selectName map onto the when branches below, so reordering this
   * list would route values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order", "type", "bandName",
      "count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bandName")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  @Volatile
  private var constructorRef: Constructor<BandNowForLess>? = null

  /**
   * 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("BandNowForLess").append(')')
  }

  override fun fromJson(reader: JsonReader): BandNowForLess {
    var order: Int? = null
    var type: String? = null
    var bandName: String? = null
    var count: Int? = null
    // Bits 1 to 3 track type, bandName and count and are cleared when each is read; bit 0, for
    // order, stays set because order has no default and is checked separately.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for order throws here, while an absent order is caught only after
        // the loop, by missingProperty.
        0 -> {
          // order
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        1 -> {
          // type
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          // bandName
          bandName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          // count
          count = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF1 is -1 with 0xE cleared, meaning type, bandName and count were all present. For
    // example, an object with only order and type leaves bits 2 and 3 set and takes the reflective
    // path.
    if (mask == 0xFFFFFFF1.toInt()) {
      // All parameters with defaults are present.
      return BandNowForLess(
          order = order ?: throw Util.missingProperty("order", "order", reader),
          type = type!!,
          bandName = bandName,
          count = count
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BandNowForLess> =
          this.constructorRef ?:
          BandNowForLess::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask and a null marker; the
      // constructor uses its own default for every bit still set.
      return localConstructor.newInstance(
          order ?: throw Util.missingProperty("order", "order", reader),
          type,
          bandName,
          count,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BandNowForLess?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("bandName")
    nullableStringAdapter.toJson(writer, value_.bandName)
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.endObject()
  }
}
