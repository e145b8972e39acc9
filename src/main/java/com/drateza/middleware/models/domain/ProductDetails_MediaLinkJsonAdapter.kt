/*
 * Converts ProductDetails.MediaLink to and from JSON objects with a single url key. fromJson marks
 * whether url was seen and uses the one-argument constructor when it was. Otherwise it uses the
 * reflective default-argument constructor, cached in constructorRef, so MediaLink's own default
 * for url applies. toJson writes the url key for any non-null value.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductDetails_MediaLinkJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProductDetails.MediaLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<ProductDetails.MediaLink>? = null

    /**
     * 46 matches the output: 21 for the prefix, 24 for the nested class name, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ProductDetails.MediaLink").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductDetails.MediaLink? {
        var url: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // With only one key the mask can be assigned outright rather than cleared bit
                    // by bit; 0xfffffffe as an Int is -2, with bit 0 cleared.
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask still at -1 means url was absent, so bit 0 asks the synthetic constructor to use
        // the default.
        return if (mask0 == 0xfffffffe.toInt()) {
            ProductDetails.MediaLink(url)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: ProductDetails.MediaLink::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            localConstructor.newInstance(url, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductDetails.MediaLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
