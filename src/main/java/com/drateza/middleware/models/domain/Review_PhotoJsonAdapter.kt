/*
 * Converts Review.Photo to and from a JSON object with eleven keys. fromJson reads the object in
 * one pass and matches each name against options. It stores each value in a local and records in
 * mask0 which of the three constructor parameters (imageType, normalUrl, originalUrl) appeared.
 * The object is built from those three, directly or through the cached defaults constructor, and
 * the other eight keys are then assigned as properties only when they were read. toJson writes all
 * eleven keys in the order of options.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Review_PhotoJsonAdapter(moshi: Moshi) : JsonAdapter<Review.Photo>() {
    /**
     * selectName returns a name's position in this list, so the numbered when branches in fromJson
     * depend on this order; inserting a name here shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "imageType",
        "normalUrl",
        "originalUrl",
        "id", "type",
        "caption", "thumbnailUrl",
        "width",
        "height",
        "published", 
        "dateCreated")

        /**
         * This one instance serves all seven string keys, so JSON null is accepted for each of
         * them.
         */
        private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imageType")
        /**
         * Used for id, width and height; fromJson turns a JSON null for any of them into an
         * exception instead of storing it.
         */
        private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
        private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "published")

    
        /**
         * Holds the defaults constructor after its first lookup, so later reads with missing keys
         * skip getDeclaredConstructor. The volatile write makes the stored reference visible to
         * other threads, and two threads racing on the first lookup both store the same
         * constructor.
         */
        @Volatile
        private var constructorRef: Constructor<Review.Photo>? = null

    
        /**
         * The capacity 34 is the exact result length: 21 characters of prefix, 12 for
         * "Review.Photo" and the closing parenthesis.
         */
        override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("Review.Photo").append(')')
        }
    
        override fun fromJson(reader: JsonReader): Review.Photo {
            reader.beginObject()

            // Bits 0, 1 and 2 stand for imageType, normalUrl and originalUrl. A bit still set at
            // the end means that key was absent and its parameter takes its declared default, so
            // starting at -1 marks all three as missing.
            var mask0 = -1

            var _arg0: String? = null  //imageType
            var _arg1: String? = null  //normalUrl
            var _arg2: String? = null  //originalUrl
            // For the Int and Boolean properties a null local can only mean the key was absent,
            // because a JSON null for them throws.
            var _v0: Int? = null  //id
            var _v1: String? = null  //type
            // String properties need this flag because null is a valid value: it tells an explicit
            // "type": null, which must overwrite the property, from a missing key, which must
            // leave it unchanged.
            var _v1Present: Boolean = false
            var _v2: String? = null  //caption
            var _v2Present: Boolean = false
            var _v3: String? = null  //thumbnailUrl
            var _v3Present: Boolean = false
            var _v4: Int? = null  //width
            var _v5: Int? = null  //height
            var _v6: Boolean? = null  //published
            var _v7: String? = null  //dateCreated
            var _v7Present: Boolean = false

            while (reader.hasNext()) {
                // A repeated key overwrites the earlier value and leaves its mask bit cleared.
                when (reader.selectName(options)) {
                    0 -> {
                        _arg0 = nullableStringAdapter.fromJson(reader)
                        // 1.inv() is all ones except bit 0, so only bit 0 is cleared; for example,
                        // -1 becomes -2.
                        mask0 = mask0 and 1.inv()
                    }

                    1 -> {
                        _arg1 = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 2.inv()
                    }

                    2 -> {
                        _arg2 = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 4.inv()
                    }
                    
                    3 -> {
                        // A JSON null here throws a JsonDataException naming the key and the
                        // reader path, because id is a non-null Int.
                        _v0 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    }

                    4 -> {
                        _v1 = nullableStringAdapter.fromJson(reader)
                        _v1Present = true
                    }

                    5 -> {
                        _v2 = nullableStringAdapter.fromJson(reader)
                        _v2Present = true
                    }

                    6 -> {
                        _v3 = nullableStringAdapter.fromJson(reader)
                        _v3Present = true
                    }

                    7 -> {
                        _v4 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                    }

                    8 -> {
                        _v5 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                    }

                    9 -> {
                        _v6 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("published", "published", reader)
                    }

                    10 -> {
                        _v7 = nullableStringAdapter.fromJson(reader)
                        _v7Present = true
                    }

                    -1 -> {
                        // The name and its value are both consumed, so the next selectName sees
                        // the following name and not the unread value.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()

            // -8 is -1 with bits 0 to 2 cleared, which happens only when all three constructor
            // keys were read. Example: a body without imageType gives -1 and 2.inv() and 4.inv() =
            // -7, so imageType is defaulted through the reflective call.
            val result = if (mask0 == -8) {
            // All parameters with defaults are set, invoke the constructor directly
            Review.Photo(
                imageType = _arg0,
                normalUrl = _arg1,
                originalUrl = _arg2
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: Review.Photo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it } 

            // After the three values come the mask, whose set bits choose the parameters to
            // default, and null in the DefaultConstructorMarker slot.
            localConstructor.newInstance(
                _arg0,
                _arg1,
                _arg2,
                mask0,
                null
            )
        }.apply {
            // Runs after both construction paths. A property is assigned only if its key was
            // present, so a missing key keeps the value the constructed object already holds.
            if (_v0 != null) { this.id = _v0 }
            if (_v1Present) { this.type = _v1 }
            if (_v2Present) { this.caption = _v2 }
            if (_v3Present) { this.thumbnailUrl = _v3 }
            if (_v4 != null) { this.width = _v4 }
            if (_v5 != null) { this.height = _v5 }
            if (_v6 != null) { this.published = _v6 }
            if (_v7Present) { this.dateCreated = _v7 }
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Review.Photo?) {
        // A null value is rejected here; a caller that must write null has to use nullSafe() on
        // this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written, null strings included; the writer's serializeNulls setting
        // decides whether a null value and its name appear in the output.
        writer.beginObject()
        writer.name("imageType")
        this.nullableStringAdapter.toJson(writer, value_.imageType)
        writer.name("normalUrl")
        this.nullableStringAdapter.toJson(writer, value_.normalUrl)
        writer.name("originalUrl")
        this.nullableStringAdapter.toJson(writer, value_.originalUrl)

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
