/*
 * Converts QuoteContainer to and from JSON for Moshi. It maps the "quote" key to the constructor
 * parameter and the remaining keys to properties inherited from TWGApiResponse. fromJson first
 * gathers values into locals and then builds the object. If "quote" is absent, construction goes
 * through a cached reflective defaults constructor. After that, only the inherited keys actually
 * present overwrite the values set by the superclass. toJson writes every key back out.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class QuoteContainerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuoteContainer>() {
  /**
   * selectName returns a key's position in this list, and the when branches in fromJson depend on
   * those positions, so entries must not be reordered.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("quote", "requestUrl",
      "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
      "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  private val nullableQuoteAdapter: JsonAdapter<Quote?> = moshi.adapter(Quote::class.java, emptySet(),
      "quote")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requestUrl")

  /**
   * Uses the boxed Boolean type so a JSON null becomes a null value instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "apiVersion")

  /**
   * Uses the primitive Boolean type, so a JSON null for functionUnavailable or isSOHUnavailable
   * fails the parse rather than producing null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "functionUnavailable")

  /**
   * Caches the defaults constructor after the first lookup; if two threads race, each looks it up
   * once and stores an equivalent reference.
   */
  @Volatile
  private var constructorRef: Constructor<QuoteContainer>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("QuoteContainer").append(')') }

  override fun fromJson(reader: JsonReader): QuoteContainer {
    // Bit 0 of mask0 tracks the quote parameter. It starts as all ones (-1), and reading "quote"
    // clears bit 0 to give 0xfffffffe. If the key never appears, the mask stays -1, and the
    // defaults constructor sees bit 0 set and uses the declared default of null.
    var mask0 = -1
    var quote: Quote? = null
    var requestUrl: String? = null
    // Each Set flag separates a missing key from an explicit JSON null, so a present null still
    // overwrites the inherited value.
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
    // These two have no Set flag because null here can only mean the key was absent, since a JSON
    // null throws.
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            quote = nullableQuoteAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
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
            functionUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "functionUnavailable", "functionUnavailable", reader)
        }
        10 -> {
            isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "isSOHUnavailable", "isSOHUnavailable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: QuoteContainer
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      result = QuoteContainer(
          quote = quote
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (provides defaults for all
      // parameters; invoked if any parameter is absent)
      val localConstructor: Constructor<QuoteContainer> = this.constructorRef ?:
          QuoteContainer::class.java.getDeclaredConstructor(Quote::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Passes null in the marker slot, while mask0 tells the constructor which parameters to
      // replace with defaults.
      result = localConstructor.newInstance(
          quote,
          mask0,
          null
      )
    }
    // Inherited properties are only overwritten when present in the JSON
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
    // Falls back to the value the superclass already set when the key was absent.
    result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
    result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
    return result
  }

  /**
   * Writes every key, including nulls; whether null values actually appear in the output depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: QuoteContainer?) {
    // This adapter does not accept a null container itself; wrapping it with nullSafe() makes it
    // write JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("quote")
    this.nullableQuoteAdapter.toJson(writer, value_.quote)
    writer.name("requestUrl")
    this.nullableStringAdapter.toJson(writer, value_.requestUrl)
    writer.name("errorClass")
    this.nullableStringAdapter.toJson(writer, value_.errorClass)
    writer.name("message")
    this.nullableStringAdapter.toJson(writer, value_.message)
    writer.name("platformDemandWare")
    this.nullableStringAdapter.toJson(writer, value_.platformDemandWare)
    writer.name("environment")
    this.nullableStringAdapter.toJson(writer, value_.environment)
    writer.name("developmentPlatform")
    this.nullableBooleanAdapter.toJson(writer, value_.developmentPlatform)
    writer.name("apiVersion")
    this.nullableDoubleAdapter.toJson(writer, value_.apiVersion)
    writer.name("requestedApiVersion")
    this.nullableDoubleAdapter.toJson(writer, value_.requestedApiVersion)
    writer.name("functionUnavailable")
    this.booleanAdapter.toJson(writer, value_.functionUnavailable)
    writer.name("isSOHUnavailable")
    this.booleanAdapter.toJson(writer, value_.isSOHUnavailable)
    writer.endObject()
  }
}
