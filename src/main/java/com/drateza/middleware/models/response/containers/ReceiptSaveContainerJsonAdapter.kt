/*
 * Converts ReceiptSaveContainer to and from JSON with Moshi. fromJson reads each key into a local
 * through a shared sub-adapter, chosen by the key's index in options. Once the object is closed,
 * it builds the container from the required linkSuccessful flag and copies across the inherited
 * fields that appeared. toJson writes the same eleven keys back in options order. linkSuccessful
 * must be present and non-null, otherwise reading throws.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReceiptSaveContainerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReceiptSaveContainer>() {
  /**
   * The order here must match the when branches in fromJson. For example, "linkSuccessful" is
   * index 0 and "message" is index 3, so moving a name without moving its branch misroutes values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("linkSuccessful", "requestUrl",
      "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
      "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  /**
   * Adapter for the primitive boolean type, shared by three non-null flags: linkSuccessful,
   * functionUnavailable and isSOHUnavailable.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "linkSuccessful")

  /**
   * Shared by the five string fields, from requestUrl to environment.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "requestUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  /**
   * Shared by apiVersion and requestedApiVersion.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * A capacity of 42 fits the label exactly: 21 characters of prefix, 20 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ReceiptSaveContainer").append(')') }

  override fun fromJson(reader: JsonReader): ReceiptSaveContainer {
    // The constructor argument must be known before the instance exists, so every value is
    // buffered in a local until the loop ends.
    var linkSuccessful: Boolean? = null
    var requestUrl: String? = null
    // The Set flag marks that the key appeared. With "requestUrl":null, the flag is true and null
    // is copied over the default; when the key is absent, the default stays.
    var requestUrlSet = false
    var errorClass: String? = null
    var errorClassSet = false
    var message: String? = null
    var messageSet = false
    var platformDemandWare: String? = null
    var platformDemandWareSet = false
    var environment: String? = null
    var environmentSet = false
    var developmentPlatform: Boolean? = null
    var developmentPlatformSet = false
    var apiVersion: Double? = null
    var apiVersionSet = false
    var requestedApiVersion: Double? = null
    var requestedApiVersionSet = false
    // These flags throw on JSON null, so a null local after the loop can only mean the key was
    // missing.
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // When a key is repeated, the last occurrence wins, since each branch overwrites its local.
      when (reader.selectName(options)) {
        // A null here throws unexpectedNull at once, whereas a missing key throws missingProperty
        // only after the loop.
        0 -> linkSuccessful = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("linkSuccessful", "linkSuccessful", reader)
        1 -> {
          requestUrl = nullableStringAdapter.fromJson(reader)
          requestUrlSet = true
        }
        2 -> {
          errorClass = nullableStringAdapter.fromJson(reader)
          errorClassSet = true
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        4 -> {
          platformDemandWare = nullableStringAdapter.fromJson(reader)
          platformDemandWareSet = true
        }
        5 -> {
          environment = nullableStringAdapter.fromJson(reader)
          environmentSet = true
        }
        6 -> {
          developmentPlatform = nullableBooleanAdapter.fromJson(reader)
          developmentPlatformSet = true
        }
        7 -> {
          apiVersion = nullableDoubleAdapter.fromJson(reader)
          apiVersionSet = true
        }
        8 -> {
          requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
          requestedApiVersionSet = true
        }
        9 -> functionUnavailable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
        10 -> isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only linkSuccessful is a constructor argument. The other fields are assigned on the instance
    // afterwards, so they must be mutable on the inherited type.
    return ReceiptSaveContainer(
        linkSuccessful = linkSuccessful ?: throw Util.missingProperty("linkSuccessful",
            "linkSuccessful", reader)
    ).apply {
        // Fields present in the JSON overwrite the defaults, even when explicitly null.
        if (requestUrlSet) {
          this.requestUrl = requestUrl
        }
        if (errorClassSet) {
          this.errorClass = errorClass
        }
        if (messageSet) {
          this.message = message
        }
        if (platformDemandWareSet) {
          this.platformDemandWare = platformDemandWare
        }
        if (environmentSet) {
          this.environment = environment
        }
        if (developmentPlatformSet) {
          this.developmentPlatform = developmentPlatform
        }
        if (apiVersionSet) {
          this.apiVersion = apiVersion
        }
        if (requestedApiVersionSet) {
          this.requestedApiVersion = requestedApiVersion
        }
        // When the key is absent, the elvis keeps the instance's current value rather than writing
        // null.
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
    }
  }

  /**
   * Writes all eleven keys on every call, in options order, so reading its output back fills every
   * field.
   */
  override fun toJson(writer: JsonWriter, value: ReceiptSaveContainer?) {
    if (value == null) {
      // To write null, callers wrap this adapter with nullSafe(), which handles null before this
      // method is called.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("linkSuccessful")
    booleanAdapter.toJson(writer, value.linkSuccessful)
    writer.name("requestUrl")
    nullableStringAdapter.toJson(writer, value.requestUrl)
    writer.name("errorClass")
    nullableStringAdapter.toJson(writer, value.errorClass)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("platformDemandWare")
    nullableStringAdapter.toJson(writer, value.platformDemandWare)
    writer.name("environment")
    nullableStringAdapter.toJson(writer, value.environment)
    writer.name("developmentPlatform")
    nullableBooleanAdapter.toJson(writer, value.developmentPlatform)
    writer.name("apiVersion")
    nullableDoubleAdapter.toJson(writer, value.apiVersion)
    writer.name("requestedApiVersion")
    nullableDoubleAdapter.toJson(writer, value.requestedApiVersion)
    writer.name("functionUnavailable")
    booleanAdapter.toJson(writer, value.functionUnavailable)
    writer.name("isSOHUnavailable")
    booleanAdapter.toJson(writer, value.isSOHUnavailable)
    writer.endObject()
  }
}
