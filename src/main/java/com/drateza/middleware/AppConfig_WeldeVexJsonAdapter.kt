/*
 * fromJson accepts the keys in any order, skips unknown names and clears one mask bit for each
 * known key. A complete object uses the plain constructor; a partial one goes through the
 * reflected default-arguments constructor, so omitted keys take WeldeVex's declared defaults.
 * toJson always emits both keys.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.WeldeVex
import java.lang.reflect.Constructor

/**
 * Maps WeldeVex to a JSON object with the keys apiKey and baseUrl.
 */
class AppConfig_WeldeVexJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WeldeVex>() {
  /**
   * apiKey is index 0 with bit 0x1, and baseUrl is index 1 with bit 0x2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("apiKey", "baseUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "apiKey")

  /**
   * Lazily cached so the reflective lookup runs only on the first partial object.
   */
  @Volatile
  private var constructorRef: Constructor<WeldeVex>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AppConfig.WeldeVex").append(')') }

  override fun fromJson(reader: JsonReader): WeldeVex {
    var localApiKey: String? = null
    var localBaseUrl: String? = null
    // Starts as all ones, and each key read clears its own bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            localApiKey = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            localBaseUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when both bits are clear. For {"baseUrl":"b"} the mask is 0xfffffffd, so apiKey
    // takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return WeldeVex(
        localApiKey,
        localBaseUrl
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WeldeVex> = this.constructorRef ?:
          WeldeVex::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The low mask bits tell Kotlin which parameters to replace with declared defaults. The
      // final null fills the marker parameter.
      return localConstructor.newInstance(
          localApiKey,
          localBaseUrl,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Throws on a null value, so nullable uses need nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: WeldeVex?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("apiKey")
    nullableStringAdapter.toJson(writer, value_.apiKey)
    writer.name("baseUrl")
    nullableStringAdapter.toJson(writer, value_.baseUrl)
    writer.endObject()
  }
}
