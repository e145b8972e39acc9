/*
 * Converts Source objects to and from JSON objects with the keys "source" and "domain", both
 * handled as nullable strings. fromJson keeps a bitmask of which keys appeared. When both keys
 * appear it calls the constructor directly; otherwise it calls a cached, reflectively found
 * constructor, so any absent key takes its declared default. toJson writes both keys in a fixed
 * order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Source>() {
  private val options: JsonReader.Options = JsonReader.Options.of("source", "domain")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "source")

  @Volatile
  private var constructorRef: Constructor<Source>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Source").append(')') }

  override fun fromJson(reader: JsonReader): Source {
    var source: String? = null
    var domain: String? = null
    // All bits start set and each key read clears its bit. A bit still set tells the constructor
    // to use that parameter's default. An explicit JSON null still clears the bit, so null
    // overrides the default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000_0001.inv()
        }
        1 -> {
          domain = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000_0002.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else-> null
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are both cleared, so both keys were present.
    if (mask == 0xfffffffc.toInt()) {
      return Source(
          source = source,
          domain = domain
      )
    } else {
      // Example: with only "source" present the mask is 0xfffffffe, and bit 1 is still set, so
      // domain gets its default.
      val localConstructor: Constructor<Source> = this.constructorRef ?:
          Source::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          source,
          domain,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Source?) {
    // Null is rejected; a caller that needs null output must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("source")
    nullableStringAdapter.toJson(writer, value.source)
    writer.name("domain")
    nullableStringAdapter.toJson(writer, value.domain)
    writer.endObject()
  }
}
