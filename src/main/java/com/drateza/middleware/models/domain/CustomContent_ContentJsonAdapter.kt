/*
 * Reads and writes a single CustomContent.Content entry, with its three optional string keys,
 * using one shared nullable String adapter. fromJson records seen keys in a bitmask and builds the
 * entry directly when all three appeared. Otherwise it uses a cached reflective constructor that
 * supplies defaults for the rest. toJson writes all three keys.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.CustomContent.Content
import java.lang.reflect.Constructor

class CustomContent_ContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomContent.Content>() {
  /**
   * selectName returns the index in this list, which must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "body", "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "description")

  @Volatile
  private var constructorRef: Constructor<Content>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CustomContent.Content").append(')') }

  override fun fromJson(reader: JsonReader): Content? {
    var description: String? = null
    var body: String? = null
    var name: String? = null
    // Bits 0, 1 and 2 are cleared as description, body and name are read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          body = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff8 means all three low bits were cleared. Example: JSON with only body leaves mask0
    // at 0xfffffffd, so description and name get their null defaults from the reflective
    // constructor.
    return if (mask0 == 0xfffffff8.toInt()) {
      Content(
        description = description,
        body = body,
        name = name
      )
    } else {
      // The constructor is found once and cached in the volatile field, and later reads of entries
      // reuse it.
      val localConstructor = this.constructorRef ?:
          Content::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
        description,
        body,
        name,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Content?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("body")
    nullableStringAdapter.toJson(writer, value_.body)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
