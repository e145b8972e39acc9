/*
 * Reads and writes an AppConfig.SurveyUrls holding one nullable string, purchase. fromJson records
 * in a bit mask whether the key appeared. It then calls the constructor directly, or, when the key
 * was absent, calls Kotlin's default-arguments constructor through reflection so the class's own
 * default applies. toJson writes the single key.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.SurveyUrls
import java.lang.reflect.Constructor

public class AppConfig_SurveyUrlsJsonAdapter(moshi: Moshi) : JsonAdapter<SurveyUrls>() {
  private val options: JsonReader.Options = JsonReader.Options.of("purchase")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "purchase")

  /**
   * Looked up on the first fromJson call that lacks the key, then reused. Volatile makes the
   * stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<SurveyUrls>? = null

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AppConfig.SurveyUrls").append(')') }

  public override fun fromJson(reader: JsonReader): SurveyUrls {
    var purchase: String? = null
    reader.beginObject()
    // Starts with every bit set (-1), meaning every parameter takes its default until its key is
    // read.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            purchase = nullableStringAdapter.fromJson(reader)
            // Clears bit 0 even when the value is null, so an explicit "purchase": null passes
            // null instead of the default.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {} the mask stays -1 and fails this test. The reflective path then passes -1, so
    // purchase gets its default.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SurveyUrls(
        purchase
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (named the same as the implicit constructor)
      val localConstructor: Constructor<SurveyUrls> = this.constructorRef ?:
          SurveyUrls::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the default-arguments constructor's layout: the parameters, then the
      // mask, then a null marker.
      localConstructor.newInstance(
        purchase,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SurveyUrls?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("purchase")
    nullableStringAdapter.toJson(writer, value_.purchase)
    writer.endObject()
  }
}
