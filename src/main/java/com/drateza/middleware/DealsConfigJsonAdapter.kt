/*
 * Reads and writes a DealsConfig with two nullable Ints, minProductCount and maxLifetime, and a
 * nullable string, widgetIdAndroid. fromJson records each value along with a flag saying its key
 * was present. It then creates DealsConfig through its no-argument constructor and assigns only
 * the flagged properties, so absent keys keep what that constructor set. toJson writes all three
 * keys in order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DealsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DealsConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("minProductCount", "maxLifetime",
      "widgetIdAndroid")

  /**
   * One boxed Int adapter serves both integer keys; a JSON null becomes null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "minProductCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "widgetIdAndroid")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DealsConfig").append(')') }

  public override fun fromJson(reader: JsonReader): DealsConfig {
    var minProductCount: Int? = null
    var maxLifetime: Int? = null
    var widgetIdAndroid: String? = null
    // A flag stays false only when its key is absent. An explicit null still sets the flag and
    // later overwrites the property with null.
    var minProductCount_set = false
    var maxLifetime_set = false
    var widgetIdAndroid_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            minProductCount = nullableIntAdapter.fromJson(reader)
            minProductCount_set = true
        }
        1 -> {
            maxLifetime = nullableIntAdapter.fromJson(reader)
            maxLifetime_set = true
        }
        2 -> {
            widgetIdAndroid = nullableStringAdapter.fromJson(reader)
            widgetIdAndroid_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"maxLifetime":30} changes only maxLifetime, while minProductCount and
    // widgetIdAndroid keep the constructor's values.
    val result = DealsConfig()
    if (minProductCount_set) {
      result.minProductCount = minProductCount
    }
    if (maxLifetime_set) {
      result.maxLifetime = maxLifetime
    }
    if (widgetIdAndroid_set) {
      result.widgetIdAndroid = widgetIdAndroid
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: DealsConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("minProductCount")
    nullableIntAdapter.toJson(writer, value_.minProductCount)
    writer.name("maxLifetime")
    nullableIntAdapter.toJson(writer, value_.maxLifetime)
    writer.name("widgetIdAndroid")
    nullableStringAdapter.toJson(writer, value_.widgetIdAndroid)
    writer.endObject()
  }
}
