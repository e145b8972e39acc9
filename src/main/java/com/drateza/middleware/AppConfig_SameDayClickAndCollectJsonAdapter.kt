/*
 * Converts AppConfig.SameDayClickAndCollect, nine nullable strings, to and from a flat JSON
 * object. A single string adapter, created once from the Moshi instance, reads and writes every
 * property. fromJson clears one bit of mask0 per key it meets, then calls the primary constructor
 * if all nine keys appeared. Otherwise it passes the mask to a constructor looked up by reflection
 * and cached in constructorRef, so the class fills absent properties with its own defaults. toJson
 * writes every property under the same key names in a fixed order, so a written object can be read
 * back into an equal one.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfig_SameDayClickAndCollectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppConfig.SameDayClickAndCollect>() {
  /**
   * The index of each key, 0 to 8, is the branch number in fromJson and also the bit it clears in
   * mask0, so inserting a key in the middle shifts both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orderTimeCutoff",
      "pickupTodayMessage", "pickupTomorrowMessage", "pickupSlowMessage", "pickupTodayTime",
      "pickupTomorrowTime", "pickupSlowTime", "fasterStorePromptTitle", "fasterStorePromptMessage")

  /**
   * Every property is a nullable String, so this one adapter handles all nine.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "orderTimeCutoff")

  @Volatile
  private var constructorRef: Constructor<AppConfig.SameDayClickAndCollect>? = null

  /**
   * 54 is 21 + 32 + 1 characters, the exact output length.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("AppConfig.SameDayClickAndCollect").append(')')
    }

  override fun fromJson(reader: JsonReader): AppConfig.SameDayClickAndCollect {
    var orderTimeCutoff: String? = null
    var pickupTodayMessage: String? = null
    var pickupTomorrowMessage: String? = null
    var pickupSlowMessage: String? = null
    var pickupTodayTime: String? = null
    var pickupTomorrowTime: String? = null
    var pickupSlowTime: String? = null
    var fasterStorePromptTitle: String? = null
    var fasterStorePromptMessage: String? = null
    // All nine low bits start set; clearing happens on read, not on non-null, so a JSON null still
    // counts as supplied and overrides the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Needed because selectName does not consume a name it fails to match.
          reader.skipValue()
        }
        0 -> {
          // A repeated key overwrites the earlier value and clears the already-cleared bit again,
          // so the last occurrence wins.
          orderTimeCutoff = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1u.inv())
          mask0 = mask0 and -2
        }
        1 -> {
          pickupTodayMessage = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (2u.inv())
          mask0 = mask0 and -3
        }
        2 -> {
          pickupTomorrowMessage = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (4u.inv())
          mask0 = mask0 and -5
        }
        3 -> {
          pickupSlowMessage = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (8u.inv())
          mask0 = mask0 and -9
        }
        4 -> {
          pickupTodayTime = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (16u.inv())
          mask0 = mask0 and -17
        }
        5 -> {
          pickupTomorrowTime = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (32u.inv())
          mask0 = mask0 and -33
        }
        6 -> {
          pickupSlowTime = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (64u.inv())
          mask0 = mask0 and -65
        }
        7 -> {
          fasterStorePromptTitle = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (128u.inv())
          mask0 = mask0 and -129
        }
        8 -> {
          fasterStorePromptMessage = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (256u.inv())
          mask0 = mask0 and -257
        }
      }
    }
    reader.endObject()
    // -512 is -1 with bits 0 to 8 cleared (-1 minus 511), reached only when all nine keys were
    // read.
    if (mask0 == -512) {
      return AppConfig.SameDayClickAndCollect(
        orderTimeCutoff = orderTimeCutoff,
        pickupTodayMessage = pickupTodayMessage,
        pickupTomorrowMessage = pickupTomorrowMessage,
        pickupSlowMessage = pickupSlowMessage,
        pickupTodayTime = pickupTodayTime,
        pickupTomorrowTime = pickupTomorrowTime,
        pickupSlowTime = pickupSlowTime,
        fasterStorePromptTitle = fasterStorePromptTitle,
        fasterStorePromptMessage = fasterStorePromptMessage
      )
    }
    // The lookup lists nine String parameters, a primitive int for the mask and the marker type; a
    // mismatch makes getDeclaredConstructor throw. Example: only orderTimeCutoff and
    // pickupTodayMessage present gives -1 and -2 and -3 = -4, leaving bits 2 to 8 set, so the
    // other seven properties take defaults.
    val localConstructor = constructorRef
        ?: AppConfig.SameDayClickAndCollect::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
    // Arguments follow the declaration order of the constructor parameters, then the mask, then
    // null for the marker.
    return localConstructor.newInstance(
      orderTimeCutoff,
      pickupTodayMessage,
      pickupTomorrowMessage,
      pickupSlowMessage,
      pickupTodayTime,
      pickupTomorrowTime,
      pickupSlowTime,
      fasterStorePromptTitle,
      fasterStorePromptMessage,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.SameDayClickAndCollect?) {
    // Null input throws instead of producing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names match the options keys, so output parsed by fromJson fills every property and takes
    // the direct-constructor path.
    writer.beginObject()
    writer.name("orderTimeCutoff")
    nullableStringAdapter.toJson(writer, value_.orderTimeCutoff)
    writer.name("pickupTodayMessage")
    nullableStringAdapter.toJson(writer, value_.pickupTodayMessage)
    writer.name("pickupTomorrowMessage")
    nullableStringAdapter.toJson(writer, value_.pickupTomorrowMessage)
    writer.name("pickupSlowMessage")
    nullableStringAdapter.toJson(writer, value_.pickupSlowMessage)
    writer.name("pickupTodayTime")
    nullableStringAdapter.toJson(writer, value_.pickupTodayTime)
    writer.name("pickupTomorrowTime")
    nullableStringAdapter.toJson(writer, value_.pickupTomorrowTime)
    writer.name("pickupSlowTime")
    nullableStringAdapter.toJson(writer, value_.pickupSlowTime)
    writer.name("fasterStorePromptTitle")
    nullableStringAdapter.toJson(writer, value_.fasterStorePromptTitle)
    writer.name("fasterStorePromptMessage")
    nullableStringAdapter.toJson(writer, value_.fasterStorePromptMessage)
    writer.endObject()
  }
}
