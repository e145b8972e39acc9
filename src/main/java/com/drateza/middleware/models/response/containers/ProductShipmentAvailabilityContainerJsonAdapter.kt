/*
 * Reads a JSON object into a ProductShipmentAvailabilityContainer and writes one back, handling
 * eleven known keys and skipping any others. fromJson keeps each value in a local variable. The
 * products list goes to a constructor. The other ten properties are assigned afterwards, and a
 * parsed value is used only when its key appeared, so absent keys keep the instance's own values.
 * A bitmask records whether products was seen. When it was not, the Kotlin default-argument
 * constructor is found by reflection once and cached in constructorRef.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductShipmentAvailabilityContainerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductShipmentAvailabilityContainer>() {
  /**
   * The order of these names sets the indexes that selectName returns and that the when branches
   * below match on, so adding or moving a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("products", "requestUrl",
      "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
      "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  private val nullableArrayListOfProductShipmentItemAdapter:
      JsonAdapter<ArrayList<ProductShipmentItem>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, ProductShipmentItem::class.java),
      emptySet(), "products")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requestUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "apiVersion")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "functionUnavailable")

  /**
   * Holds the reflective default-argument constructor, looked up only on first need. It is
   * volatile so a stored handle is visible to other threads; threads racing on the first lookup
   * all find the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ProductShipmentAvailabilityContainer>? = null

  override fun toString(): String =
      buildString(58) {
          append("GeneratedJsonAdapter(").append("ProductShipmentAvailabilityContainer").append(')')
        }

  /**
   * Each nullable key also raises a matching Set flag, because a null local alone cannot tell an
   * absent key from an explicit JSON null.
   */
  override fun fromJson(reader: JsonReader): ProductShipmentAvailabilityContainer {
    var products: ArrayList<ProductShipmentItem>? = null
    var requestUrl: String? = null
    var requestUrlSet: Boolean = false
    var errorClass: String? = null
    var errorClassSet: Boolean = false
    var message: String? = null
    var messageSet: Boolean = false
    var platformDemandWare: String? = null
    var platformDemandWareSet: Boolean = false
    var environment: String? = null
    var environmentSet: Boolean = false
    var developmentPlatform: Boolean? = null
    var developmentPlatformSet: Boolean = false
    var apiVersion: Double? = null
    var apiVersionSet: Boolean = false
    var requestedApiVersion: Double? = null
    var requestedApiVersionSet: Boolean = false
    // These two need no Set flag: JSON null is rejected for them, so a null local can only mean
    // the key was absent.
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null

    // All bits start set; only bit 0, for products, is ever cleared, and a set bit tells the
    // constructor to use that parameter's default.
    var mask0 = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Bit 0 is cleared even when the value is JSON null, so an explicit null is passed as null
        // instead of being replaced by the default.
        0 ->
          {
            // products
            products = nullableArrayListOfProductShipmentItemAdapter.fromJson(
                reader)
            // $mask = $mask and (1 shl 0).inv()
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        1 -> {
          // requestUrl
          requestUrl = nullableStringAdapter.fromJson(
              reader)
          requestUrlSet = true
        }
        2 -> {
          // errorClass
          errorClass = nullableStringAdapter.fromJson(
              reader)
          errorClassSet = true
        }
        3 -> {
          // message
          message = nullableStringAdapter.fromJson(
              reader)
          messageSet = true
        }
        4 -> {
          // platformDemandWare
          platformDemandWare = nullableStringAdapter.fromJson(
              reader)
          platformDemandWareSet = true
        }
        5 -> {
          // environment
          environment = nullableStringAdapter.fromJson(
              reader)
          environmentSet = true
        }
        6 -> {
          // developmentPlatform
          developmentPlatform = nullableBooleanAdapter.fromJson(
              reader)
          developmentPlatformSet = true
        }
        7 -> {
          // apiVersion
          apiVersion = nullableDoubleAdapter.fromJson(
              reader)
          apiVersionSet = true
        }
        8 -> {
          // requestedApiVersion
          requestedApiVersion = nullableDoubleAdapter.fromJson(
              reader)
          requestedApiVersionSet = true
        }
        // A JSON null here throws through Util.unexpectedNull rather than falling back to the
        // instance's value.
        9 -> {
          // functionUnavailable
          functionUnavailable = booleanAdapter.fromJson(
              reader) ?: throw Util.unexpectedNull("functionUnavailable",
              "functionUnavailable", reader)
        }
        10 -> {
          // isSOHUnavailable
          isSOHUnavailable = booleanAdapter.fromJson(
              reader) ?: throw Util.unexpectedNull("isSOHUnavailable",
              "isSOHUnavailable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the whole value, nested content included, keeps the reader positioned on the
          // next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked case: with products present, 0xffffffff and 0xfffffffe gives 0xfffffffe, so this
    // branch is skipped and the plain constructor runs. With products absent, mask0 stays
    // 0xffffffff, and the reflective path lets the default for products apply.
    if (mask0 != 0xfffffffe.toInt()) {
       // Looks up the (ArrayList, Int mask, marker) constructor on first use and caches it for
       // later calls.
       val localConstructor: Constructor<ProductShipmentAvailabilityContainer> =
          this.constructorRef ?:
          ProductShipmentAvailabilityContainer::class.java.getDeclaredConstructor(ArrayList::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The marker argument is null; only the mask decides which defaults apply. The assignments
      // after it mirror the direct path below.
      return localConstructor.newInstance(products, mask0, null).apply {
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
        // Keeps the instance's own value when the key was absent.
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
      }
    }
    // This point is reached only when products was present, even with a null value, so it is
    // passed explicitly.
    val result = ProductShipmentAvailabilityContainer(
      products = products
    )
    // Each assignment runs only for keys seen in the input; unseen keys keep whatever the
    // constructor set.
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
    result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
    result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
    return result
  }

  /**
   * A null value_ throws, so nullable values need the adapter wrapped with nullSafe(). Every
   * property is passed to its adapter in options-list order.
   */
  override fun toJson(writer: JsonWriter, value_: ProductShipmentAvailabilityContainer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    nullableArrayListOfProductShipmentItemAdapter.toJson(writer, value_.products)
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
