/*
 * Converts NoelLeemingReview objects to and from JSON objects with Moshi. fromJson reads keys in
 * any order and maps each known name through options to an index. It decodes each value with the
 * matching per-type adapter, built once when the class is created, and skips unknown keys. The
 * first fifteen values feed the constructor, while the rest are assigned afterwards as mutable
 * properties, and only when their key appeared. toJson writes all twenty-five properties back in
 * the options order, and writes reviewContent back out under the name "text".
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class NoelLeemingReviewJsonAdapter(moshi: Moshi)
    : JsonAdapter<NoelLeemingReview>() {

  /**
   * Position in this list is the index selectName returns, so the order must match the when
   * branches in fromJson; adding or reordering a name without moving its branch sends values to
   * the wrong variable. Note that "text" is the key that fills reviewContent.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "type", "author", "logo", "icon", "title", "productTitle", "pros",
      "cons", "text", "rating", "upVotes", "downVotes", "source",
      "reviewedDate", "requestUrl", "errorClass", "message",
      "platformDemandWare", "environment", "developmentPlatform",
      "apiVersion", "requestedApiVersion", "functionUnavailable",
      "isSOHUnavailable")

  /**
   * One adapter serves all fourteen String properties, because every one of them is requested with
   * the same type and an empty annotation set.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableLogoAdapter: JsonAdapter<Logo?> = moshi.adapter(Logo::class.java,
      emptySet(), "logo")

  private val nullableIconAdapter: JsonAdapter<Icon?> = moshi.adapter(Icon::class.java,
      emptySet(), "icon")

  private val nullableRatingAdapter: JsonAdapter<Rating?> = moshi.adapter(
      Rating::class.java, emptySet(), "rating")

  /**
   * javaObjectType asks for the boxed Integer adapter, so a JSON null decodes to null instead of
   * failing; upVotes and downVotes share it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "upVotes")

  private val nullableSourceAdapter: JsonAdapter<Source?> = moshi.adapter(
      Source::class.java, emptySet(), "source")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
      Boolean::class.javaObjectType, emptySet(),
      "developmentPlatform")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "apiVersion")

  /**
   * Unlike nullableBooleanAdapter, this adapter is for the primitive type and backs the two
   * non-null flags, functionUnavailable and isSOHUnavailable.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "functionUnavailable")

  @Volatile
  private var constructorRef: Constructor<NoelLeemingReview>? = null

  override fun toString(): String {
    return StringBuilder(39)
        .append("GeneratedJsonAdapter(").append("NoelLeemingReview").append(')')
        .toString()
  }

  /**
   * Returns a new NoelLeemingReview, or throws if a non-null flag reads as null.
   */
  override fun fromJson(reader: JsonReader): NoelLeemingReview {
    reader.beginObject()
    var id: String? = null
    var type: String? = null
    var author: String? = null
    var logo: Logo? = null
    var icon: Icon? = null
    var title: String? = null
    var productTitle: String? = null
    var pros: String? = null
    var cons: String? = null
    var text: String? = null
    var rating: Rating? = null
    var upVotes: Int? = null
    var downVotes: Int? = null
    var source: Source? = null
    var reviewedDate: String? = null
    var requestUrl: String? = null
    // For properties assigned after construction, a separate Set flag distinguishes an explicit
    // JSON null (assign null) from an absent key (keep the class default), which the null value
    // alone cannot show.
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
    // Bit i stands for constructor parameter i, and a set bit means "use the default"; starting at
    // -1 sets them all, and each of the first fifteen keys clears its bit when read, even when its
    // value was null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          author = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          logo = nullableLogoAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          icon = nullableIconAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          productTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          pros = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          cons = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          rating = nullableRatingAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          upVotes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          downVotes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          source = nullableSourceAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          reviewedDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          requestUrl = nullableStringAdapter.fromJson(reader)
          requestUrlSet = true
        }
        16 -> {
          errorClass = nullableStringAdapter.fromJson(reader)
          errorClassSet = true
        }
        17 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        18 -> {
          platformDemandWare = nullableStringAdapter.fromJson(reader)
          platformDemandWareSet = true
        }
        19 -> {
          environment = nullableStringAdapter.fromJson(reader)
          environmentSet = true
        }
        20 -> {
          developmentPlatform = nullableBooleanAdapter.fromJson(reader)
          developmentPlatformSet = true
        }
        21 -> {
          apiVersion = nullableDoubleAdapter.fromJson(reader)
          apiVersionSet = true
        }
        22 -> {
          requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
          requestedApiVersionSet = true
        }
        23 -> {
          functionUnavailable = booleanAdapter.fromJson(reader)
          // A present key whose value is null is rejected through Util.unexpectedNull, so these
          // flags never receive null from JSON.
          if (functionUnavailable == null) {
            throw Util.unexpectedNull("functionUnavailable", "functionUnavailable",
                reader)
          }
        }
        24 -> {
          isSOHUnavailable = booleanAdapter.fromJson(reader)
          if (isSOHUnavailable == null) {
            throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable",
                reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; from here on, every value read is held only in the local
    // variables above.
    reader.endObject()
    // All 15 constructor parameters were present, so no defaults are needed.
    if (mask0 == 0xffff8000.toInt()) {
      // On this path no reflection is needed: the plain constructor is called directly with every
      // argument taken from JSON.
      return NoelLeemingReview(
          id = id,
          type = type,
          author = author,
          logo = logo,
          icon = icon,
          title = title,
          productTitle = productTitle,
          pros = pros,
          cons = cons,
          reviewContent = text,
          rating = rating,
          upVotes = upVotes,
          downVotes = downVotes,
          source = source,
          reviewedDate = reviewedDate
      ).apply {
        if (requestUrlSet) this.requestUrl = requestUrl
        if (errorClassSet) this.errorClass = errorClass
        if (messageSet) this.message = message
        if (platformDemandWareSet) this.platformDemandWare = platformDemandWare
        if (environmentSet) this.environment = environment
        if (developmentPlatformSet) this.developmentPlatform = developmentPlatform
        if (apiVersionSet) this.apiVersion = apiVersion
        if (requestedApiVersionSet) this.requestedApiVersion = requestedApiVersion
        // When the flag key was absent, the local is still null and the elvis keeps whatever value
        // the constructor gave the property.
        this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
        this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
      }
    } else {
      // Reached when some constructor key was missing. For example, JSON with only "id" and "text"
      // leaves mask0 = -1 and not 0x1 and not 0x200 = 0xfffffdfe, so Kotlin's defaults constructor
      // fills the other thirteen parameters from their declared defaults.
      @Suppress("UNCHECKED_CAST") var localConstructor: Constructor<NoelLeemingReview>? = constructorRef
      if (localConstructor == null) {
        // Parameter types must match the constructor order exactly. Integer stands for the
        // nullable Int votes, and the trailing primitive int mask and marker class identify
        // Kotlin's synthetic defaults constructor. A change to NoelLeemingReview's primary
        // constructor needs the same change here and in newInstance.
        localConstructor = NoelLeemingReview::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Logo::class.java,
            Icon::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Rating::class.java,
            Integer::class.java, Integer::class.java, Source::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The mask travels as the sixteenth argument and the marker slot takes null; the text value
      // goes into the reviewContent position.
      return localConstructor.newInstance(
          id,
          type,
          author,
          logo,
          icon,
          title,
          productTitle,
          pros,
          cons,
          text,
          rating,
          upVotes,
          downVotes,
          source,
          reviewedDate,
          mask0,
          null
      ).apply {
        // Same post-construction assignments as the direct branch, so the two branches differ only
        // in how the object is created.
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

  /**
   * Writes every property, null or not, under its JSON name; whether nulls appear in the output is
   * up to the writer's own settings. A null review throws rather than being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: NoelLeemingReview?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("author")
    nullableStringAdapter.toJson(writer, value_.author)
    writer.name("logo")
    nullableLogoAdapter.toJson(writer, value_.logo)
    writer.name("icon")
    nullableIconAdapter.toJson(writer, value_.icon)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("productTitle")
    nullableStringAdapter.toJson(writer, value_.productTitle)
    writer.name("pros")
    nullableStringAdapter.toJson(writer, value_.pros)
    writer.name("cons")
    nullableStringAdapter.toJson(writer, value_.cons)
    // reviewContent goes out under "text", the same key fromJson reads it from, so a round trip
    // keeps it.
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.reviewContent)
    writer.name("rating")
    nullableRatingAdapter.toJson(writer, value_.rating)
    writer.name("upVotes")
    nullableIntAdapter.toJson(writer, value_.upVotes)
    writer.name("downVotes")
    nullableIntAdapter.toJson(writer, value_.downVotes)
    writer.name("source")
    nullableSourceAdapter.toJson(writer, value_.source)
    writer.name("reviewedDate")
    nullableStringAdapter.toJson(writer, value_.reviewedDate)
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
    // Non-null Boolean properties are written with the primitive adapter, matching how they are
    // read.
    booleanAdapter.toJson(writer, value_.functionUnavailable)
    writer.name("isSOHUnavailable")
    booleanAdapter.toJson(writer, value_.isSOHUnavailable)
    writer.endObject()
  }
}
