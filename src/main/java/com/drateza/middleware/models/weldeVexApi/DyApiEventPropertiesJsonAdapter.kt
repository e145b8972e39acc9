/*
 * Reads and writes DyApiEventProperties as a JSON object with "dyType" and "hashedEmail". dyType
 * goes through a non-null string adapter and is required. hashedEmail goes through a nullable one
 * and is the only field tracked in mask0, at bit 1 since it is the second constructor parameter.
 * After the object closes, a missing dyType throws, and the constructor is chosen by whether
 * hashedEmail was seen.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DyApiEventPropertiesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DyApiEventProperties>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dyType", "hashedEmail")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dyType")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "hashedEmail")

  @Volatile
  private var constructorRef: Constructor<DyApiEventProperties>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("DyApiEventProperties").append(')')
  }

  override fun fromJson(reader: JsonReader): DyApiEventProperties {
    var dyType: String? = null
    var hashedEmail: String? = null
    // Starts at -1; reading hashedEmail clears bit 1, giving 0xfffffffd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null dyType throws unexpectedNull here; a repeated key simply overwrites the
        // earlier value.
        0 -> dyType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dyType", "dyType",
            reader)
        1 -> {
          hashedEmail = nullableStringAdapter.fromJson(reader)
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
    // Example: {"dyType":"x"} leaves mask0 at -1, so the reflective path runs and hashedEmail gets
    // its declared default; adding "hashedEmail":null takes the direct path with null passed
    // explicitly.
    return if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DyApiEventProperties(
          dyType = dyType ?: throw Util.missingProperty("dyType", "dyType", reader),
          hashedEmail = hashedEmail
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DyApiEventProperties::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask and a null marker as the
      // Kotlin defaults constructor expects.
      localConstructor.newInstance(
          dyType ?: throw Util.missingProperty("dyType", "dyType", reader),
          hashedEmail,
          mask0,
          null
      )
    }
  }

  /**
   * Both keys are always passed to the writer; whether a null hashedEmail appears in output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: DyApiEventProperties?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dyType")
    stringAdapter.toJson(writer, value_.dyType)

    writer.name("hashedEmail")
    nullableStringAdapter.toJson(writer, value_.hashedEmail)

    writer.endObject()
  }
}
