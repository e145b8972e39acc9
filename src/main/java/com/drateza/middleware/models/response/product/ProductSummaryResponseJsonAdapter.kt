/*
 * Reads and writes ProductSummaryResponse as a JSON object through Moshi, using adapters the
 * constructor resolves once from the given Moshi and reuses for every call. fromJson walks the
 * object's keys, matches each against options by index and gathers values into locals. It then
 * builds the response with products as the only constructor argument and assigns each other
 * property afterwards, but only if its key appeared. toJson writes all eleven properties in a
 * fixed key order.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductSummaryResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductSummaryResponse>() {
  /**
   * The position of each name is the index selectName returns, so this order must match the
   * branches of the when in fromJson; reordering only one side sends values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("products",
      "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
      "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable",
      "isSOHUnavailable")

  /**
   * Non-nullable list adapter: a JSON null for products makes fromJson throw instead of storing
   * null.
   */
  private val listOfProductAdapter: JsonAdapter<List<Product>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java),
      emptySet(), "products")

  /**
   * Shared by all five string keys, each of which may be null in the JSON.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "requestUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * Non-nullable, so a JSON null for functionUnavailable or isSOHUnavailable throws rather than
   * keeping the property's default.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

  /**
   * Capacity 44 is the exact length of the result: 21 characters for the prefix, 22 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ProductSummaryResponse").append(')') }

  override fun fromJson(reader: JsonReader): ProductSummaryResponse {
    var products: List<Product>? = null
    var requestUrl: String? = null
    var errorClass: String? = null
    var message: String? = null
    var platformDemandWare: String? = null
    var environment: String? = null
    var developmentPlatform: Boolean? = null
    var apiVersion: Double? = null
    var requestedApiVersion: Double? = null
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    // These flags separate an absent key from an explicit null: {"requestUrl":null} sets
    // requestUrl_set to 1 and later overwrites the property with null, while a missing requestUrl
    // key leaves the property's own initial value.
    var requestUrl_set = 0
    var errorClass_set = 0
    var message_set = 0
    var platformDemandWare_set = 0
    var environment_set = 0
    var developmentPlatform_set = 0
    var apiVersion_set = 0
    var requestedApiVersion_set = 0

    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1; if a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // A null value here throws unexpectedNull; a products key that never appears is reported
        // separately as missingProperty when the object is built.
        0 -> products = listOfProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
            "products", reader)
        1 -> requestUrl = nullableStringAdapter.fromJson(reader)
            .also { requestUrl_set = 1 }
        2 -> errorClass = nullableStringAdapter.fromJson(reader)
            .also { errorClass_set = 1 }
        3 -> message = nullableStringAdapter.fromJson(reader)
            .also { message_set = 1 }
        4 -> platformDemandWare = nullableStringAdapter.fromJson(reader)
            .also { platformDemandWare_set = 1 }
        5 -> environment = nullableStringAdapter.fromJson(reader)
            .also { environment_set = 1 }
        6 -> developmentPlatform = nullableBooleanAdapter.fromJson(reader)
            .also { developmentPlatform_set = 1 }
        7 -> apiVersion = nullableDoubleAdapter.fromJson(reader)
            .also { apiVersion_set = 1 }
        8 -> requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
            .also { requestedApiVersion_set = 1 }
        // No _set flag is needed here: after the loop a null local can only mean the key was
        // absent, because a present null throws.
        9 -> functionUnavailable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("functionUnavailable", "functionUnavailable",
            reader)
        10 -> isSOHUnavailable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the products key never appeared, missingProperty throws and no response is returned.
    return ProductSummaryResponse(
        products = products ?: throw Util.missingProperty("products", "products", reader)
    ).apply {
      // Each guarded assignment runs only for keys seen in the JSON, so absent keys keep whatever
      // value the class initialises them to.
      if (requestUrl_set != 0) {
        this.requestUrl = requestUrl
      }
      if (errorClass_set != 0) {
        this.errorClass = errorClass
      }
      if (message_set != 0) {
        this.message = message
      }
      if (platformDemandWare_set != 0) {
        this.platformDemandWare = platformDemandWare
      }
      if (environment_set != 0) {
        this.environment = environment
      }
      if (developmentPlatform_set != 0) {
        this.developmentPlatform = developmentPlatform
      }
      if (apiVersion_set != 0) {
        this.apiVersion = apiVersion
      }
      if (requestedApiVersion_set != 0) {
        this.requestedApiVersion = requestedApiVersion
      }
      // When the key was absent the local is null and the property is reassigned its own current
      // value, leaving it unchanged.
      this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
      this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProductSummaryResponse?) {
    // This adapter refuses null; wrapping it with nullSafe() makes a null value write as JSON
    // null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options.
    writer.beginObject()
    writer.name("products")
    listOfProductAdapter.toJson(writer, value_.products)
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
