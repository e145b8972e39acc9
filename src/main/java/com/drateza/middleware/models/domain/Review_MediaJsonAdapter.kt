/*
 * Converts Review.Media to and from a JSON object whose keys "photos" and "videos" map onto the
 * photo and video properties. fromJson tracks present keys in two mask bits. It uses the plain
 * constructor when both keys appeared, and otherwise the cached defaults constructor so the
 * missing list takes its default.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Review_MediaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Review.Media>() {
  /**
   * The JSON names are plural while the properties are singular; toJson writes these same names,
   * so a rename must change both places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("photos", "videos")

  private val nullableListOfPhotoAdapter: JsonAdapter<List<Review.Photo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Review.Photo::class.java),
      emptySet(), "photo")

  private val nullableListOfVideoAdapter: JsonAdapter<List<Review.Video>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Review.Video::class.java),
        emptySet(), "video")

  @Volatile
  private var constructorRef: Constructor<Review.Media>? = null

  /**
   * 34 is the exact length: 21 for "GeneratedJsonAdapter(", 12 for "Review.Media" and 1 for ")".
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Review.Media").append(')')
    }

  override fun fromJson(reader: JsonReader): Review.Media? {
    reader.beginObject()
    var photo: List<Review.Photo> ? = null
    var video: List<Review.Video>? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          photo = nullableListOfPhotoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          video = nullableListOfVideoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys clears bits 0 and 1, giving 0xfffffffc; input with only "photos" leaves
    // 0xfffffffd, so the reflective path below gives video its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Review.Media(
        photo = photo,
        video = video
      )
    }
    // Reflectively invoke the synthetic defaults constructor marker
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Review.Media> = this.constructorRef ?:
        Review.Media::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        photo,
        video,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Review.Media?) {
    // Null input throws; wrap the adapter with nullSafe() to allow writing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photos")
    nullableListOfPhotoAdapter.toJson(writer, value_.photo)
    writer.name("videos")
    nullableListOfVideoAdapter.toJson(writer, value_.video)
    writer.endObject()
  }
}
