/*
 * Reads and writes SuburbSuggestion as a JSON object whose only known key, suburbs, holds an array
 * that a Moshi list adapter decodes element by element. With a single property, the mask has only
 * one meaningful bit. fromJson constructs directly when the key appeared and uses the
 * default-argument constructor when it did not.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuburbSuggestionJsonAdapter(moshi: Moshi) : JsonAdapter<SuburbSuggestion>() {

    private val options: JsonReader.Options = JsonReader.Options.of("suburbs")

    /**
     * Built from the parameterized type List<Suburb>, so Moshi resolves the element conversion; a
     * JSON null yields a null list.
     */
    private val nullableListOfSuburbAdapter: JsonAdapter<List<Suburb>?> =
            moshi.adapter<List<Suburb>?>(Types.newParameterizedType(List::class.java,
        Suburb::class.java), emptySet(), "suburbs")

    @Volatile
    private var constructorRef: Constructor<SuburbSuggestion>? = null

    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("SuburbSuggestion").append(')') }

    override fun fromJson(reader: JsonReader): SuburbSuggestion {
            var suburbs: List<Suburb>? = null
            // Still -1 when "suburbs" was absent and the default must be used
            var mask = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        suburbs = nullableListOfSuburbAdapter.fromJson(reader)
                        // Assigning instead of and-ing gives the same value here, because bit 0 is
                        // the only bit ever cleared.
                        mask = 0xfffffffe.toInt()
                    }
                }
            }
            reader.endObject()
            // An object such as {} keeps mask -1, which sends construction through the cached
            // default-argument constructor and applies the null default.
            if (mask == 0xfffffffe.toInt()) {
                return SuburbSuggestion(suburbs)
            } else {
                val localConstructor: Constructor<SuburbSuggestion> = this.constructorRef ?:
                SuburbSuggestion::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                return localConstructor.newInstance(suburbs, mask, null)
            }
    }

    override fun toJson(writer: JsonWriter, value: SuburbSuggestion?) {
        value?.let {
            value_ ->
                writer.beginObject()
                writer.name("suburbs")
                nullableListOfSuburbAdapter.toJson(writer, value_.suburbs)
                writer.endObject()
        }?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
}
