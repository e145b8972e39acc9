/*
 * Reads and writes DYProductItemResponse as a JSON object through Moshi. fromJson matches each key
 * against a fixed name table and reads its value with one shared nullable-string adapter. It also
 * records in a bit mask which of the five fields were seen. When all five were present it calls
 * the plain constructor; otherwise it calls the defaults constructor through reflection and caches
 * it after the first lookup. toJson always writes the five names in the same fixed order.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class DYProductItemResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<DYProductItemResponse>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match
   * branches 0 to 4 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sku", "name", "image_url",
      "primaryCategoryName", "primaryCategoryID")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sku")

  @Volatile
  private var constructorRef: Constructor<DYProductItemResponse>? = null

  public override fun toString(): String =
      buildString(43) {
          append("GeneratedJsonAdapter(").append("DYProductItemResponse").append(')')
          
      }

  public override fun fromJson(reader: JsonReader): DYProductItemResponse {
      var sku: String? = null
      var name: String? = null
      var image_url: String? = null
      var primaryCategoryName: String? = null
      var primaryCategoryID: String? = null
      // Starts with every bit set; reading a key clears its bit, sku bit 0 through
      // primaryCategoryID bit 4, even when the JSON value is null.
      var `mask0` = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            sku = nullableStringAdapter.fromJson(reader)
            `mask0` = `mask0` and 0x00000001.inv()
          }
          1 -> {
            name = nullableStringAdapter.fromJson(reader)
            `mask0` = `mask0` and 0x00000002.inv()
          }
          2 -> {
            image_url = nullableStringAdapter.fromJson(reader)
            `mask0` = `mask0` and 0x00000004.inv()
          }
          3 -> {
            primaryCategoryName = nullableStringAdapter.fromJson(reader)
            `mask0` = `mask0` and 0x00000008.inv()
          }
          4 -> {
            primaryCategoryID = nullableStringAdapter.fromJson(reader)
            `mask0` = `mask0` and 0x00000010.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xffffffe0 is -1 with the low five bits cleared, meaning every key was seen. With only sku
      // and name present the mask is 0xfffffffc, so the reflective path runs, and the bits still
      // set make the constructor apply defaults to the other three fields.
      if (`mask0` == 0xffffffe0.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return DYProductItemResponse(
            sku = sku,
            name = name,
            image_url = image_url,
            primaryCategoryName = primaryCategoryName,
            primaryCategoryID = primaryCategoryID
        )
      }
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DYProductItemResponse> =
          this.constructorRef ?:
          DYProductItemResponse::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter in that constructor's signature.
      return localConstructor.newInstance(
          sku,
          name,
          image_url,
          primaryCategoryName,
          primaryCategoryID,
          `mask0`,
          null
      )
  }

  public override fun toJson(writer: JsonWriter, `value_`: DYProductItemResponse?) {
      if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Null fields are handed to the writer, so whether they appear as null or are dropped
      // depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("sku")
      nullableStringAdapter.toJson(writer, `value_`.sku)
      writer.name("name")
      nullableStringAdapter.toJson(writer, `value_`.name)
      writer.name("image_url")
      nullableStringAdapter.toJson(writer, `value_`.image_url)
      writer.name("primaryCategoryName")
      nullableStringAdapter.toJson(writer, `value_`.primaryCategoryName)
      writer.name("primaryCategoryID")
      nullableStringAdapter.toJson(writer, `value_`.primaryCategoryID)
      writer.endObject()
  }
}
