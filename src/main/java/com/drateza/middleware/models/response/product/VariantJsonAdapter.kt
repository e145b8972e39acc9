/*
 * Converts Variant to and from JSON with Moshi, mapping the productId, sizeAttribute and
 * colourAttribute keys onto its three properties. While reading, a bit mask records which keys
 * appeared. If every key appeared, the constructor is called directly; otherwise the Kotlin
 * default-argument constructor is called through reflection, so the declared defaults fill the
 * gaps. That reflective constructor is looked up once and then cached. Writing always emits all
 * three keys in a fixed order.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VariantJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Variant>() {
  /**
   * The key order here fixes the indexes that selectName returns: 0 for productId, 1 for
   * sizeAttribute, 2 for colourAttribute, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productId", "sizeAttribute",
      "colourAttribute")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "size")

  @Volatile
  private var constructorRef: Constructor<Variant>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Variant").append(')') }

  override fun fromJson(reader: JsonReader): Variant {
    var productId: String? = null
    var size: String? = null
    var colour: String? = null
    // Starts with every bit set, and each key read clears its own bit, so a bit still set at the
    // end means that parameter takes its default.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // An explicit JSON null for productId throws, while a missing key falls back to the
        // empty-string default; if a key repeats, the last value wins.
        0 -> {
            // productId kotlin.String
            productId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId",
                reader)
            mask = mask and 0b1.inv()
        }
        1 -> {
            // size kotlin.String?
            size = this.nullableStringAdapter.fromJson(reader)
            mask = mask and 0b10.inv()
        }
        2 -> {
            // colour kotlin.String?
            colour = this.nullableStringAdapter.fromJson(reader)
            mask = mask and 0b100.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: if only productId is present, mask ends as ~0b1, leaving bits 1 and 2 set, so size
    // and colour take their null defaults through the reflective path.
    @Suppress("UNCHECKED_CAST")
    return if (mask == 0b111.inv()) {
        // All properties were present; invoke the constructor directly
        Variant(
            productId =  productId!!,
            size = size,
            colour = colour
        )
    } else {
        // If two threads race here, both only repeat the same lookup and store the same
        // constructor.
        val localConstructor: Constructor<Variant> = this.constructorRef ?:
            Variant::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        }
        localConstructor.newInstance(productId, size, colour, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Variant?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("productId")
    this.stringAdapter.toJson(writer, value.productId)
    writer.name("sizeAttribute")
    this.nullableStringAdapter.toJson(writer, value.size)
    writer.name("colourAttribute")
    this.nullableStringAdapter.toJson(writer, value.colour)
    writer.endObject()
  }
}
