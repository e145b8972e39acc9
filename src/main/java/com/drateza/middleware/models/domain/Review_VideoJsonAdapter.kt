/*
 * Converts a JSON object to a Review.Video and back with Moshi, for the fifteen keys listed in
 * options. fromJson looks up each key by its index in options and reads it through one of three
 * shared adapters. For the seven constructor keys it also clears a bit in a mask; the other eight
 * keys are assigned to the built object's properties afterwards. When a constructor key is
 * missing, the Kotlin defaults constructor is found by reflection, cached in constructorRef and
 * given the mask, so the class's own defaults fill the gaps. toJson writes the properties back in
 * the same key order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Review_VideoJsonAdapter(moshi: Moshi) : JsonAdapter<Review.Video>() {
    /**
     * The key order fixes the indexes used in fromJson: indexes 0 to 6 are the constructor
     * parameters and own mask bits 0 to 6, while indexes 7 to 14 are properties set after
     * construction.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("provider", "providedLink",
      "thumbnailWidth", "thumbnailHeight", "authorName", "authorUrl", "providerId", "id", "type",
      "caption", "thumbnailUrl", "width", "height", "published", "dateCreated")

    /**
     * One string adapter serves every text key, so JSON null is accepted for all of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "provider")

    /**
     * Used for the five integer keys; fromJson turns a JSON null for any of them into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "thumbnailWidth")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "published")

    /**
     * Filled lazily with the defaults constructor; concurrent first calls may each look it up, and
     * the results are interchangeable.
     */
    @Volatile
    private var constructorRef: Constructor<Review.Video>? = null

    /**
     * The capacity 34 is the exact length of GeneratedJsonAdapter(Review.Video): 21 + 12 + 1
     * characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Review.Video").append(')')
    }

    override fun fromJson(reader: JsonReader): Review.Video {
        var provider: String? = null
        var providedLink: String? = null
        // Starts at 0, not null, because the reflective constructor takes a primitive int, which
        // cannot receive null; if the key is absent its mask bit stays set and the constructor
        // default is used instead of this 0.
        var thumbnailWidth: Int? = 0
        var thumbnailHeight: Int? = 0
        var authorName: String? = null
        var authorUrl: String? = null
        var providerId: String? = null
        // Non-null properties use null to mean absent, so the object's own value is kept; nullable
        // properties use a Set flag instead, so an explicit JSON null still overwrites the
        // default.
        var id: Int? = null
        var type: String? = null
        var typeSet = false
        var caption: String? = null
        var captionSet = false
        var thumbnailUrl: String? = null
        var thumbnailUrlSet = false
        var width: Int? = null
        var height: Int? = null
        var published: Boolean? = null
        var dateCreated: String? = null
        var dateCreatedSet = false
        // All bits start set, and each constructor key that is read clears its own bit; for
        // example, reading provider applies 0xfffffffe and clears bit 0.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown key is consumed with its value, so the reader ends up at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    provider = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    providedLink = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null for an integer field raises an error naming the key and the
                    // reader path, instead of quietly becoming 0.
                    thumbnailWidth = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailWidth",
                      "thumbnailWidth", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    thumbnailHeight = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailHeight",
                      "thumbnailHeight", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    authorName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    authorUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    providerId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                // id is not a constructor parameter, so no mask bit changes; the value is applied
                // after the object is built.
                7 -> id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                8 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                9 -> {
                    caption = this.nullableStringAdapter.fromJson(reader)
                    captionSet = true
                }
                10 -> {
                    thumbnailUrl = this.nullableStringAdapter.fromJson(reader)
                    thumbnailUrlSet = true
                }
                11 -> width = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                12 -> height = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                13 -> published = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("published", "published", reader)
                14 -> {
                    dateCreated = this.nullableStringAdapter.fromJson(reader)
                    dateCreatedSet = true
                }
            }
        }
        reader.endObject()
        // All constructor parameters present: call the constructor directly instead of the defaults one
        val instance: Review.Video = if (mask0 == 0xffffff80.toInt()) {
            // Equality with 0xffffff80 means bits 0 to 6 were all cleared, so all seven keys
            // appeared and both ints are non-null, which the casts rely on. If only provider is
            // missing, the mask is 0xffffff81 and the else branch runs.
            Review.Video(provider, providedLink, thumbnailWidth as Int, thumbnailHeight as Int, authorName,
              authorUrl, providerId)
        } else {
            // The lookup signature repeats the seven parameter types and adds the int mask and the
            // marker type that the Kotlin defaults constructor takes.
            val localConstructor: Constructor<Review.Video> = this.constructorRef ?: Review.Video::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
            // The trailing null fills the marker slot. With a mask of 0xffffff81, the constructor
            // ignores the provider argument and uses its default.
            localConstructor.newInstance(provider, providedLink, thumbnailWidth, thumbnailHeight,
              authorName, authorUrl, providerId, mask0, null)
        }
        // Absent non-null keys leave whatever value the constructor produced.
        instance.id = id ?: instance.id
        if (typeSet) {
            instance.type = type
        }
        if (captionSet) {
            instance.caption = caption
        }
        if (thumbnailUrlSet) {
            instance.thumbnailUrl = thumbnailUrl
        }
        instance.width = width ?: instance.width
        instance.height = height ?: instance.height
        instance.published = published ?: instance.published
        if (dateCreatedSet) {
            instance.dateCreated = dateCreated
        }
        return instance
    }

    override fun toJson(writer: JsonWriter, value_: Review.Video?) {
        // Null is rejected rather than written as JSON null; the message points to nullSafe() for
        // that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options.
        writer.beginObject()
        writer.name("provider")
        this.nullableStringAdapter.toJson(writer, value_.provider)
        writer.name("providedLink")
        this.nullableStringAdapter.toJson(writer, value_.providedLink)
        writer.name("thumbnailWidth")
        this.intAdapter.toJson(writer, value_.thumbnailWidth)
        writer.name("thumbnailHeight")
        this.intAdapter.toJson(writer, value_.thumbnailHeight)
        writer.name("authorName")
        this.nullableStringAdapter.toJson(writer, value_.authorName)
        writer.name("authorUrl")
        this.nullableStringAdapter.toJson(writer, value_.authorUrl)
        writer.name("providerId")
        this.nullableStringAdapter.toJson(writer, value_.providerId)
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.name("caption")
        this.nullableStringAdapter.toJson(writer, value_.caption)
        writer.name("thumbnailUrl")
        this.nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.name("width")
        this.intAdapter.toJson(writer, value_.width)
        writer.name("height")
        this.intAdapter.toJson(writer, value_.height)
        writer.name("published")
        this.booleanAdapter.toJson(writer, value_.published)
        writer.name("dateCreated")
        this.nullableStringAdapter.toJson(writer, value_.dateCreated)
        writer.endObject()
    }
}
