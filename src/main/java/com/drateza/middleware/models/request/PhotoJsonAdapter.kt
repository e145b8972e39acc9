/*
 * Maps Photo to and from JSON, with the url property under the key URL. fromJson records in mask0
 * whether caption appeared. If it did, the regular constructor runs. Otherwise Kotlin's defaults
 * constructor is looked up by reflection, cached in constructorRef, and lets Photo's own default
 * fill caption.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress(
    "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION_ERROR"
)
class PhotoJsonAdapter(moshi: Moshi) : JsonAdapter<Photo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("caption", "URL")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "caption")

    /**
     * Volatile so a constructor stored by one thread is seen by others; concurrent first calls may
     * each look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Photo>? = null

    override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Photo").append(')') }

    override fun fromJson(reader: JsonReader): Photo {
        var caption: String? = ""
        var url: String? = null
        // Every bit starts set, meaning "use the default"; bit 0 stands for caption, the first
        // constructor parameter.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    caption = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("caption",
                            "caption", reader)
                    // Clearing bit 0 turns -1 into 0xfffffffe, the exact value tested after
                    // endObject.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "URL",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"URL":"u"} leaves mask0 at -1, so this test fails and the reflective path
        // runs; caption!! cannot fail, since caption starts as "" and is only reassigned non-null
        // values.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Photo(
                caption = caption!!,
                url = url ?: throw Util.missingProperty("url", "URL", reader)
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val constructorRef = this.constructorRef ?: Photo::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // Arguments follow the constructor's parameter list, then the mask, then null for the
        // marker parameter; url is still checked before the call.
        return constructorRef.newInstance(
            caption,
            url ?: throw Util.missingProperty("url", "URL", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Photo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("caption")
        stringAdapter.toJson(writer, value_.caption)
        writer.name("URL")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
