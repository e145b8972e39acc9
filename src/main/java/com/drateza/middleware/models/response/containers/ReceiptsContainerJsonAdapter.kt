/*
 * Converts the receipts response JSON object to and from ReceiptsContainer with Moshi's streaming
 * reader and writer. fromJson walks the object key by key, matches each name against options and
 * decodes its value with one of the adapters built once in the constructor. It then builds the
 * container from the required link list and copies the remaining fields onto it. toJson writes the
 * same eleven keys back in a fixed order, and the adapters held in fields are reused on every
 * call.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.storereceipt.ReceiptCustomerLink

internal class ReceiptsContainerJsonAdapter(moshi: Moshi) : JsonAdapter<ReceiptsContainer>() {
  /**
   * The position of a name in this list is the index selectName returns, so the when branches in
   * fromJson depend on this order; inserting a name in the middle shifts every later branch.
   */
  private val options = JsonReader.Options.of("receiptCustomerLinks", "requestUrl", "errorClass",
      "message", "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
      "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  /**
   * This list adapter is not declared nullable, but fromJson still checks its result, because a
   * JSON null decodes to null and is rejected there.
   */
  private val listOfReceiptCustomerLinkAdapter =
      moshi.adapter<List<ReceiptCustomerLink>>(Types.newParameterizedType(List::class.java,
      ReceiptCustomerLink::class.java), emptySet(), "receiptCustomerLinks")

  /**
   * One string adapter serves all five string keys, since they decode the same way.
   */
  private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
      "requestUrl")

  private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter = moshi.adapter<Double?>(Double::class.javaObjectType,
      emptySet(), "apiVersion")

  /**
   * Boolean adapter for the two flags that fromJson refuses to accept as null.
   */
  private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "functionUnavailable")

  override fun toString(): String = "GeneratedJsonAdapter(${"ReceiptsContainer"})"

  override fun fromJson(reader: JsonReader): ReceiptsContainer {
    // Each optional field has a value and a Set flag. An explicit JSON null sets the flag, while
    // an absent key leaves it false, so the two cases can be told apart.
    var receiptCustomerLinks: List<ReceiptCustomerLink>? = null
    var requestUrlSet: Boolean = false
    var requestUrl: String? = null
    var errorClassSet: Boolean = false
    var errorClass: String? = null
    var messageSet: Boolean = false
    var message: String? = null
    var platformDemandWareSet: Boolean = false
    var platformDemandWare: String? = null
    var environmentSet: Boolean = false
    var environment: String? = null
    var developmentPlatformSet: Boolean = false
    var developmentPlatform: Boolean? = null
    var apiVersionSet: Boolean = false
    var apiVersion: Double? = null
    var requestedApiVersionSet: Boolean = false
    var requestedApiVersion: Double? = null
    // The two flags need no Set flag. An explicit null throws while reading, so null here can only
    // mean the key was absent.
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null for the links throws at once, with an error naming the property and
            // the reader's path.
            receiptCustomerLinks =
                listOfReceiptCustomerLinkAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("receiptCustomerLinks", "receiptCustomerLinks", reader)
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
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing links key is detected only here, after the whole object is read. For example,
    // {"requestUrl":"x"} parses without error and then fails with a missing-property error.
    val result = ReceiptsContainer(
        receiptCustomerLinks = receiptCustomerLinks ?: throw
            Util.missingProperty("receiptCustomerLinks", "receiptCustomerLinks", reader)
       
    )
    // Optional fields are assigned after construction, and only when their key appeared. A body
    // with "message": null sets message to null, while a body without the key keeps whatever value
    // the new object starts with.
    if (requestUrlSet) {
      result.requestUrl = requestUrl
    }
    if (errorClassSet) {
      result.errorClass = errorClass
    }
    if (messageSet) {
      result.message = message
    }
    if (platformDemandWareSet) {
      result.platformDemandWare = platformDemandWare
    }
    if (environmentSet) {
      result.environment = environment
    }
    if (developmentPlatformSet) {
      result.developmentPlatform = developmentPlatform
    }
    if (apiVersionSet) {
      result.apiVersion = apiVersion
    }
    if (requestedApiVersionSet) {
      result.requestedApiVersion = requestedApiVersion
    }
    // let assigns each flag only when it was read, and otherwise leaves the object's starting
    // value in place.
    functionUnavailable?.let { result.functionUnavailable = it
        }
    isSOHUnavailable?.let { result.isSOHUnavailable = it
        }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ReceiptsContainer?) {
    // This adapter cannot write a null container directly; callers that need null output must use
    // the nullSafe wrapper the message names.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null; the writer's serializeNulls setting
    // decides whether those null pairs appear in the output.
    writer.name("receiptCustomerLinks")
    listOfReceiptCustomerLinkAdapter.toJson(writer, value.receiptCustomerLinks)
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
