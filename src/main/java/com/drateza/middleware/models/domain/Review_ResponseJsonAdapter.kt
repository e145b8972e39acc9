/*
 * Converts Review.Response to and from a JSON object with four string keys, all of which are
 * constructor parameters. fromJson reads each recognised key into a local and clears that key's
 * bit in mask0. When all four keys were read it calls the constructor directly; otherwise it uses
 * the defaults constructor cached in constructorRef, so the missing ones get their defaults.
 * toJson writes the four keys in the order of options.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Review_ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<Review.Response>() {
    /**
     * The when branches in fromJson match selectName results by position in this list, so the two
     * must stay in the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("text", "dateCreated", "name", "sourceClientName")

    /**
     * One instance serves all four keys, so JSON null is accepted for each of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

    @Volatile
        private var constructorRef: Constructor<Review.Response>? = null

    /**
     * The capacity 37 is the exact length: 21 for the prefix, 15 for "Review.Response" and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("Review.Response").append(')')
        }

    override fun fromJson(reader: JsonReader): Review.Response {
            reader.beginObject()

            // Bits 0 to 3 stand for text, dateCreated, name and sourceClientName; a bit still set
            // at the end marks that key as absent.
            var mask0 = -1

            var _arg0: String? = null  //text
            var _arg1: String? = null  //dateCreated
            var _arg2: String? = null  //name
            var _arg3: String? = null  //sourceClientName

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
                    
                    3 -> {
                        _arg3 = nullableStringAdapter.fromJson(reader)
                        // 8.inv() clears only bit 3. With all four keys read, mask0 is -1 with its
                        // low four bits cleared, which is -16.
                        mask0 = mask0 and 8.inv()
                    }

                    -1 -> {
                        // The name and value are both consumed, so the reader is left at the next
                        // name.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()

            // Example: a body with only "text" and "name" gives -1 and 1.inv() and 4.inv() = -6,
            // so dateCreated and sourceClientName are defaulted through the reflective path.
            val result = if (mask0 == -16) {
            // All parameters with defaults are set, invoke the constructor directly
            Review.Response(
                text = _arg0,
                dateCreated = _arg1,
                name = _arg2,
                sourceClientName = _arg3
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: Review.Response::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it } 

            // The mask's set bits choose which parameters take defaults; null fills the
            // DefaultConstructorMarker slot.
            localConstructor.newInstance(
                _arg0,
                _arg1,
                _arg2,
                _arg3,
                mask0,
                null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Review.Response?) {
            if (value_ == null) {
                // A null value is rejected here; nullSafe() is required to write null.
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }

            // The writer's serializeNulls setting decides whether null fields appear in the
            // output.
            writer.beginObject()
            writer.name("text")
            this.nullableStringAdapter.toJson(writer, value_.text)
            writer.name("dateCreated")
            this.nullableStringAdapter.toJson(writer, value_.dateCreated)
            writer.name("name")
            this.nullableStringAdapter.toJson(writer, value_.name)
            writer.name("sourceClientName")
            this.nullableStringAdapter.toJson(writer, value_.sourceClientName)

            writer.endObject()
        }
}
