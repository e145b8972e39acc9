/*
 * Converts ReviewMedia to and from JSON, reading only the photos key through a List<Photo> adapter
 * and skipping all others. When photos is absent, it reflectively calls the defaults constructor
 * so the property's empty-list default applies. It caches that constructor for later calls.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ReviewMediaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReviewMedia>() {
  private val options: JsonReader.Options = JsonReader.Options.of("photos")

  private val listOfPhotoAdapter: JsonAdapter<List<Photo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Photo::class.java),
      emptySet(), "photos")

  @Volatile
  private var constructorRef: Constructor<ReviewMedia>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ReviewMedia").append(')')
  }

  override fun fromJson(reader: JsonReader): ReviewMedia {
    var photos: List<Photo>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          photos = listOfPhotoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photos",
              "photos", reader)
          // Clearing bit 0 marks photos as present; an explicit null has already thrown above.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so photos is known to be non-null and the assertion
    // holds.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReviewMedia(
        photos = photos!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ReviewMedia> = this.constructorRef ?:
          ReviewMedia::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // With mask0 still -1, bit 0 is set, so the constructor ignores the null photos argument and
      // produces an empty list.
      return localConstructor.newInstance(
          photos,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ReviewMedia?) {
    // Nulls are rejected here; callers must wrap the adapter with nullSafe() to write them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photos")
    listOfPhotoAdapter.toJson(writer, value.photos)
    writer.endObject()
  }
}
