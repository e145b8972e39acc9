/*
 * Converts Review.MediaType to and from JSON with Moshi. fromJson matches eight keys by options
 * index, reads each through an int, nullable string or boolean adapter, and clears one mask0 bit
 * per key read. When all eight are present it uses the plain constructor; otherwise the cached
 * defaults constructor fills absent properties with their defaults. toJson writes all eight keys
 * in options order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Review_MediaTypeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Review.MediaType>() {
  /**
   * The when branches in fromJson use each name's index here as both branch number and mask bit,
   * so this order must stay in step with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "caption",
      "thumbnailUrl", "width", "height", "published", "dateCreated")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  /**
   * Boolean::class.java is primitive boolean, matching the non-null published; a null read through
   * it is rejected in fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "published")

  @Volatile
  private var constructorRef: Constructor<Review.MediaType>? = null

  /**
   * 38 is the exact length: 21 for "GeneratedJsonAdapter(", 16 for "Review.MediaType" and 1 for
   * ")".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Review.MediaType").append(')')
    }

  override fun fromJson(reader: JsonReader): Review.MediaType? {
    reader.beginObject()
    // id, width, height and published start at 0 or false only as placeholders for the reflective
    // call; the defaults constructor ignores them wherever their mask bit remains set.
    var id: Int? = 0
    var type: String? = null
    var caption: String? = null
    var thumbnailUrl: String? = null
    var width: Int? = 0
    var height: Int? = 0
    var published: Boolean? = false
    var dateCreated: String? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          caption = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          thumbnailUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // A null width or height fails the parse rather than falling back to a default.
          width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          published = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("published",
              "published", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          dateCreated = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff00 means bits 0 to 7 are cleared, one per key; the !! on id, width, height and
    // published cannot fail since their branches reject null.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Review.MediaType(
        id = id!!,
        type = type,
        caption = caption,
        thumbnailUrl = thumbnailUrl,
        width = width!!,
        height = height!!,
        published = published!!,
        dateCreated = dateCreated
      )
    }
    // Reflectively invoke the synthetic defaults constructor marker
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Review.MediaType> = this.constructorRef ?:
        Review.MediaType::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.java, Int::class.java,
        Boolean::class.java, String::class.java, Int::class.java,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The lookup above lists Boolean::class.java as primitive boolean for published, unlike the
    // java.lang.Boolean used for Review's nullable isSyndicated; a mismatch makes
    // getDeclaredConstructor fail. Example: input lacking only dateCreated leaves bit 7 set, mask0
    // = 0xffffff80, so dateCreated takes its default.
    return localConstructor.newInstance(
        id,
        type,
        caption,
        thumbnailUrl,
        width,
        height,
        published,
        dateCreated,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Review.MediaType?) {
    // Null input throws; wrap the adapter with nullSafe() to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("caption")
    nullableStringAdapter.toJson(writer, value_.caption)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("published")
    booleanAdapter.toJson(writer, value_.published)
    writer.name("dateCreated")
    nullableStringAdapter.toJson(writer, value_.dateCreated)
    writer.endObject()
  }
}
