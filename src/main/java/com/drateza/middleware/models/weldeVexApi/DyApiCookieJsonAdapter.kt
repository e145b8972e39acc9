/*
 * Converts DyApiCookie to and from a JSON object with keys name, value and maxAge. fromJson reads
 * the keys in any order and records which ones appeared in a bitmask. It then either calls the
 * primary constructor directly or calls a defaults-filling constructor that is found by reflection
 * and cached in constructorRef. toJson writes all three keys through the one shared nullable
 * string adapter.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DyApiCookieJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DyApiCookie>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "value", "maxAge")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<DyApiCookie>? = null

  /**
   * Capacity 33 is the exact length of the result: 21 characters of prefix, 11 of the class name
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DyApiCookie").append(')') }

  override fun fromJson(reader: JsonReader): DyApiCookie {
    var name: String? = null
    var value: String? = null
    var maxAge: String? = null
    // A set bit means "use the default". Bits 0, 1 and 2 are cleared when name, value and maxAge
    // are seen, even if the JSON value is null. A repeated key is read again, so its last value
    // wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          value = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          maxAge = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff8 means all three low bits were cleared. If only name was sent, mask0 is 0xfffffffe
    // and the reflective path below is taken.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DyApiCookie(
        name = name,
        value = value,
        maxAge = maxAge
      )
    }
    // The trailing int and marker parameters belong to Kotlin's defaults constructor, which uses
    // mask0 to replace each flagged argument with its declared default.
    val localConstructor: Constructor<DyApiCookie> = this.constructorRef ?:
        DyApiCookie::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        name,
        value,
        maxAge,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: DyApiCookie?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.name("maxAge")
    nullableStringAdapter.toJson(writer, value_.maxAge)
    writer.endObject()
  }
}
