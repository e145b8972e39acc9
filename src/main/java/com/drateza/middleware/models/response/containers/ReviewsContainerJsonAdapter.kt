/*
 * Converts ReviewsContainer objects to and from JSON with Moshi, matching keys by their position
 * in a fixed name table. fromJson reads each value into a local and builds the object from its two
 * constructor values, either directly or through the default-argument constructor. It then copies
 * the other fields onto the object only when their keys appeared. toJson writes all twelve keys in
 * table order. Delegate adapters are fetched from the Moshi instance once, at construction, and
 * the reflective constructor is cached after first use.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.NoelLeemingReview
import java.lang.reflect.Constructor

class ReviewsContainerJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewsContainer>() {
  /**
   * selectName returns the position of a matched key in this list, so this order must match the
   * branch numbers in fromJson; inserting or reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reviews", "nextPageUrl",
      "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
      "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable",
      "isSOHUnavailable")

  /**
   * Looks up a delegate for List<NoelLeemingReview> once, so the element adapter comes from the
   * same Moshi instance.
   */
  private val nullableListOfNoelLeemingReviewAdapter:
      JsonAdapter<List<NoelLeemingReview>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NoelLeemingReview::class.java),
      emptySet(), "reviews")

  /**
   * This one nullable String delegate serves every string field, even though it is requested under
   * the nextPageUrl name.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextPageUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * This primitive Boolean delegate reads the two non-null flags, and fromJson rejects a JSON null
   * read through it.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<ReviewsContainer>? = null

  /**
   * Capacity 38 is the exact length: 21 characters of prefix, 16 of the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ReviewsContainer").append(')') }

  override fun fromJson(reader: JsonReader): ReviewsContainer {
    var reviews: List<NoelLeemingReview>? = null
    var nextPageUrl: String? = null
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

    // These flags tell a key that was absent from one sent as an explicit null, so an absent key
    // leaves the object's own initial value untouched.
    var requestUrlSet = false
    var errorClassSet = false
    var messageSet = false
    var platformDemandWareSet = false
    var environmentSet = false
    var developmentPlatformSet = false
    var apiVersionSet = false
    var requestedApiVersionSet = false

    reader.beginObject()
    // Bit 0 tracks reviews and bit 1 tracks nextPageUrl. A set bit tells the default-argument
    // constructor to use the declared default, so all bits start set and each read clears its own
    // bit.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          reviews = nullableListOfNoelLeemingReviewAdapter.fromJson(reader)
          // -2 has every bit set except bit 0, so this clears only the reviews bit.
          mask0 = mask0 and -2
        }
        1 -> {
          nextPageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -3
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
        10 -> {
          // A JSON null for this flag throws a JsonDataException naming the field and the reader
          // path, rather than storing null.
          functionUnavailable = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
        }
        11 -> {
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
    // Both constructor parameters present: call the constructor directly.
    val instance: ReviewsContainer = if (mask0 == -4) {
      // -1 and -2 and -3 gives -4, so this plain call runs only when both reviews and nextPageUrl
      // were read, even if either value was null.
      ReviewsContainer(reviews, nextPageUrl)
    } else {
      // Otherwise the mask goes to the synthetic constructor. For example, reading only reviews
      // leaves mask0 = -2 with bit 1 still set, so nextPageUrl takes its declared default. The
      // trailing null fills the marker parameter.
      val localConstructor: Constructor<ReviewsContainer> = this.constructorRef ?:
          ReviewsContainer::class.java.getDeclaredConstructor(MutableList::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          reviews,
          nextPageUrl,
          mask0,
          null
      )
    }
    // Non-constructor fields are assigned after construction and only when their key appeared, so
    // a JSON null overwrites the initial value while a missing key keeps it.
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
    // When a required flag was absent, the elvis writes back the instance's current value. A
    // present value was already checked non-null while reading.
    instance.apply {
      this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
      this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
    }
    return instance
  }

  override fun toJson(writer: JsonWriter, value_: ReviewsContainer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same order as the options table, and null values are kept or
    // dropped according to the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("reviews")
    nullableListOfNoelLeemingReviewAdapter.toJson(writer, value_.reviews)
    writer.name("nextPageUrl")
    nullableStringAdapter.toJson(writer, value_.nextPageUrl)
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
