/*
 * Converts CardsContainer to and from JSON with Moshi. fromJson walks the object once, decodes
 * each key found in options through a shared delegate adapter, and notes which keys appeared. The
 * cards key decides how the object is built: the plain constructor when it is present, or a
 * reflected defaults constructor when it is absent. The response fields declared by TWGApiResponse
 * are then assigned afterwards, but only when their keys appeared. toJson emits the same eleven
 * keys in matching order, and the constructor cache is the only state shared across calls.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.Card
import java.lang.reflect.Constructor

class CardsContainerJsonAdapter(moshi: Moshi) : JsonAdapter<CardsContainer>() {
  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson rely
   * on these positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cards", "requestUrl",
      "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
      "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  private val nullableArrayListOfCardAdapter: JsonAdapter<ArrayList<Card>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Card::class.java), emptySet(),
      "cards")

  /**
   * A single instance handles every nullable string field; the requestUrl label is just the first
   * of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requestUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * Resolved for primitive boolean; the two flags it reads are still null-checked in fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<CardsContainer>? = null

  /**
   * A null container is refused instead of being written as JSON null; null property values are
   * passed through their adapters, and the writer's serializeNulls setting decides whether those
   * keys appear.
   */
  override fun toJson(writer: JsonWriter, value_: CardsContainer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cards")
    nullableArrayListOfCardAdapter.toJson(writer, value_.cards)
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

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CardsContainer").append(')') }

  /**
   * Value and Set flag pairs separate an absent key, which leaves the constructed object's value
   * alone, from an explicit null, which replaces it.
   */
  override fun fromJson(reader: JsonReader): CardsContainer {
    var cards: ArrayList<Card>? = null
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
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    // Starts with every bit set; bit 0 tracks whether cards was present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cards = nullableArrayListOfCardAdapter.fromJson(reader)
          // Clears bit 0, so -1 becomes -2 even when cards was JSON null.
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
          functionUnavailable = booleanAdapter.fromJson(reader)
          // Rejects JSON null for this non-null flag with a JsonDataException naming the field and
          // path.
          if (functionUnavailable == null) {
            throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
          }
        }
        10 -> {
          isSOHUnavailable = booleanAdapter.fromJson(reader)
          if (isSOHUnavailable == null) {
            throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the value of the unrecognised key so that reading resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"cards":null} gives -2 and calls the constructor with null; {"message":"x"} keeps
    // -1 and uses the else branch.
    if (mask0 == 0xfffffffe.toInt()) {
      return CardsContainer(
          cards = cards
      ).apply {
        if (requestUrlSet) this.requestUrl = requestUrl
        if (errorClassSet) this.errorClass = errorClass
        if (messageSet) this.message = message
        if (platformDemandWareSet) this.platformDemandWare = platformDemandWare
        if (environmentSet) this.environment = environment
        if (developmentPlatformSet) this.developmentPlatform = developmentPlatform
        if (apiVersionSet) this.apiVersion = apiVersion
        if (requestedApiVersionSet) this.requestedApiVersion = requestedApiVersion
        // When the key was missing, the local stays null and the existing value is kept.
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
      }
    } else {
      // Synthetic constructor that applies defaults for the properties missing from the mask.
      val localConstructor: Constructor<CardsContainer> = this.constructorRef ?:
          CardsContainer::class.java.getDeclaredConstructor(ArrayList::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The -1 mask tells the defaults constructor to use the declared default for cards, which is
      // null here, so both branches give null cards when the key is absent.
      return localConstructor.newInstance(
          cards,
          mask0,
          null
      ).apply {
        if (requestUrlSet) this.requestUrl = requestUrl
        if (errorClassSet) this.errorClass = errorClass
        if (messageSet) this.message = message
        if (platformDemandWareSet) this.platformDemandWare = platformDemandWare
        if (environmentSet) this.environment = environment
        if (developmentPlatformSet) this.developmentPlatform = developmentPlatform
        if (apiVersionSet) this.apiVersion = apiVersion
        if (requestedApiVersionSet) this.requestedApiVersion = requestedApiVersion
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
      }
    }
  }
}
