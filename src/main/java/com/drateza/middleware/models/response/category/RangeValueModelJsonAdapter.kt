/*
 * Converts RangeValueModel to and from a JSON object with the keys min, max, selMin and selMax,
 * using one Int adapter from Moshi for every value. fromJson reads keys in any order, skips
 * unknown ones, and records in a bitmask which fields were present. When all four arrive it calls
 * the constructor directly. Otherwise it looks up, caches and calls the Kotlin defaults
 * constructor, so omitted fields get their declared defaults. toJson writes all four keys every
 * time.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RangeValueModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RangeValueModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("min", "max", "selMin", "selMax")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "min")

  @Volatile
  private var constructorRef: Constructor<RangeValueModel>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RangeValueModel").append(')')
    }

  public override fun fromJson(reader: JsonReader): RangeValueModel {
    var min: Int = 0
    var max: Int = 0
    var selMin: Int = 0
    var selMax: Int = 0
    // Starts with every bit set; reading field i clears bit i, so a bit still set marks a field
    // the defaults constructor must fill.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of the four fields throws instead of falling back to a default.
          min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min", "min", reader)
          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          max = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max", reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          selMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selMin", "selMin",
              reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          selMax = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selMax", "selMax",
              reader)
          // $mask = $mask and (1 shl 3).inv()
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means the low four bits are all cleared, so every field was present.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RangeValueModel(min, max, selMin, selMax)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RangeValueModel>? = constructorRef
      val constructor: Constructor<RangeValueModel> = if (localConstructor == null) {
        constructorRef = RangeValueModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef!!
      } else {
        localConstructor
      }
      // Example: JSON {"min":5,"max":9} leaves bits 2 and 3 set, so selMin and selMax become 5 and
      // 9 from their defaults rather than the zero placeholders; the final null fills the marker
      // parameter.
      constructor.newInstance(min, max, selMin, selMax, mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RangeValueModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min")
    intAdapter.toJson(writer, value_.min)
    writer.name("max")
    intAdapter.toJson(writer, value_.max)
    writer.name("selMin")
    intAdapter.toJson(writer, value_.selMin)
    writer.name("selMax")
    intAdapter.toJson(writer, value_.selMax)
    writer.endObject()
  }
}
