/*
 * Maps a JSON object with an optional Int key and an optional String key to AppConfig.MarketClub
 * and back using Moshi. fromJson records which keys appeared in a two-bit mask. When both appeared
 * it builds the object directly. Otherwise it invokes the cached defaults constructor so missing
 * fields fall back to their declared defaults. toJson writes both fields in fixed order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfig_MarketClubJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfig.MarketClub>() {
  private val options: JsonReader.Options = JsonReader.Options.of("longRunningDealDays",
      "seeAllPageLink")

  /**
   * javaObjectType asks Moshi for the boxed Integer adapter, so a JSON null can be read as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "longRunningDealDays")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "seeAllPageLink")

  /**
   * Starts empty and is filled on the first object with a missing key, then reused by later calls.
   */
  @Volatile
  private var constructorRef: Constructor<AppConfig.MarketClub>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AppConfig.MarketClub").append(')')
  }

  override fun fromJson(reader: JsonReader): AppConfig.MarketClub {
    var longRunningDealDays: Int? = null
    var seeAllPageLink: String? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          longRunningDealDays = nullableIntAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          seeAllPageLink = nullableStringAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared. For example, {"seeAllPageLink":"x"} gives -1 and ~2 =
    // -3, so longRunningDealDays takes its default through the reflective path.
    if (mask == -4) {
      // All parameters with defaults are set.
      return AppConfig.MarketClub(longRunningDealDays, seeAllPageLink)
    }
    // Reflectively invoke the synthetic defaults constructor.
    var localConstructor: Constructor<AppConfig.MarketClub>? = constructorRef
    if (localConstructor == null) {
      // Boxed Integer matches the nullable Int parameter, followed by the Int mask and the marker
      // type that end the defaults constructor signature.
      val constructorParameterTypes = arrayOf(
              Int::class.javaObjectType, String::class.java, Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
      localConstructor = AppConfig.MarketClub::class.java.getDeclaredConstructor(*constructorParameterTypes)
          .also { constructorRef = it }
    }
    // The mask passes through unchanged to choose the defaulted positions; null fills the marker
    // parameter.
    return localConstructor.newInstance(longRunningDealDays, seeAllPageLink, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.MarketClub?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("longRunningDealDays")
    nullableIntAdapter.toJson(writer, value_.longRunningDealDays)
    writer.name("seeAllPageLink")
    nullableStringAdapter.toJson(writer, value_.seeAllPageLink)
    writer.endObject()
  }
}
