/*
 * Converts an address suggestions container to and from JSON. fromJson reads "addresses" as the
 * only constructor argument, plus ten more keys that are assigned as properties on the built
 * object, and skips unknown keys. A bit mask records whether "addresses" appeared, which chooses
 * between the plain constructor and a cached reflective one that applies its default. toJson
 * writes all eleven keys in a fixed order, and the nested suggestions go through the list adapter.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.AddressSuggestion
import java.lang.reflect.Constructor

class AddressSuggestionsContainerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddressSuggestionsContainer>() {
  /**
   * The position in this list is the number selectName returns, so it must match the when branches
   * below: "addresses" is 0 and "isSOHUnavailable" is 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("addresses",
      "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
      "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable",
      "isSOHUnavailable")

  /**
   * Built from ArrayList parameterized by AddressSuggestion, so Moshi resolves the element adapter
   * used for each suggestion.
   */
  private val nullableArrayListOfAddressSuggestionAdapter:
      JsonAdapter<ArrayList<AddressSuggestion>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, AddressSuggestion::class.java),
      emptySet(), "addressSuggestions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requestUrl")

  /**
   * The boxed Boolean and Double types give adapters that accept JSON null, unlike booleanAdapter,
   * which serves the two keys that must not be null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "functionUnavailable")

  /**
   * Filled by the first reflective lookup and reused afterwards; volatile so other threads see the
   * stored value.
   */
  @Volatile
  private var constructorRef: Constructor<AddressSuggestionsContainer>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AddressSuggestionsContainer").append(')') }

  override fun fromJson(reader: JsonReader): AddressSuggestionsContainer {
    var result: AddressSuggestionsContainer? = null
    // Bit 0 is cleared when "addresses" is read; if it is still set, the reflective constructor
    // uses the default instead.
    var mask0 = -1
    var addressSuggestions: ArrayList<AddressSuggestion>? = null

    reader.beginObject()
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
    // Each flag records that its key appeared, even with a null value, so an explicit JSON null
    // overwrites the property while an absent key leaves it as constructed.
    var requestUrlSet = false
    var errorClassSet = false
    var messageSet = false
    var platformDemandWareSet = false
    var environmentSet = false
    var developmentPlatformSet = false
    var apiVersionSet = false
    var requestedApiVersionSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          addressSuggestions = nullableArrayListOfAddressSuggestionAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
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
          // A JSON null here throws instead of being stored, so functionUnavailable is null only
          // when the key is missing.
          functionUnavailable = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
        }
        10 -> {
          isSOHUnavailable = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0 cleared, meaning "addresses" was present. Without that key the mask
    // stays -1 and the reflective path runs, even though the default is also null.
    result = if (mask0 == -2) {
      AddressSuggestionsContainer(
          addressSuggestions = addressSuggestions
      )
    } else {
      // The signature is the list, an int mask and a marker passed as null; it is looked up once
      // and cached in constructorRef.
      val localConstructor: Constructor<AddressSuggestionsContainer> = this.constructorRef ?:
          AddressSuggestionsContainer::class.java.getDeclaredConstructor(ArrayList::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
      localConstructor.newInstance(
          addressSuggestions,
          mask0,
          null
      )
    }
    // Runs after construction because these values are not constructor parameters; for keys that
    // were absent, the values the object was built with are kept.
    return result.apply {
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
      // Falls back to the object's current value when the key was absent.
      this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
      this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
    }
  }

  override fun toJson(writer: JsonWriter, value: AddressSuggestionsContainer?) {
    // A null container is rejected here; wrapping the adapter with nullSafe() allows null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written on each call, in the same order as the options list.
    writer.name("addresses")
    nullableArrayListOfAddressSuggestionAdapter.toJson(writer, value.addressSuggestions)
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
