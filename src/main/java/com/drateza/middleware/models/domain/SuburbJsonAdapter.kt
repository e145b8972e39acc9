/*
 * Reads and writes Suburb as a JSON object with the optional string keys suburb, city and
 * postCode, sharing one nullable string adapter for all three. fromJson skips unknown keys, clears
 * one mask bit per key seen, and calls the primary constructor only when all three appeared.
 * Otherwise it goes through Kotlin's cached default-argument constructor. toJson emits the three
 * keys in fixed order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuburbJsonAdapter(moshi: Moshi) : JsonAdapter<Suburb>() {

    private val options: JsonReader.Options = JsonReader.Options.of("suburb", "city", "postCode")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "suburb")

    @Volatile
    private var constructorRef: Constructor<Suburb>? = null

    override fun toString(): String = buildString(28) { append("GeneratedJsonAdapter(").append("Suburb").append(')') }

    override fun fromJson(reader: JsonReader): Suburb {
                var suburb: String? = null
                var city: String? = null
                var postCode: String? = null
                // Each bit still set marks a property left at its default value
                var mask = -1
                reader.beginObject()
                while (reader.hasNext()) {
                    // Unknown keys are skipped with their values; a repeated key overwrites the
                    // earlier value, and its mask bit is already cleared.
                    when (reader.selectName(options)) {
                        -1 -> {
                            reader.skipName()
                            reader.skipValue()
                        }
                        0 -> {
                            suburb = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0x1.inv()
                        }
                        1 -> {
                            city = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0x2.inv()
                        }
                        2 -> {
                            postCode = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0x4.inv()
                        }
                    }
                }
                reader.endObject()
                // Example: {"city":"A"} gives mask 0xfffffffd, so this check fails and the
                // reflective constructor runs; since every Suburb default is null, the result
                // equals Suburb(null, "A", null).
                if (mask == 0xfffffff8.toInt()) {
                    return Suburb(suburb, city, postCode)
                } else {
                    // The trailing mask and null marker match the parameters Kotlin adds to a
                    // constructor with default arguments, and the lookup is stored in
                    // constructorRef for later calls.
                    val localConstructor: Constructor<Suburb> = this.constructorRef
                            ?: Suburb::class.java.getDeclaredConstructor(String::class.java,
                                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                    return localConstructor.newInstance(suburb, city, postCode, mask, null)
                }
        }

    /**
     * Null string fields are written or dropped according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: Suburb?) {
        value?.let { value_ ->
            writer.beginObject()
            writer.name("suburb")
            nullableStringAdapter.toJson(writer, value_.suburb)
            writer.name("city")
            nullableStringAdapter.toJson(writer, value_.city)
            writer.name("postCode")
            nullableStringAdapter.toJson(writer, value_.postCode)
            writer.endObject()
        }?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
}
