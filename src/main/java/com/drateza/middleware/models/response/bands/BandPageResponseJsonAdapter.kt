/*
 * Reads and writes BandPageResponse as a JSON object keyed by the names in options, handing each
 * value to a Moshi adapter chosen by its type. fromJson collects values into locals and builds the
 * instance from endDate and bands through a constructor. It then assigns the remaining mutable
 * properties, but only for keys that appeared, which two bit masks track. The reflectively found
 * default-argument constructor is cached in constructorRef and reused across calls, and toJson
 * writes all twelve properties in a fixed order whatever keys were read.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class BandPageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BandPageResponse>() {
  /**
   * selectName returns the position of the matched key in this list, so each index in the when
   * branches of fromJson must stay aligned with this order; a key that matches nothing gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("endDate", "bands",
      "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
      "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable",
      "isSOHUnavailable")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "endDate")

  private val listOfBandAdapter: JsonAdapter<List<Band>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Band::class.java), emptySet(),
      "bands")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val doubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * This non-null adapter is paired with the unexpectedNull checks in fromJson, so a JSON null for
   * functionUnavailable or isSOHUnavailable ends the read with an exception, unlike
   * developmentPlatform, which accepts null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<BandPageResponse>? = null

  /**
   * The capacity 38 equals the length of the result: 21 characters of prefix, 16 of the class name
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BandPageResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): BandPageResponse? {
    var endDate: String? = null
    var bands: List<Band>? = null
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
    // mask0 starts with every bit set, and each constructor parameter that is read clears its bit:
    // bit 0 for endDate, bit 1 for bands; a bit still set later tells the constructor to use that
    // parameter's default.
    var mask0 = -1
    // mask1 starts at zero and gains one bit per mutable property read, bits 0 to 7 in options
    // order from requestUrl to requestedApiVersion, so an explicit JSON null still counts as
    // present.
    var mask1 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          endDate = stringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }

        1 -> {
          bands = listOfBandAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }

        2 -> {
          requestUrl = stringAdapter.fromJson(reader)
          mask1 = mask1 or (0x01 shl 0)
        }

        3 -> {
          errorClass = stringAdapter.fromJson(reader)
          mask1 = mask1 or (0x01 shl 1)
        }

        4 -> {
          message = stringAdapter.fromJson(reader)
          mask1 = mask1 or (0x01 shl 2)
        }

        5 -> {
          platformDemandWare = stringAdapter.fromJson(reader)
          mask1 = mask1 or (0x01 shl 3)
        }

        6 -> {
          environment = stringAdapter.fromJson(reader)
          mask1 = mask1 or (0x01 shl 4)
        }

        7 -> {
          developmentPlatform = nullableBooleanAdapter.fromJson(reader)
          mask1 = mask1 or (0x01 shl 5)
        }

        8 -> {
          apiVersion = doubleAdapter.fromJson(reader)
          mask1 = mask1 or (0x01 shl 6)
        }

        9 -> {
          requestedApiVersion = doubleAdapter.fromJson(reader)
          mask1 = mask1 or (0x01 shl 7)
        }

        // This branch touches no mask: a JSON null throws, so after the loop a non-null local
        // means the key was present.
        10 -> {
          functionUnavailable = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable",
              reader)

        }

        11 -> {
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
    val instance: BandPageResponse
    // When both keys are present only bits 0 and 1 are cleared, giving 0xfffffffc, and the plain
    // constructor can take both values; if either is missing the mask-aware constructor is needed.
    if (mask0 == 0xfffffffc.toInt()) {
      instance = BandPageResponse(
          endDate = endDate,
          bands = bands
      )
    } else {
      // The default-argument constructor takes the parameters, then the mask, then a marker passed
      // as null; for example, JSON with only bands gives mask0 0xfffffffd, so bit 0 is still set
      // and endDate gets its declared default.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<BandPageResponse> = this.constructorRef ?:
          BandPageResponse::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      instance = localConstructor.newInstance(
          /* endDate = */ endDate,
          /* bands = */ bands,
          /* mask0 = */ mask0,
          /* DefaultConstructorMarker */ null
      )
    }
    // These guards let absent keys keep the value the instance got at construction; for example,
    // JSON with only requestUrl and message gives mask1 = 0b101 = 5, and only those two are
    // assigned.
    if ((mask1 and (0x01 shl 0)) != 0) {
        instance.requestUrl = requestUrl
    }
    if ((mask1 and (0x01 shl 1)) != 0) {
        instance.errorClass = errorClass
    }
    if ((mask1 and (0x01 shl 2)) != 0) {
        instance.message = message
    }
    if ((mask1 and (0x01 shl 3)) != 0) {
        instance.platformDemandWare = platformDemandWare
    }
    if ((mask1 and (0x01 shl 4)) != 0) {
        instance.environment = environment
    }
    if ((mask1 and (0x01 shl 5)) != 0) {
        instance.developmentPlatform = developmentPlatform
    }
    if ((mask1 and (0x01 shl 6)) != 0) {
        instance.apiVersion = apiVersion
    }
    if ((mask1 and (0x01 shl 7)) != 0) {
        instance.requestedApiVersion = requestedApiVersion
    }
    // An absent key leaves the local null, so the elvis writes back the instance's own value
    // instead of replacing it.
    instance.functionUnavailable = functionUnavailable ?: instance.functionUnavailable
    instance.isSOHUnavailable = isSOHUnavailable ?: instance.isSOHUnavailable
    return instance
  }

  /**
   * Writes all twelve names in the same order as options, so fromJson can read back every key; the
   * non-null check means a nullable response needs the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value: BandPageResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("endDate")
    stringAdapter.toJson(writer, value.endDate)
    writer.name("bands")
    listOfBandAdapter.toJson(writer, value.bands)
    writer.name("requestUrl")
    stringAdapter.toJson(writer, value.requestUrl)
    writer.name("errorClass")
    stringAdapter.toJson(writer, value.errorClass)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("platformDemandWare")
    stringAdapter.toJson(writer, value.platformDemandWare)
    writer.name("environment")
    stringAdapter.toJson(writer, value.environment)
    writer.name("developmentPlatform")
    nullableBooleanAdapter.toJson(writer, value.developmentPlatform)
    writer.name("apiVersion")
    doubleAdapter.toJson(writer, value.apiVersion)
    writer.name("requestedApiVersion")
    doubleAdapter.toJson(writer, value.requestedApiVersion)
    writer.name("functionUnavailable")
    booleanAdapter.toJson(writer, value.functionUnavailable)
    writer.name("isSOHUnavailable")
    booleanAdapter.toJson(writer, value.isSOHUnavailable)
    writer.endObject()
  }
}
