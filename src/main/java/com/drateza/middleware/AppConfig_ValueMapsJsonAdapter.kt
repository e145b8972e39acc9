/*
 * Reads and writes an AppConfig.ValueMaps, whose one property, shipping, is a nullable map from
 * string to string. Parsing tracks in a bit mask whether "shipping" appeared. It then builds the
 * value directly, or, if the key was absent, through the default-arguments constructor so the
 * class's own default is used. Writing emits the single key.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.ValueMaps
import java.lang.reflect.Constructor

public class AppConfig_ValueMapsJsonAdapter(moshi: Moshi) : JsonAdapter<ValueMaps>() {
  private val options: JsonReader.Options = JsonReader.Options.of("shipping")

  /**
   * Resolved for the parameterized type Map<String, String> so that Moshi supplies a map adapter
   * with string keys and string values.
   */
  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter<Map<String, String>?>(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "shipping")

  /**
   * Cached on first reflective use; Volatile publishes it across threads.
   */
  @Volatile
  private var constructorRef: Constructor<ValueMaps>? = null

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AppConfig.ValueMaps").append(')') }

  public override fun fromJson(reader: JsonReader): ValueMaps {
    var shipping: Map<String, String>? = null
    reader.beginObject()
    // -1 has every bit set. Bit 0 stands for shipping and stays set while the key is missing.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            shipping = nullableMapOfStringStringAdapter.fromJson(reader)
            // 0xfffffffe clears only bit 0, which marks shipping as supplied even if its value was
            // JSON null.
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
    // For example, {"shipping":{"a":"b"}} leaves the mask at 0xfffffffe and takes the direct call.
    // {} keeps -1 and goes through reflection.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ValueMaps(
        shipping
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (named the same as the implicit constructor)
      val localConstructor: Constructor<ValueMaps> = this.constructorRef ?:
          ValueMaps::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
        shipping,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ValueMaps?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shipping")
    nullableMapOfStringStringAdapter.toJson(writer, value_.shipping)
    writer.endObject()
  }
}
