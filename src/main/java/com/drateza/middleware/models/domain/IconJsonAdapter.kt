/*
 * Reads and writes Icon as a JSON object with url, width and height keys and skips unknown keys.
 * fromJson tracks which keys appeared in a bitmask and uses the plain constructor when all three
 * did. Otherwise it calls a cached defaults constructor so that absent properties take their
 * declared defaults.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IconJsonAdapter(moshi: Moshi) : JsonAdapter<Icon>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("url", "width", "height")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")
    /**
     * This one nullable Int adapter serves both width and height.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    @Volatile
    private var constructorRef: Constructor<Icon>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Icon").append(')') }

    override fun fromJson(reader: JsonReader): Icon {
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        // Bits 0, 1 and 2 stand for url, width and height. Each bit is cleared when its key is
        // read, even if the value is null, so a set bit means the property was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 means all three bits are cleared. With only url present, mask0 is -2, so the defaults
        // constructor gives width and height their defaults.
        if (mask0 == -8) {
            return Icon(
                url = url,
                width = width,
                height = height
            )
        } else {
            // Looked up once and cached in constructorRef. Its parameters are the three
            // properties, the Int mask and the marker type, and the trailing null fills the marker
            // slot.
            val localConstructor = constructorRef ?:
                Icon::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            return localConstructor.newInstance(
                url,
                width,
                height,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Icon?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
