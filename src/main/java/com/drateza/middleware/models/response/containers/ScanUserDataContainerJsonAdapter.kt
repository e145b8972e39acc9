/*
 * Converts ScanUserDataContainer objects to and from JSON with Moshi. fromJson reads keys into
 * locals by their position in a fixed name table and builds the object from boltUserId, its one
 * constructor parameter. It then assigns the inherited response fields only for keys that
 * appeared. toJson writes all eleven keys in table order. Delegate adapters are taken from the
 * Moshi instance once, and the reflective default-argument constructor is cached on first use.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScanUserDataContainerJsonAdapter(moshi: Moshi) : JsonAdapter<ScanUserDataContainer>() {
  /**
   * Branch numbers in fromJson are positions in this list, with boltUserId at 0, so inserting a
   * name here means renumbering every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("boltUserId", "requestUrl",
      "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
      "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  /**
   * This delegate is shared by boltUserId and all five inherited string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "boltUserId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * Reads functionUnavailable and isSOHUnavailable, which fromJson treats as non-null, so a null
   * input fails there.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<ScanUserDataContainer>? = null

  /**
   * 43 is 21 for the prefix, plus 21 for the class name, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ScanUserDataContainer").append(')') }

  override fun fromJson(reader: JsonReader): ScanUserDataContainer {
    var boltUserId: String? = null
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

    // Each flag records that its key was seen, even with a null value, so the matching inherited
    // property is touched only then.
    var requestUrlSet = false
    var errorClassSet = false
    var messageSet = false
    var platformDemandWareSet = false
    var environmentSet = false
    var developmentPlatformSet = false
    var apiVersionSet = false
    var requestedApiVersionSet = false

    reader.beginObject()
    // Only bit 0 matters here: while it is set, boltUserId takes its constructor default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          boltUserId = nullableStringAdapter.fromJson(reader)
          // -1 and -2 gives -2, the bit-0-cleared value tested after the loop.
          mask0 = mask0 and -2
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
        9 -> {
          // A JSON null here throws through Util.unexpectedNull with the reader's path, so it
          // never reaches the property.
          functionUnavailable = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
        }
        10 -> {
          isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Constructor parameter present: call the constructor directly.
    val instance: ScanUserDataContainer = if (mask0 == -2) {
      // Reached when boltUserId was present, even as null. An absent key keeps mask0 at -1 and
      // goes through the default-argument constructor instead.
      ScanUserDataContainer(boltUserId)
    } else {
      // With mask0 = -1 the synthetic constructor ignores the passed boltUserId, which is still
      // null, and uses the declared default. The trailing null fills the marker slot.
      val localConstructor: Constructor<ScanUserDataContainer> =
          this.constructorRef ?: ScanUserDataContainer::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          boltUserId,
          mask0,
          null
      )
    }
    // Inherited fields are assigned only when seen, so an explicit null replaces the initial value
    // while an absent key leaves it as it was.
    if (requestUrlSet) {
      instance.requestUrl = requestUrl
    }
    if (errorClassSet) {
      instance.errorClass = errorClass
    }
    if (messageSet) {
      instance.message = message
    }
    if (platformDemandWareSet) {
      instance.platformDemandWare = platformDemandWare
    }
    if (environmentSet) {
      instance.environment = environment
    }
    if (developmentPlatformSet) {
      instance.developmentPlatform = developmentPlatform
    }
    if (apiVersionSet) {
      instance.apiVersion = apiVersion
    }
    if (requestedApiVersionSet) {
      instance.requestedApiVersion = requestedApiVersion
    }
    // When a flag was absent, the elvis reassigns the current value and leaves it unchanged.
    instance.apply {
      this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
      this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
    }
    return instance
  }

  override fun toJson(writer: JsonWriter, value_: ScanUserDataContainer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Output order follows the options table, and whether null values appear depends on the
    // writer's serializeNulls setting.
    writer.name("boltUserId")
    nullableStringAdapter.toJson(writer, value_.boltUserId)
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
