/*
 * Converts AppConfig.PromotionConfig to and from a JSON object whose key defaultBadge maps to the
 * property defaultBadgeUrl, while global and hideExpiry keep their names. fromJson clears one mask
 * bit per key read and uses the primary constructor only when all three were seen. Otherwise it
 * uses the cached reflective constructor with the mask so that absent keys take their defaults.
 * toJson writes the same three keys, so a written object reads back unchanged.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfig_PromotionConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppConfig.PromotionConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("defaultBadge", "global",
      "hideExpiry")

  /**
   * The name passed here is the property name, not the JSON key defaultBadge.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "defaultBadgeUrl")

  /**
   * One list adapter serves both global and hideExpiry, since both are nullable lists of strings.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "global")

  @Volatile
  private var constructorRef: Constructor<AppConfig.PromotionConfig>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("AppConfig.PromotionConfig").append(')')
    }

  override fun fromJson(reader: JsonReader): AppConfig.PromotionConfig {
    var defaultBadgeUrl: String? = null
    var global: List<String>? = null
    var hideExpiry: List<String>? = null
    // An explicit JSON null clears a bit just like a real value, so it overrides the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unmatched name stays unread after selectName, hence skipName before skipValue.
          reader.skipValue()
        }
        0 -> {
          defaultBadgeUrl = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1u.inv())
          mask0 = mask0 and -2
        }
        1 -> {
          global = nullableListOfStringAdapter.fromJson(reader)
          // $mask = $mask and (2u.inv())
          mask0 = mask0 and -3
        }
        2 -> {
          hideExpiry = nullableListOfStringAdapter.fromJson(reader)
          // $mask = $mask and (4u.inv())
          mask0 = mask0 and -5
        }
      }
    }
    reader.endObject()
    // -8 means bits 0 to 2 are all cleared, i.e. every key was present.
    if (mask0 == -8) {
      return AppConfig.PromotionConfig(
        defaultBadgeUrl = defaultBadgeUrl,
        global = global,
        hideExpiry = hideExpiry
      )
    }
    // Example: only hideExpiry present gives -1 and -5 = -5, so bits 0 and 1 stay set and
    // defaultBadgeUrl and global use their defaults.
    val localConstructor = constructorRef
        ?: AppConfig.PromotionConfig::class.java.getDeclaredConstructor(String::class.java,
            List::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
      defaultBadgeUrl,
      global,
      hideExpiry,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.PromotionConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Written under defaultBadge to match the key fromJson reads.
    writer.name("defaultBadge")
    nullableStringAdapter.toJson(writer, value_.defaultBadgeUrl)
    writer.name("global")
    nullableListOfStringAdapter.toJson(writer, value_.global)
    writer.name("hideExpiry")
    nullableListOfStringAdapter.toJson(writer, value_.hideExpiry)
    writer.endObject()
  }
}
