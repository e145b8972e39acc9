/*
 * Converts ImageGroup to and from a JSON object with the single key imageUrls, using a Moshi
 * adapter for a list of strings. fromJson records in a bit mask whether the key appeared. It then
 * picks the plain constructor, or a cached reflective one that applies the default when the key
 * was missing.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * @Parcelize
 * @JsonClass(generateAdapter = true)
 * data class ImageGroup(
 *         @Json(name = "imageUrls") val imageUrls: List<String>? = null
 * ) : Parcelable```
 */
class ImageGroupJsonAdapter(moshi: Moshi) : JsonAdapter<ImageGroup>() {
    /**
     * Capacity 32 is exactly the length of the built string: 20 for the prefix, 10 for ImageGroup
     * and two for the parentheses.
     */
    public override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter").append('(').append("ImageGroup").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("imageUrls")

    @Suppress("UNCHECKED_CAST", "ADAPTER_CLASS_NOT_IN_TYPEALIAS_TARGET")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "imageUrls")

    @Volatile
    private var constructorRef: Constructor<ImageGroup>? = null

    public override fun fromJson(reader: JsonReader): ImageGroup? {
        var imageUrls: List<String>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // @Json(name = "imageUrls") val imageUrls: List<String>? = null
                    imageUrls = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Bit 0 is cleared whenever the key was present, even with a null value, so that value is
        // passed as is. An absent key leaves the mask at -1 and takes the reflective path, where
        // the set bit makes imageUrls use its declared default.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ImageGroup(
                    imageUrls = imageUrls
            )
        }
        // The lookup is stored in constructorRef, so reflection runs only on the first call that
        // needs it.
        return (this.constructorRef
                ?: ImageGroup::class.java.getDeclaredConstructor(List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }).newInstance(imageUrls, mask0, null)
    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    public override fun toJson(writer: JsonWriter, value_: ImageGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageUrls")
        this.nullableListOfStringAdapter.toJson(writer, value_.imageUrls)
        writer.endObject()
    }
}
