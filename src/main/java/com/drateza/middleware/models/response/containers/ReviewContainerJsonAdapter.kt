/*
 * Converts the review response JSON object to and from ReviewContainer using Moshi's streaming
 * API. fromJson reads keys in any order into locals and records in a bit mask which of the two
 * constructor parameters were seen. It then calls either the plain constructor or Kotlin's
 * defaults constructor, so absent parameters get their declared defaults, and assigns the
 * remaining fields only when their key was present. toJson writes all twelve keys in a fixed
 * order. The reflective constructor is found on first need and cached for later reads.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.Rating
import com.drateza.middleware.models.domain.Review

import java.lang.reflect.Constructor

internal class ReviewContainerJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewContainer>() {
  /**
   * The index of a name in this list is what selectName returns; the when branches rely on this
   * exact order.
   */
  private val options = JsonReader.Options.of("rating", "reviewList", "requestUrl", "errorClass",
      "message", "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
      "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  private val nullableRatingAdapter = moshi.adapter<Rating?>(Rating::class.java, emptySet(),
      "rating")

  /**
   * The list adapter is nullable, so a JSON null review list is accepted and stored as null.
   */
  private val nullableListOfReviewAdapter =
      moshi.adapter<List<Review>?>(Types.newParameterizedType(List::class.java, Review::class.java),
      emptySet(), "reviewList")

  private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
      "requestUrl")

  private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter = moshi.adapter<Double?>(Double::class.javaObjectType,
      emptySet(), "apiVersion")

  private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<ReviewContainer>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"ReviewContainer"})"

  override fun fromJson(reader: JsonReader): ReviewContainer {
    var rating: Rating? = null
    var reviewList: List<Review>? = null
    var requestUrlSet: Boolean = false
    var requestUrl: String? = null
    var errorClassSet: Boolean = false
    var errorClass: String? = null
    var messageSet: Boolean = false
    var message: String? = null
    var platformDemandWareSet: Boolean = false
    var platformDemandWare: String? = null
    var environmentSet: Boolean = false
    var environment: String? = null
    var developmentPlatformSet: Boolean = false
    var developmentPlatform: Boolean? = null
    var apiVersionSet: Boolean = false
    var apiVersion: Double? = null
    var requestedApiVersionSet: Boolean = false
    var requestedApiVersion: Double? = null
    // The two flags have no Set flag, because an explicit null throws; null here only means the
    // key was absent.
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    // Bit 0 stands for rating and bit 1 for reviewList. A set bit means the parameter was not read
    // and should take its default, so starting at -1 marks every parameter as defaulted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            rating = nullableRatingAdapter.fromJson(reader)
            // Clearing bit 0 marks rating as supplied even when its JSON value was null, so an
            // explicit null is passed through rather than replaced by the default.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            reviewList = nullableListOfReviewAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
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
    val result: ReviewContainer
    // 0xfffffffc has both low bits cleared, which means both keys appeared. A body with only
    // rating leaves mask0 at 0xfffffffe, with bit 1 still set, so the else branch runs and
    // reviewList takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // Both defaulted parameters were read, call the constructor directly.
      result = ReviewContainer(
          rating = rating,
          reviewList = reviewList
      )
    } else {
      // Go through the synthetic defaults constructor, looked up once and cached.
      val localConstructor: Constructor<ReviewContainer> = this.constructorRef ?:
          ReviewContainer::class.java.getDeclaredConstructor(Rating::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The arguments follow the defaults constructor's layout: the two parameters, then the mask,
      // then the marker slot passed as null. Values in defaulted slots are ignored.
      result = localConstructor.newInstance(rating, reviewList, mask0, null)
    }
    // Optional fields are set only when their key appeared. Explicit nulls overwrite the field,
    // while absent keys keep the new object's starting value.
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
    functionUnavailable?.let { result.functionUnavailable = it
        }
    isSOHUnavailable?.let { result.isSOHUnavailable = it
        }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ReviewContainer?) {
    // Only non-null containers are written; the message points callers to nullSafe for nullable
    // output.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All twelve keys are written in options order, nulls included; the writer's serializeNulls
    // setting decides whether null pairs reach the output.
    writer.name("rating")
    nullableRatingAdapter.toJson(writer, value.rating)
    writer.name("reviewList")
    nullableListOfReviewAdapter.toJson(writer, value.reviewList)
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
