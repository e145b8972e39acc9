/*
 * Converts between a JSON object and AppConfig.HelpSiteUrls with Moshi, reading six optional
 * String URL keys and writing all six back. fromJson clears one bit of a mask for each key it
 * meets. If every key appeared, it calls the primary constructor. Otherwise it calls the Kotlin
 * defaults constructor, found by a cached reflective lookup, so absent keys take the class's
 * declared defaults. toJson takes the reverse path through the same shared String adapter.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfig_HelpSiteUrlsJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfig.HelpSiteUrls>() {
  /**
   * Position in this list is the index selectName returns, and fromJson maps index n to bit 1 shl
   * n, so these names, the when branches and the mask bits must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("urlChristmasClubFaqs", "urlFaqs",
      "urlGiftCardFaqs", "urlPrivacyPolicy", "urlTermsAndConditions", "urlContactSupport")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "urlChristmasClubFaqs")

  @Volatile
  private var constructorRef: Constructor<AppConfig.HelpSiteUrls>? = null

  /**
   * Capacity 44 is the exact length: 21 characters of prefix, 22 of type name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AppConfig.HelpSiteUrls").append(')')
  }

  override fun fromJson(reader: JsonReader): AppConfig.HelpSiteUrls {
    var urlChristmasClubFaqs: String? = null
    var urlFaqs: String? = null
    var urlGiftCardFaqs: String? = null
    var urlPrivacyPolicy: String? = null
    var urlTermsAndConditions: String? = null
    var urlContactSupport: String? = null
    // Every bit starts set, meaning absent; each key read clears bit 1 shl n, even when its value
    // is an explicit JSON null, which still counts as supplied.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          urlChristmasClubFaqs = nullableStringAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          urlFaqs = nullableStringAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          urlGiftCardFaqs = nullableStringAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          urlPrivacyPolicy = nullableStringAdapter.fromJson(reader)
          mask = mask and (8.inv())
        }
        4 -> {
          urlTermsAndConditions = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x10.inv())
        }
        5 -> {
          urlContactSupport = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x20.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, so all six keys were read; for example, if
    // only urlFaqs is missing, bit 1 stays set, the mask is 0xffffffc2 and the reflective path
    // runs.
    if (mask == 0xffffffc0.toInt()) {
      // All parameters with defaults are set.
      return AppConfig.HelpSiteUrls(urlChristmasClubFaqs, urlFaqs, urlGiftCardFaqs,
          urlPrivacyPolicy, urlTermsAndConditions, urlContactSupport)
    }
    // Reflectively invoke the synthetic defaults constructor.
    var localConstructor: Constructor<AppConfig.HelpSiteUrls>? = constructorRef
    if (localConstructor == null) {
      // Six String parameters, then the Int mask and the marker type, must match the defaults
      // constructor signature exactly; each set bit in the mask makes that parameter take its
      // declared default.
      val constructorParameterTypes = arrayOf(
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      localConstructor = AppConfig.HelpSiteUrls::class.java.getDeclaredConstructor(*constructorParameterTypes)
          .also { constructorRef = it }
    }
    // The trailing null fills the marker slot; a key repeated in the input has simply overwritten
    // its variable, so the last value wins.
    return localConstructor.newInstance(urlChristmasClubFaqs, urlFaqs, urlGiftCardFaqs,
        urlPrivacyPolicy, urlTermsAndConditions, urlContactSupport, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.HelpSiteUrls?) {
    if (value_ == null) {
      // Null is refused rather than written; wrapping this adapter with nullSafe() makes it emit
      // JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every field is written even when null; whether a null value appears in the output depends on
    // the writer's serializeNulls setting.
    writer.name("urlChristmasClubFaqs")
    nullableStringAdapter.toJson(writer, value_.urlChristmasClubFaqs)
    writer.name("urlFaqs")
    nullableStringAdapter.toJson(writer, value_.urlFaqs)
    writer.name("urlGiftCardFaqs")
    nullableStringAdapter.toJson(writer, value_.urlGiftCardFaqs)
    writer.name("urlPrivacyPolicy")
    nullableStringAdapter.toJson(writer, value_.urlPrivacyPolicy)
    writer.name("urlTermsAndConditions")
    nullableStringAdapter.toJson(writer, value_.urlTermsAndConditions)
    writer.name("urlContactSupport")
    nullableStringAdapter.toJson(writer, value_.urlContactSupport)
    writer.endObject()
  }
}
