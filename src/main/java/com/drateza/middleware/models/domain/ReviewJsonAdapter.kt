/*
 * Converts Review objects to and from JSON objects with Moshi. fromJson reads keys in any order
 * and matches each against options by index. It hands each value to a per-type adapter obtained
 * from the Moshi instance passed in, and records in mask0 which keys appeared. It then builds the
 * Review through its plain constructor when all thirteen keys appeared; otherwise it goes
 * reflectively through the Kotlin defaults constructor so absent properties take their declared
 * defaults. toJson writes all thirteen keys in one fixed order, and the cached constructor is the
 * only mutable state.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReviewJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Review>() {
  /**
   * Each name's position is the index selectName returns, so the when branches and mask bits in
   * fromJson depend on this order; inserting or moving a name means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "rating", "title", "text",
      "upVotes", "downVotes", "reviewedDate", "media", "user", "responses", "isSyndicated",
      "syndicationSource", "sourceClient")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableMediaAdapter: JsonAdapter<Review.Media?> = moshi.adapter(Review.Media::class.java,
      emptySet(), "media")

  private val nullableUserAdapter: JsonAdapter<Review.User?> = moshi.adapter(Review.User::class.java,
      emptySet(), "user")

  private val nullableListOfResponseAdapter: JsonAdapter<List<Review.Response>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Review.Response::class.java),
      emptySet(), "responses")

  /**
   * javaObjectType selects java.lang.Boolean, matching the nullable isSyndicated, instead of
   * primitive boolean.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isSyndicated")

  private val nullableSyndicationSourceAdapter: JsonAdapter<Review.SyndicationSource?> =
      moshi.adapter(Review.SyndicationSource::class.java, emptySet(), "syndicationSource")

  @Volatile
  private var constructorRef: Constructor<Review>? = null

  /**
   * Capacity 28 is the exact result length: 21 for "GeneratedJsonAdapter(", 6 for "Review" and 1
   * for ")".
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Review").append(')')
    }

  override fun fromJson(reader: JsonReader): Review? {
    reader.beginObject()
    // The 0s are placeholders: when a key is absent its mask bit stays set and the defaults
    // constructor substitutes the property's default for this value.
    var id: Int? = 0
    var rating: Int? = 0
    var title: String? = null
    var text: String? = null
    var upVotes: Int? = 0
    var downVotes: Int? = 0
    var reviewedDate: String? = null
    var media: Review.Media? = null
    var user: Review.User? = null
    var responses: List<Review.Response>? = null
    var isSyndicated: Boolean? = null
    var syndicationSource: Review.SyndicationSource? = null
    var sourceClient: String? = null
    // All 32 bits start set, and each branch clears the bit at its option index, bit 0 for id up
    // to bit 12 for sourceClient, so a set low bit marks a missing key.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null result for a non-null Int is rejected with the exception Util.unexpectedNull
          // builds, naming both the property and the JSON key.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rating = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rating", "rating",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Nullable properties accept an explicit JSON null and still clear their bit, so a null
          // overrides the default, whereas an absent key keeps it.
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          upVotes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("upVotes", "upVotes",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          downVotes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downVotes",
              "downVotes", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          reviewedDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          media = nullableMediaAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          user = nullableUserAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          responses = nullableListOfResponseAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          isSyndicated = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          syndicationSource = nullableSyndicationSourceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          sourceClient = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe000 is bits 0 to 12 cleared, meaning all thirteen keys were read; the !! cannot fail
    // because each Int branch assigned a non-null value.
    if (mask0 == 0xffffe000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Review(
        id = id!!,
        rating = rating!!,
        title = title,
        text = text,
        upVotes = upVotes!!,
        downVotes = downVotes!!,
        reviewedDate = reviewedDate,
        media = media,
        user = user,
        responses = responses,
        isSyndicated = isSyndicated,
        syndicationSource = syndicationSource,
        sourceClient = sourceClient
      )
    }
    // Reflectively invoke the synthetic defaults constructor marker
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Review> = this.constructorRef ?:
        Review::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java,
        String::class.java, Int::class.java, Int::class.java, String::class.java,
        Review.Media::class.java, Review.User::class.java, List::class.java,
        Boolean::class.javaObjectType, Review.SyndicationSource::class.java, String::class.java,
        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: JSON with only id and rating leaves mask0 = 0xfffffffc, not 0xffffe000, so this
    // path runs and bits 2 to 12 make title through sourceClient take their defaults. The type
    // list in the lookup above must match the constructor exactly, ending in the Int mask and the
    // marker type, and the trailing null fills that marker parameter.
    return localConstructor.newInstance(
        id,
        rating,
        title,
        text,
        upVotes,
        downVotes,
        reviewedDate,
        media,
        user,
        responses,
        isSyndicated,
        syndicationSource,
        sourceClient,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Review?) {
    // Null input throws instead of writing JSON null; wrap the adapter with nullSafe() for
    // nullable output.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("rating")
    intAdapter.toJson(writer, value_.rating)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("upVotes")
    intAdapter.toJson(writer, value_.upVotes)
    writer.name("downVotes")
    intAdapter.toJson(writer, value_.downVotes)
    writer.name("reviewedDate")
    nullableStringAdapter.toJson(writer, value_.reviewedDate)
    writer.name("media")
    nullableMediaAdapter.toJson(writer, value_.media)
    writer.name("user")
    nullableUserAdapter.toJson(writer, value_.user)
    writer.name("responses")
    nullableListOfResponseAdapter.toJson(writer, value_.responses)
    writer.name("isSyndicated")
    nullableBooleanAdapter.toJson(writer, value_.isSyndicated)
    writer.name("syndicationSource")
    nullableSyndicationSourceAdapter.toJson(writer, value_.syndicationSource)
    writer.name("sourceClient")
    nullableStringAdapter.toJson(writer, value_.sourceClient)
    writer.endObject()
  }
}
