/*
 * Converts Discount to and from a JSON object with "description" and "value" keys. fromJson
 * records in a bit mask which keys appeared. It then calls the constructor directly or, when a key
 * was missing, calls Kotlin's default-argument constructor through reflection so the missing
 * properties take their declared defaults. toJson writes both keys back.
 */
package com.drateza.middleware.models.response.receipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DiscountJsonAdapter(moshi: Moshi) : JsonAdapter<Discount>() {
  /**
   * selectName returns 0 for "description", 1 for "value" and -1 for any other key, which matches
   * the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description",
      "value")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "value")

  @Volatile
  private var constructorRef: Constructor<Discount>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Discount").append(')') }

  override fun fromJson(reader: JsonReader): Discount? {
    var description: String? = null
    var value: Double? = null
    // All bits start set and each key read clears its own bit, so a set bit marks an absent
    // property; a key given as JSON null still counts as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          value = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when bits 0 and 1 are both cleared; e.g. JSON holding only "value" leaves
    // 0xfffffffd, so the reflective path runs with bit 0 asking for the default description.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return Discount(
          description = description,
          value = value)
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<Discount> = this.constructorRef ?:
          Discount::class.java.getDeclaredConstructor(String::class.java,
          Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          description,
          value,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Discount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("value")
    nullableDoubleAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
