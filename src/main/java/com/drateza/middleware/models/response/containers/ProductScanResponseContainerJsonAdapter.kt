/*
 * Reads and writes the JSON of a ProductScanResponseContainer, covering its three constructor
 * fields and ten more properties that are assigned after construction. fromJson matches keys by
 * their index in options. It tracks the constructor fields in a bit mask and the other fields in
 * per-key flags. It builds the object through either the direct constructor or the reflective
 * defaults constructor, then copies over only the properties whose keys appeared. toJson writes
 * all thirteen keys in a fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.NlProduct
import com.drateza.middleware.models.domain.ProductDetails
import java.lang.reflect.Constructor

internal class ProductScanResponseContainerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductScanResponseContainer>() {

  /**
   * The index of each name here is the branch number in fromJson's when, so reordering or
   * inserting names means renumbering those branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product", "bolt", "nlProduct",
      "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
      "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable",
      "isSOHUnavailable")

  private val nullableProductDetailsAdapter: JsonAdapter<ProductDetails?> =
      moshi.adapter(ProductDetails::class.java, emptySet(), "product")

  private val nullableBoltAdapter: JsonAdapter<Bolt?> = moshi.adapter(Bolt::class.java, emptySet(),
      "bolt")

  private val nullableNlProductAdapter: JsonAdapter<NlProduct?> =
      moshi.adapter(NlProduct::class.java, emptySet(), "nlProduct")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requestUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "apiVersion")

  /**
   * This non-null adapter is shared by functionUnavailable and isSOHUnavailable. A JSON null for
   * either key makes fromJson throw through Util.unexpectedNull instead of storing null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<ProductScanResponseContainer>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ProductScanResponseContainer").append(')') }

  override fun fromJson(reader: JsonReader): ProductScanResponseContainer {
    var product: ProductDetails? = null
    var bolt: Bolt? = null
    var nlProduct: NlProduct? = null
    var requestUrl: String? = null
    // Each ...Set flag tells a missing key apart from one given as JSON null. A key that is
    // present with a null value still sets its flag, and later overwrites the property with null.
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
    // These two have no flag, because null here can only mean the key was absent: a present null
    // throws.
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    // Only bits 0 to 2 (product, bolt, nlProduct) are ever cleared. The ten other properties are
    // not constructor parameters and never touch the mask.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            product = nullableProductDetailsAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            bolt = nullableBoltAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            nlProduct = nullableNlProductAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            requestUrl = nullableStringAdapter.fromJson(reader)
            requestUrlSet = true
        }
        4 -> {
            errorClass = nullableStringAdapter.fromJson(reader)
            errorClassSet = true
        }
        5 -> {
            message = nullableStringAdapter.fromJson(reader)
            messageSet = true
        }
        6 -> {
            platformDemandWare = nullableStringAdapter.fromJson(reader)
            platformDemandWareSet = true
        }
        7 -> {
            environment = nullableStringAdapter.fromJson(reader)
            environmentSet = true
        }
        8 -> {
            developmentPlatform = nullableBooleanAdapter.fromJson(reader)
            developmentPlatformSet = true
        }
        9 -> {
            apiVersion = nullableDoubleAdapter.fromJson(reader)
            apiVersionSet = true
        }
        10 -> {
            requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
            requestedApiVersionSet = true
        }
        11 -> {
            functionUnavailable = booleanAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
        }
        12 -> {
            isSOHUnavailable = booleanAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: ProductScanResponseContainer
    // 0xfffffff8 means all three constructor keys were seen. With only "product", mask0 is
    // 0xfffffffe, so bits 1 and 2 stay set and bolt and nlProduct take their defaults in the
    // reflective call.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are present.
      result = ProductScanResponseContainer(
        product = product,
        bolt = bolt,
        nlProduct = nlProduct
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ProductScanResponseContainer> = this.constructorRef ?:
          ProductScanResponseContainer::class.java.getDeclaredConstructor(ProductDetails::class.java,
          Bolt::class.java, NlProduct::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The looked-up constructor is cached in the volatile constructorRef so reflection runs once
      // per adapter; concurrent first calls may each look it up and store the same constructor.
      // The trailing null fills the marker parameter that the defaults constructor declares.
      result = localConstructor.newInstance(
        product,
        bolt,
        nlProduct,
        mask0,
        null
      )
    }
    // Inherited properties are only overwritten when present in the JSON.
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
    // An absent key leaves null here, so the elvis keeps whatever value the constructed object
    // already holds for that property.
    result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
    result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
    return result
  }

  /**
   * Throws on a null value, so callers that may pass null must wrap the adapter with nullSafe().
   * Null properties are handed to their adapters as they are, and the two booleans always go
   * through the non-null adapter.
   */
  override fun toJson(writer: JsonWriter, value_: ProductScanResponseContainer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product")
    nullableProductDetailsAdapter.toJson(writer, value_.product)
    writer.name("bolt")
    nullableBoltAdapter.toJson(writer, value_.bolt)
    writer.name("nlProduct")
    nullableNlProductAdapter.toJson(writer, value_.nlProduct)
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
