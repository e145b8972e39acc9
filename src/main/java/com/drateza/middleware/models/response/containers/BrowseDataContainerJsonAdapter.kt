/*
 * Converts BrowseDataContainer to and from JSON with Moshi. fromJson reads the object once and
 * matches each key by its index in options. It decodes each value with one of the delegate
 * adapters built in the constructor and records whether the key was seen. It then builds the
 * instance through the primary constructor, or through a reflected defaults constructor when
 * categoryTree is absent, and copies over only the fields that appeared. toJson writes the same
 * eleven keys in the same order, and the only state kept between calls is the cached constructor.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.category.Category
import java.lang.reflect.Constructor

class BrowseDataContainerJsonAdapter(moshi: Moshi) : JsonAdapter<BrowseDataContainer>() {
  /**
   * The order of this list fixes the indices that selectName returns, so branches 0 to 10 in
   * fromJson must follow any change here.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("categoryTree", "requestUrl",
      "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
      "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java), emptySet(),
      "categoryTree")

  /**
   * One instance serves all five nullable string fields, not only requestUrl.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requestUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

  /**
   * Looked up for the primitive boolean type; fromJson still checks each result and rejects null
   * for the two flags it reads.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<BrowseDataContainer>? = null

  /**
   * Every key is written even when its value is null; whether a name with a null value reaches the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: BrowseDataContainer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categoryTree")
    nullableListOfCategoryAdapter.toJson(writer, value_.categoryTree)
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

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BrowseDataContainer").append(')') }

  /**
   * Each optional field gets a value and a Set flag so an absent key can be told apart from an
   * explicit null: an absent key keeps what the new object already holds, while an explicit null
   * overwrites it.
   */
  override fun fromJson(reader: JsonReader): BrowseDataContainer {
    var categoryTree: List<Category>? = null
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
    // Bit 0 stands for categoryTree, the only constructor parameter; -1 (all bits set) means the
    // key is still absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          categoryTree = nullableListOfCategoryAdapter.fromJson(reader)
          // 0xfffffffe.toInt() is -2, so reading the key turns -1 into -2 whether the value was a
          // list or null.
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
          // A JSON null for a non-null flag fails with a JsonDataException that names the field
          // and the reader path.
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
          // The value must be consumed together with the name, or the next selectName would land
          // on the leftover value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"categoryTree":[]} leaves mask0 at -2 and passes the empty list directly; {}
    // leaves it at -1 and takes the else branch.
    if (mask0 == 0xfffffffe.toInt()) {
      return BrowseDataContainer(
          categoryTree = categoryTree
      ).apply {
        if (requestUrlSet) this.requestUrl = requestUrl
        if (errorClassSet) this.errorClass = errorClass
        if (messageSet) this.message = message
        if (platformDemandWareSet) this.platformDemandWare = platformDemandWare
        if (environmentSet) this.environment = environment
        if (developmentPlatformSet) this.developmentPlatform = developmentPlatform
        if (apiVersionSet) this.apiVersion = apiVersion
        if (requestedApiVersionSet) this.requestedApiVersion = requestedApiVersion
        // If the key was absent, the local is null and the property keeps the value the object was
        // created with.
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
      }
    } else {
      // Synthetic constructor that applies defaults for the properties missing from the mask.
      val localConstructor: Constructor<BrowseDataContainer> = this.constructorRef ?:
          BrowseDataContainer::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A mask of -1 makes the defaults constructor ignore the null passed for categoryTree and
      // use its declared default; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          categoryTree,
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
