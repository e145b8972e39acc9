/*
 * Converts DyApiEvent to and from a JSON object with "name" and "properties" keys, passing each
 * value to an adapter taken from the Moshi instance at construction. fromJson gathers fields into
 * locals and uses mask0 to track whether the defaulted name appeared. It then builds the object
 * directly or through the Kotlin defaults constructor. toJson writes both keys in fixed order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DyApiEventJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DyApiEvent>() {
  /**
   * selectName returns the index in this list, so 0 is "name" and 1 is "properties", matching the
   * when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "properties")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val dyApiEventPropertiesAdapter: JsonAdapter<DyApiEventProperties> =
      moshi.adapter(DyApiEventProperties::class.java, emptySet(), "properties")

  /**
   * Looked up on first use and reused; volatile so other threads see the stored value, and a race
   * at worst repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DyApiEvent>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DyApiEvent").append(')')
  }

  override fun fromJson(reader: JsonReader): DyApiEvent {
    var name: String? = null
    var properties: DyApiEventProperties? = null
    // All bits start set; clearing bit 0 records that "name" was present, even as an explicit JSON
    // null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // A JSON null here fails at once, while an absent key fails only after the object ends.
        1 -> properties = dyApiEventPropertiesAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("properties", "properties", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with "name" read, mask0 is 0xfffffffe and the plain constructor runs; without it,
    // mask0 stays -1 so the defaults constructor supplies name's default.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DyApiEvent(
          name = name,
          properties = properties ?: throw Util.missingProperty("properties", "properties", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DyApiEvent::class.java.getDeclaredConstructor(String::class.java,
          DyApiEventProperties::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      localConstructor.newInstance(
          name,
          properties ?: throw Util.missingProperty("properties", "properties", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DyApiEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)

    writer.name("properties")
    dyApiEventPropertiesAdapter.toJson(writer, value_.properties)

    writer.endObject()
  }
}
