/*
 * Converts UploadedPhoto to and from JSON with Moshi for the string keys id, caption, normalUrl
 * and thumbnailUrl. fromJson reads each recognized key through one shared string adapter, rejects
 * JSON nulls, and clears one bit of mask0 per key seen. The final mask selects the primary
 * constructor when all four keys appeared, or else a cached default-arguments constructor so
 * missing keys take their declared defaults. toJson always writes all four keys.
 */
package com.drateza.middleware.models.response.reviews

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "unused",
    "ClassName",
)
public class UploadedPhotoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadedPhoto>() {
    /**
     * Indexes 0 to 3 line up with the when branches and with mask bits 1, 2, 4 and 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "caption", "normalUrl", "thumbnailUrl"
    )

    /**
     * Non-null adapter shared by all four keys; a JSON null makes the ?: branches below throw.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    /**
     * Looked up on the first object missing a key, then reused; volatile so a stored constructor
     * is seen by other threads.
     */
    @Volatile
    private var constructorRef: Constructor<UploadedPhoto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"UploadedPhoto"})"

    override fun fromJson(reader: JsonReader): UploadedPhoto {
        var id: String? = null
        var caption: String? = null
        var normalUrl: String? = null
        var thumbnailUrl: String? = null
        // Each set bit marks a field whose default should be used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)

                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    caption = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("caption", "caption", reader)

                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    normalUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("normalUrl", "normalUrl", reader)

                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    thumbnailUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)

                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four fields present: use the primary constructor, otherwise the defaults constructor.
        return if (mask0 == -16) {
            // Each !! holds, since -16 is reached only when all four keys were read and every read
            // rejects null.
            UploadedPhoto(
                id = id!!,
                caption = caption!!,
                normalUrl = normalUrl!!,
                thumbnailUrl = thumbnailUrl!!
            )
        } else {
            // Example: only id and caption present gives -1 and 1.inv() and 2.inv() = -4, so this
            // constructor runs and normalUrl and thumbnailUrl take their default empty strings.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UploadedPhoto> = constructorRef ?: UploadedPhoto::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Missing fields are passed as null; the constructor ignores them because their mask
            // bits are still set.
            localConstructor.newInstance(
                id,
                caption,
                normalUrl,
                thumbnailUrl,
                mask0,
                null
            )
        }
    }

    /**
     * A null value_ throws; wrap the adapter with nullSafe to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: UploadedPhoto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("caption")
        stringAdapter.toJson(writer, value_.caption)
        writer.name("normalUrl")
        stringAdapter.toJson(writer, value_.normalUrl)
        writer.name("thumbnailUrl")
        stringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.endObject()
    }
}
