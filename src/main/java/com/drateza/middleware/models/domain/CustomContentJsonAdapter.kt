/*
 * Reads and writes CustomContent JSON with Moshi, covering its own contents array and the fields
 * it inherits from TWGApiResponse. Only contents goes through the constructor. The inherited
 * values are collected while reading and assigned to the built object afterwards, each only if its
 * key appeared. mask0 tracks the constructor parameter, mask1 tracks the inherited nullable
 * fields, and the two non-null Booleans count as seen when non-null.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.CustomContent.Content
import java.lang.reflect.Constructor

class CustomContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomContent>() {
  /**
   * Option indices 1 to 10 are the inherited keys, and the when branches in fromJson depend on
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contents", "requestUrl",
      "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
      "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  private val nullableArrayOfContentAdapter: JsonAdapter<Array<Content>?> =
      moshi.adapter(Types.arrayOf(Content::class.java), emptySet(), "contents")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "requestUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
      "apiVersion")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
      "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<CustomContent>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CustomContent").append(')') }

  override fun fromJson(reader: JsonReader): CustomContent? {
    // Null here means the key was absent, so the object's current value is kept; these two cannot
    // be null in the JSON.
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    var contents: Array<Content>? = null
    var requestUrl: String? = null
    var errorClass: String? = null
    var message: String? = null
    var platformDemandWare: String? = null
    var environment: String? = null
    var developmentPlatform: Boolean? = null
    var apiVersion: Double? = null
    var requestedApiVersion: Double? = null

    var mask0 = -1
    // Options 1 to 8 set bits 0x1 through 0x80 in order, and a set bit means that key was present,
    // even if its value was null.
    var mask1 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contents = nullableArrayOfContentAdapter.fromJson(reader)
          // With a single constructor parameter, assigning the cleared mask directly gives the
          // same result as and-ing it with -1.
          mask0 = 0xfffffffe.toInt()
        }
        1 -> {
          requestUrl = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x1
        }
        2 -> {
          errorClass = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x2
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x4
        }
        4 -> {
          platformDemandWare = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x8
        }
        5 -> {
          environment = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x10
        }
        6 -> {
          developmentPlatform = nullableBooleanAdapter.fromJson(reader)
          mask1 = mask1 or 0x20
        }
        7 -> {
          apiVersion = nullableDoubleAdapter.fromJson(reader)
          mask1 = mask1 or 0x40
        }
        8 -> {
          requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
          mask1 = mask1 or 0x80
        }
        9 -> functionUnavailable =
            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("functionUnavailable",
                "functionUnavailable", reader)
        // A JSON null for either non-null Boolean stops parsing with an exception.
        10 -> isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSOHUnavailable",
            "isSOHUnavailable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means contents was read; otherwise the reflective constructor receives -1, so
    // Kotlin uses the default, null, for contents.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      CustomContent(contents)
    } else {
      val localConstructor: Constructor<CustomContent> = constructorRef ?:
          CustomContent::class.java.getDeclaredConstructor(Array<Content>::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          contents,
          mask0,
          null
      )
    }
    // Inherited fields are set only when their key was seen, so an absent key keeps what the
    // object had after construction, while a key holding JSON null overwrites with null. Example:
    // {"message": null} gives mask1 = 0x4 and sets message to null, leaving the others untouched.
    if (mask1 != 0) {
      result.apply {
        if (mask1 and 0x1 != 0) {
           result.requestUrl = requestUrl
        }
        if (mask1 and 0x2 != 0) {
           result.errorClass = errorClass
        }
        if (mask1 and 0x4 != 0) {
           result.message = message
        }
        if (mask1 and 0x8 != 0) {
           result.platformDemandWare = platformDemandWare
        }
        if (mask1 and 0x10 != 0) {
           result.environment = environment
        }
        if (mask1 and 0x20 != 0) {
           result.developmentPlatform = developmentPlatform
        }
        if (mask1 and 0x40 != 0) {
           result.apiVersion = apiVersion
        }
        if (mask1 and 0x80 != 0) {
           result.requestedApiVersion = requestedApiVersion
        }
      }
    }
    result.apply {
      // The elvis keeps the constructed value when the key was missing from the JSON.
      result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
      result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: CustomContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, inherited ones included; whether null values appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("contents")
    nullableArrayOfContentAdapter.toJson(writer, value_.contents)
    writer.name("requestUrl")
    nullableStringAdapter.toJson(writer, value_.requestUrl)
    writer.name("errorClass")
    nullableStringAdapter.toJson(writer, value_.errorClass)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("platformDemandWare")
    nullableStringAdapter.toJson(writer, value_.platformDemandWare)
    writer.name("environment")
    nullableStringAdapter.toJson(writer, value_.environment)
    writer.name("developmentPlatform")
    nullableBooleanAdapter.toJson(writer, value_.developmentPlatform)
    writer.name("apiVersion")
    nullableDoubleAdapter.toJson(writer, value_.apiVersion)
    writer.name("requestedApiVersion")
    nullableDoubleAdapter.toJson(writer, value_.requestedApiVersion)
    writer.name("functionUnavailable")
    booleanAdapter.toJson(writer, value_.functionUnavailable)
    writer.name("isSOHUnavailable")
    booleanAdapter.toJson(writer, value_.isSOHUnavailable)
    writer.endObject()
  }
}
