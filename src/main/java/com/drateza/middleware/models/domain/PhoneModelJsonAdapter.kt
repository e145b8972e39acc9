/*
 * Converts PhoneModel to and from a JSON object whose keys are prefix, number, extension and
 * fullnumber, the last mapping to the fullNumber property. fromJson takes the keys in any order
 * through one shared nullable String adapter and marks each key it finds by clearing a bit in a
 * mask. It then chooses between the primary constructor and a cached defaults constructor found by
 * reflection. toJson always writes the four keys in declaration order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [PhoneModel].
 */
class PhoneModelJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneModel>() {
    /**
     * Volatile cache of the defaults constructor, so reflection normally runs once per adapter
     * instance.
     */
    @Volatile private var constructorRef: Constructor<PhoneModel>? = null

    /**
     * Each key's position sets its mask bit: prefix 1, number 2, extension 4 and fullnumber 8.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "prefix",
            "number",
            "extension",
            "fullnumber"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "prefix")

    override fun toString(): String {
        // 32 is the length of GeneratedJsonAdapter(PhoneModel), that is 21 + 10 + 1.
        val sb = StringBuilder(32)
        sb.append("GeneratedJsonAdapter(").append("PhoneModel").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): PhoneModel? {
        reader.beginObject()
        var mask = -1
        var prefix: String? = null
        var number: String? = null
        var extension: String? = null
        var fullNumber: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys, such as a misspelled name, are dropped without error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    prefix = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    number = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    extension = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    fullNumber = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor; otherwise use the
        // synthetic defaults constructor so missing fields keep their default values.
        return if (mask == -16) {
            // Mask -16 means all four low bits were cleared, so every key appeared, even if some
            // held null.
            PhoneModel(
                prefix,
                number,
                extension,
                fullNumber
            )
        } else {
            var local = constructorRef
            if (local == null) {
                local = PhoneModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = local
            }
            // The trailing arguments are the mask, in which a set bit selects the declared
            // default, and a null marker. For example, JSON with only prefix and number gives a
            // mask of -1 & ~1 & ~2 = -4, so extension and fullNumber stay at their default of
            // null.
            local.newInstance(
                prefix,
                number,
                extension,
                fullNumber,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PhoneModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("prefix")
        // These key names must match the options list in fromJson, or a round trip will not
        // restore the object.
        nullableStringAdapter.toJson(writer, value_.prefix)
        writer.name("number")
        nullableStringAdapter.toJson(writer, value_.number)
        writer.name("extension")
        nullableStringAdapter.toJson(writer, value_.extension)
        writer.name("fullnumber")
        nullableStringAdapter.toJson(writer, value_.fullNumber)
        writer.endObject()
    }
}
