/*
 * Converts PasswordComplexity to and from a JSON object of three boolean flags, two integer limits
 * and a string description. fromJson walks the keys, rejects an explicit null for any known key
 * with Util.unexpectedNull, and clears one bit of mask0 for each key it sees. With all six keys
 * present it calls the constructor directly. Otherwise it looks up, caches and invokes a
 * constructor that also takes the mask, so the absent fields fall back to their declared defaults.
 * toJson writes all six keys in a fixed order and throws on a null instance.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.VersionInfo.PasswordComplexity
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [VersionInfo.PasswordComplexity].
 */
internal class VersionInfo_PasswordComplexityJsonAdapter(moshi: Moshi) :
    JsonAdapter<VersionInfo.PasswordComplexity>() {
    /**
     * The index of each name here is the case number matched in fromJson, so reordering this list
     * means reordering those cases and their mask bits too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("forceLetters", "forceMixedCase", "forceNumbers", "minLength", "minSpecialChars", "description")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "forceLetters")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "minLength")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "description")

    @Volatile
    private var constructorRef: Constructor<PasswordComplexity>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(VersionInfo.PasswordComplexity)"
    }

    override fun fromJson(reader: JsonReader): VersionInfo.PasswordComplexity {
        // These starting values are placeholders only; a field left at them stays flagged in
        // mask0, and the defaulting constructor ignores the passed value for flagged parameters.
        var forceLetters = false
        var forceMixedCase = false
        var forceNumbers = false
        var minLength = 0
        var minSpecialChars = 0
        var description: String? = null

        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null cannot be stored in this primitive field, so it fails at once
                    // instead of silently becoming false.
                    forceLetters = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("forceLetters", "forceLetters", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    forceMixedCase = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("forceMixedCase", "forceMixedCase", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    forceNumbers = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("forceNumbers", "forceNumbers", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    minLength = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("minLength", "minLength", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    minSpecialChars = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("minSpecialChars", "minSpecialChars", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    description = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("description", "description", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // Six keys clear bits 0x01 through 0x20, leaving 0xffffffc0; since each branch either
        // assigns description or throws, the description!! below cannot fail here.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters have defaults and were present in JSON
            return PasswordComplexity(
                forceLetters,
                forceMixedCase,
                forceNumbers,
                minLength,
                minSpecialChars,
                description!!
            )
        } else {
            // Reflectively invoke the defaulting constructor
            val localConstructor: Constructor<PasswordComplexity> = this.constructorRef ?:
            PasswordComplexity::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Caches the reflective lookup so later partial objects skip
                // getDeclaredConstructor.
                this.constructorRef = it
            }
            // Example: JSON holding only minLength and description leaves mask0 as 0xffffffd7. Its
            // bits 0x01, 0x02, 0x04 and 0x10 then tell the constructor to use defaults for
            // forceLetters, forceMixedCase, forceNumbers and minSpecialChars, and the trailing
            // null fills the marker parameter.
            return localConstructor.newInstance(
                forceLetters,
                forceMixedCase,
                forceNumbers,
                minLength,
                minSpecialChars,
                description,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, instance: PasswordComplexity?) {
        if (instance == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("forceLetters")
        booleanAdapter.toJson(writer, instance.forceLetters)

        writer.name("forceMixedCase")
        booleanAdapter.toJson(writer, instance.forceMixedCase)

        writer.name("forceNumbers")
        booleanAdapter.toJson(writer, instance.forceNumbers)

        writer.name("minLength")
        intAdapter.toJson(writer, instance.minLength)

        writer.name("minSpecialChars")
        intAdapter.toJson(writer, instance.minSpecialChars)

        writer.name("description")
        stringAdapter.toJson(writer, instance.description)

        writer.endObject()
    }
}
