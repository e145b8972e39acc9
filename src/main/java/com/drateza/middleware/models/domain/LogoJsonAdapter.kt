/*
 * Converts Logo objects to and from JSON with Moshi, reading the keys url, width and height in any
 * order and skipping any others. Each key seen clears one bit of a mask. With all three seen, the
 * Logo constructor is called directly; otherwise a constructor found by reflection takes the mask
 * and fills the unseen properties with their declared defaults. toJson writes all three keys.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LogoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Logo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

    private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Boxed Int type, so width and height may be null; the same adapter serves both.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    @Volatile
    private var constructorRef: Constructor<Logo>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Logo").append(')') }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): Logo {
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        // One bit per property, cleared when the property is present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bit values 1, 2 and 4 cleared, meaning all three keys appeared. If only
        // url and height appear, the mask is -6, bit value 2 stays set, and width takes its
        // default.
        if (mask0 == -8) {
            return Logo(
                url = url,
                width = width,
                height = height
            )
        }
        // The parameters are the three properties, then the Int mask and a marker. These types
        // must match Logo's declared constructor exactly, or the lookup throws
        // NoSuchMethodException. The result is cached across calls.
        val localConstructor = constructorRef ?: Logo::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return localConstructor.newInstance(
            url,
            width,
            height,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Logo?) {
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
