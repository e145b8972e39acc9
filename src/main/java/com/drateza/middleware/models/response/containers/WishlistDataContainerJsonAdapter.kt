/*
 * Converts WishlistDataContainer to and from JSON with Moshi. It covers the wishLists constructor
 * argument and ten further properties that are assigned after the object is built. fromJson reads
 * keys in any order into locals, tracking wishLists with a mask and the others with Set flags or
 * null checks. It then builds the object and copies over only the fields whose keys appeared. A
 * new field needs an options name, a case, assignments in both construction branches and a write
 * in toJson.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.WishlistEntry
import java.lang.reflect.Constructor

class WishlistDataContainerJsonAdapter(
  moshi: Moshi
) :
  JsonAdapter<WishlistDataContainer>() {

  /**
   * Default-argument constructor, found on the first read that lacks wishLists. It is volatile so
   * the cached value is seen by other threads.
   */
  @Volatile
  private var constructorRef: Constructor<WishlistDataContainer>? = null

  /**
   * Position in this list is the case number in fromJson: 0 is the constructor argument, and 1 to
   * 10 are properties assigned afterwards.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "wishLists", "requestUrl", "errorClass", "message",
      "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
      "requestedApiVersion", "functionUnavailable", "isSOHUnavailable"
    )

  private val nullableListOfWishlistEntryAdapter: JsonAdapter<List<WishlistEntry>?> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java, WishlistEntry::class.java),
      emptySet(), "wishLists"
    )

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "requestUrl")

  /**
   * Uses the boxed Boolean type, unlike booleanAdapter below, so developmentPlatform can hold
   * null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
    moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * Uses the primitive Boolean type for the two non-null flags; a null result is rejected in
   * fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
    moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

  /**
   * 43 = 21 prefix characters + 21 for the name + 1 bracket.
   */
  public override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(")
    append("WishlistDataContainer")
    append(')')
  }

  override fun fromJson(reader: JsonReader): WishlistDataContainer {
    var wishLists: List<WishlistEntry>? = null
    var requestUrl: String? = null
    // Each Set flag tells an absent key apart from an explicit null, so only keys that appeared
    // overwrite the value the new object already holds.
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
    // These two need no flag: a null local can only mean the key was absent, since a JSON null
    // throws when read.
    var functionUnavailable: Boolean? = null
    var isSohUnavailable: Boolean? = null
    // A set bit marks a constructor parameter left at its default value
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          wishLists = nullableListOfWishlistEntryAdapter.fromJson(reader)
          // There is only one constructor parameter, so clearing bit 0 of -1 gives simply -2.
          mask0 = -2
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
          // An explicit null for this non-null flag stops parsing with an exception naming the
          // property and its key, instead of storing null.
          functionUnavailable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
        }

        10 -> {
          isSohUnavailable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
        }
      }
    }
    reader.endObject()
    // wishLists was read, so the plain constructor suffices, and the apply block then copies the
    // inherited fields.
    if (mask0 == -2) {
      return WishlistDataContainer(wishLists).apply {
        if (requestUrlSet) this.requestUrl = requestUrl
        if (errorClassSet) this.errorClass = errorClass
        if (messageSet) this.message = message
        if (platformDemandWareSet) this.platformDemandWare = platformDemandWare
        if (environmentSet) this.environment = environment
        if (developmentPlatformSet) this.developmentPlatform = developmentPlatform
        if (apiVersionSet) this.apiVersion = apiVersion
        if (requestedApiVersionSet) this.requestedApiVersion = requestedApiVersion
        // An absent key keeps the value the object was constructed with.
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSohUnavailable ?: this.isSOHUnavailable
      }
    } else {
      // wishLists is missing, so mask0 is still -1 and the reflected constructor gives it its
      // default null. The assignments after it must match the branch above.
      val localConstructor: Constructor<WishlistDataContainer> = this.constructorRef
        ?: WishlistDataContainer::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(wishLists, mask0, null).apply {
        if (requestUrlSet) this.requestUrl = requestUrl
        if (errorClassSet) this.errorClass = errorClass
        if (messageSet) this.message = message
        if (platformDemandWareSet) this.platformDemandWare = platformDemandWare
        if (environmentSet) this.environment = environment
        if (developmentPlatformSet) this.developmentPlatform = developmentPlatform
        if (apiVersionSet) this.apiVersion = apiVersion
        if (requestedApiVersionSet) this.requestedApiVersion = requestedApiVersion
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSohUnavailable ?: this.isSOHUnavailable
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: WishlistDataContainer?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every key, the inherited ones included, in the same order as options.
    writer.beginObject()
    writer.name("wishLists")
    nullableListOfWishlistEntryAdapter.toJson(writer, value.wishLists)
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
