/*
 * Maps a JSON object of four optional String page names to AppConfig.PageNames and back with
 * Moshi. The presence of each key is tracked as one bit of a mask. A full set of keys takes the
 * direct constructor. A partial set takes the reflective defaults constructor, which is looked up
 * once and kept in constructorRef. A single String? adapter reads and writes every field.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfig_PageNamesJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfig.PageNames>() {
  /**
   * selectName yields 0 to 3 in this order, which fromJson turns into bits 1, 2, 4 and 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("browse", "contactUs",
      "getQuotes", "cart")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "browse")

  @Volatile
  private var constructorRef: Constructor<AppConfig.PageNames>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AppConfig.PageNames").append(')')
  }

  override fun fromJson(reader: JsonReader): AppConfig.PageNames {
    var browse: String? = null
    var contactUs: String? = null
    var getQuotes: String? = null
    var cart: String? = null
    // Starting at -1 means all keys are absent; clearing a bit twice changes nothing, so a
    // repeated key only replaces the value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          browse = nullableStringAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          contactUs = nullableStringAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          getQuotes = nullableStringAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          cart = nullableStringAdapter.fromJson(reader)
          mask = mask and (8.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with the four low bits cleared. For example, an empty object {} keeps the mask at
    // -1, so all four fields take their declared defaults.
    if (mask == -16) {
      // All parameters with defaults are set.
      return AppConfig.PageNames(browse, contactUs, getQuotes, cart)
    }
    // Reflectively invoke the synthetic defaults constructor.
    var localConstructor: Constructor<AppConfig.PageNames>? = constructorRef
    // The check is a plain null test without a lock, so concurrent first calls may each perform
    // the lookup before one of them stores it.
    if (localConstructor == null) {
      val constructorParameterTypes = arrayOf(
              String::class.java, String::class.java, String::class.java, String::class.java,
              Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      localConstructor = AppConfig.PageNames::class.java.getDeclaredConstructor(*constructorParameterTypes)
          .also { constructorRef = it }
    }
    // Null is passed for each absent name, but the mask makes the constructor substitute the
    // declared default there.
    return localConstructor.newInstance(browse, contactUs, getQuotes, cart, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.PageNames?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as the options list.
    writer.name("browse")
    nullableStringAdapter.toJson(writer, value_.browse)
    writer.name("contactUs")
    nullableStringAdapter.toJson(writer, value_.contactUs)
    writer.name("getQuotes")
    nullableStringAdapter.toJson(writer, value_.getQuotes)
    writer.name("cart")
    nullableStringAdapter.toJson(writer, value_.cart)
    writer.endObject()
  }
}
