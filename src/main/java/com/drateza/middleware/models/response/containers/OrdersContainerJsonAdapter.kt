/*
 * Converts order-list responses to and from JSON with Moshi. fromJson matches each key against a
 * fixed name table and collects values into locals, then builds the object. total and orders go
 * through the constructor, with a bit mask choosing which of them take their defaults. The
 * response fields such as requestUrl are assigned afterwards, and only when their key appeared.
 * Delegate adapters for each value type are resolved once from the Moshi instance and reused on
 * every call, and toJson writes all twelve keys in the same order as the name table.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.Order
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [OrdersContainer].
 */
class OrdersContainerJsonAdapter(moshi: Moshi) : JsonAdapter<OrdersContainer>() {
  /**
   * A name's position in this list is the index selectName returns, so each entry must stay
   * aligned with its numbered branch in fromJson; inserting a name means renumbering every later
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total", "orders",
      "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
      "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable",
      "isSOHUnavailable")

  /**
   * Resolved for primitive int, so the total branch treats a JSON null as an error rather than
   * storing it; the last argument is the property name reported if the lookup fails.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  private val nullableListOfOrderAdapter: JsonAdapter<List<Order>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Order::class.java), emptySet(),
      "orders")

  /**
   * Shared by all five string fields, not only requestUrl; each read may yield null for a JSON
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "requestUrl")

  /**
   * Boxed Boolean so developmentPlatform can hold null, unlike booleanAdapter below, which backs
   * the two flags that reject null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

  /**
   * The reflective default-argument constructor, looked up on the first read that omits total or
   * orders and then cached; volatile so a reference stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<OrdersContainer>? = null

  /**
   * Capacity 37 is the exact label length: 21 characters of prefix with its opening parenthesis,
   * 15 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OrdersContainer").append(')')
  }

  override fun fromJson(reader: JsonReader): OrdersContainer {
    // When total is absent, bit 0 of mask0 stays set and the constructor uses its own default,
    // ignoring this 0.
    var total: Int? = 0
    var orders: List<Order>? = null
    var requestUrl: String? = null
    // Each Set flag tells an absent key from an explicit JSON null: both leave the local null, but
    // only a present key makes fromJson overwrite the property on the built object.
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
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    // All bits start set, meaning every defaulted constructor argument uses its default. Reading
    // total clears bit 0 and reading orders clears bit 1, even when orders is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A null result means the JSON held null, which is rejected with an error naming total
            // and the reader path instead of being stored.
            total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            orders = nullableListOfOrderAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
        }
        2 -> {
            requestUrl = nullableStringAdapter.fromJson(reader)
            requestUrlSet = true
        }
        3 -> {
            errorClass = nullableStringAdapter.fromJson(reader)
            errorClassSet = true
        }
        4 -> {
            message = nullableStringAdapter.fromJson(reader)
            messageSet = true
        }
        5 -> {
            platformDemandWare = nullableStringAdapter.fromJson(reader)
            platformDemandWareSet = true
        }
        6 -> {
            environment = nullableStringAdapter.fromJson(reader)
            environmentSet = true
        }
        7 -> {
            developmentPlatform = nullableBooleanAdapter.fromJson(reader)
            developmentPlatformSet = true
        }
        8 -> {
            apiVersion = nullableDoubleAdapter.fromJson(reader)
            apiVersionSet = true
        }
        9 -> {
            requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
            requestedApiVersionSet = true
        }
        // Unlike the string fields, these two need no Set flag: a JSON null throws here, so a null
        // local can only mean the key was absent.
        10 -> functionUnavailable = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
        11 -> isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: OrdersContainer
    // 0xfffffffc is -4, with both low bits cleared, e.g. a body containing total and orders. With
    // only total present, mask0 is 0xfffffffe (-2), so the else branch runs and orders takes its
    // default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      result = OrdersContainer(
          total!!,
          orders
      )
    } else {
      // The parameter types must match the constructor's declared ones followed by the mask int
      // and the marker; if OrdersContainer's constructor changes without this list changing, the
      // lookup fails at runtime.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: OrdersContainer::class.java.getDeclaredConstructor(
              Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults; the final null
      // fills the marker parameter.
      result = localConstructor.newInstance(
          total,
          orders,
          mask0,
          null
      )
    }
    // Applied after construction, so values from JSON replace whatever the constructor set; keys
    // that were absent leave those values untouched.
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
    // When the key was absent, the property is assigned its own current value, so it keeps what
    // construction gave it.
    result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
    result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
    return result
  }

  /**
   * Keys are written in the same order as the options table, with one delegate call per property.
   */
  override fun toJson(writer: JsonWriter, value_: OrdersContainer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("orders")
    nullableListOfOrderAdapter.toJson(writer, value_.orders)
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
