/*
 * Converts ReceiptContainer to and from JSON with Moshi. fromJson walks the object key by key,
 * matches each name against options, and reads its value into a local with one of five shared
 * sub-adapters. It then builds the container from the required receipt and copies the inherited
 * response fields onto it. toJson writes all eleven keys in one fixed order. Both methods need a
 * non-null container: fromJson fails on a missing or null receipt, and toJson rejects a null
 * value.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.receipt.Receipt

class ReceiptContainerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReceiptContainer>() {
  /**
   * Each name's position is the index that selectName returns, so this order must match the when
   * branches in fromJson. For example, "apiVersion" sits at index 7 and lands in branch 7.
   * Reordering one without the other sends values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("receipt", "requestUrl",
      "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
      "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  private val receiptAdapter: JsonAdapter<Receipt> = moshi.adapter(Receipt::class.java, emptySet(),
      "receipt")

  /**
   * Shared by the five string fields, requestUrl through environment; fromJson stores whatever it
   * returns, including null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "requestUrl")

  /**
   * Used only for developmentPlatform, which may hold null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  /**
   * Shared by apiVersion and requestedApiVersion.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * Adapter for the primitive boolean type, shared by the two flags that may not be null. fromJson
   * turns any null it yields into an exception.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

  /**
   * A capacity of 38 is the exact length of the label: 21 characters for the prefix, 16 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ReceiptContainer").append(')') }

  override fun fromJson(reader: JsonReader): ReceiptContainer {
    // Every value waits in a local until the whole object is read, because the container can't be
    // built before receipt is known.
    var receipt: Receipt? = null
    var requestUrl: String? = null
    // The Set flags record that a key was present at all, so an explicit JSON null can be told
    // apart from an absent key. Both cases leave the value itself null.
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
    // These two need no Set flag: a JSON null throws, so a null local after the loop can only mean
    // the key was absent.
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read each time it appears, and the last value wins because each branch
      // overwrites its local.
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null receipt fails here at once; an absent one fails after the loop with
            // missingProperty instead.
            receipt = receiptAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receipt",
                "receipt", reader)
        }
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
          // Both the name and its value must be skipped to leave the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only receipt goes through the constructor. The remaining fields are assigned on the new
    // instance afterwards, so they must stay mutable on the inherited type.
    return ReceiptContainer(
        receipt = receipt ?: throw Util.missingProperty("receipt", "receipt", reader)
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
        // With no key, the elvis keeps the instance's current value. So {"receipt":{}} leaves
        // functionUnavailable at its initial value, while "functionUnavailable":true sets it to
        // true.
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
    }
  }

  /**
   * Writes every key on each call, in the same order as options, including the inherited ones that
   * fromJson treats as optional.
   */
  override fun toJson(writer: JsonWriter, value: ReceiptContainer?) {
    if (value == null) {
      // Callers that may pass null must wrap this adapter with nullSafe(), which deals with null
      // before this method runs.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("receipt")
    receiptAdapter.toJson(writer, value.receipt)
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
