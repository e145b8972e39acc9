/*
 * Converts Review.SyndicationSource to and from a JSON object with three string keys, all of which
 * are constructor parameters. fromJson reads each recognised key and clears its bit in mask0, then
 * builds the object. It calls the constructor directly when all three keys were present, and
 * otherwise the defaults constructor cached in constructorRef. toJson writes the same three keys
 * in the order of options.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Review_SyndicationSourceJsonAdapter(moshi: Moshi) : JsonAdapter<Review.SyndicationSource>() {
    /**
     * selectName returns a name's position in this list, which the when branches in fromJson rely
     * on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("logoImageUrl", "contentLink", "name")

        /**
         * A single instance handles all three keys, so JSON null is accepted for each.
         */
        private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "logoImageUrl")

        @Volatile
        private var constructorRef: Constructor<Review.SyndicationSource>? = null
    
        /**
         * The capacity 46 is the exact length: 21 for the prefix, 24 for
         * "Review.SyndicationSource" and 1 for the parenthesis.
         */
        override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("Review.SyndicationSource").append(')')
        }

        override fun fromJson(reader: JsonReader): Review.SyndicationSource {
            reader.beginObject()

            // Bits 0 to 2 stand for logoImageUrl, contentLink and name; a bit still set after the
            // loop means that key was absent.
            var mask0 = -1

            var _arg0: String? = null  //logoImageUrl
            var _arg1: String? = null  //contentLink
            var _arg2: String? = null  //name

            while (reader.hasNext()) {
                // A repeated key overwrites the earlier value; its bit stays cleared.
                when (reader.selectName(options)) {
                    0 -> {
                        _arg0 = nullableStringAdapter.fromJson(reader)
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

                    -1 -> {
                        // Skipping the name and its value keeps the reader positioned at the next
                        // name.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()

            // Example: an empty object {} leaves mask0 at -1, which is not -8, so all three
            // parameters take their defaults through the reflective call.
            val result = if (mask0 == -8) {
            // All parameters with defaults are set, invoke the constructor directly
            Review.SyndicationSource(
                logoImageUrl = _arg0,
                contentLink = _arg1,
                name = _arg2
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: Review.SyndicationSource::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it } 

            // The mask selects the defaulted parameters, and null fills the
            // DefaultConstructorMarker slot.
            localConstructor.newInstance(
                _arg0,
                _arg1,
                _arg2,
                mask0,
                null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Review.SyndicationSource?) {
            // A null value is rejected; nullSafe() is needed to write null.
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }

            // Whether null fields appear in the output depends on the writer's serializeNulls
            // setting.
            writer.beginObject()
            writer.name("logoImageUrl")
            this.nullableStringAdapter.toJson(writer, value_.logoImageUrl)
            writer.name("contentLink")
            this.nullableStringAdapter.toJson(writer, value_.contentLink)
            writer.name("name")
            this.nullableStringAdapter.toJson(writer, value_.name)

            writer.endObject()
        }
}
