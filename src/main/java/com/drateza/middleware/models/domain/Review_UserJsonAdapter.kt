/*
 * Converts Review.User to and from a JSON object with three string keys, all of which are
 * constructor parameters. fromJson reads each recognised key into a local and clears its bit in
 * mask0. If every key was read, the constructor is called directly; otherwise the defaults
 * constructor cached in constructorRef fills in the missing ones. toJson writes the three keys in
 * the order of options.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Review_UserJsonAdapter(moshi: Moshi) : JsonAdapter<Review.User>() {
    /**
     * The when branches in fromJson depend on selectName returning each name's position in this
     * list.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("nickName", 
        "firstName", "lastName")

    /**
     * Shared by all three keys, so JSON null is accepted for each.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nickName")

        @Volatile
        private var constructorRef: Constructor<Review.User>? = null
    
        /**
         * The capacity 33 is the exact length: 21 for the prefix, 11 for "Review.User" and 1 for
         * the parenthesis.
         */
        override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("Review.User").append(')')
        }

    override fun fromJson(reader: JsonReader): Review.User {
            reader.beginObject()

            // Bits 0 to 2 stand for nickName, firstName and lastName; a bit still set at the end
            // marks that key as absent.
            var mask0 = -1

            var _arg0: String? = null  //nickName
            var _arg1: String? = null  //firstName
            var _arg2: String? = null  //lastName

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
                        // The name and value are both consumed, so the loop continues at the next
                        // name.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()

            // Example: a body with only "lastName" gives -1 and 4.inv() = -5, so nickName and
            // firstName are defaulted through the reflective path.
            val result = if (mask0 == -8) {
            // All parameters with defaults are set, invoke the constructor directly
            Review.User(
                nickName = _arg0,
                firstName = _arg1,
                lastName = _arg2
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: Review.User::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it } 

            // The mask chooses which parameters take defaults, and null fills the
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

    override fun toJson(writer: JsonWriter, value_: Review.User?) {
        // A null value is rejected; write null through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The writer's serializeNulls setting decides whether null names appear in the output.
        writer.beginObject()
        writer.name("nickName")
        this.nullableStringAdapter.toJson(writer, value_.nickName)
        writer.name("firstName")
        this.nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        this.nullableStringAdapter.toJson(writer, value_.lastName)

        writer.endObject()
    }
}
