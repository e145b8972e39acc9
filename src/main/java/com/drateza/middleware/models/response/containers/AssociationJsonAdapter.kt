/*
 * Converts Association objects to and from JSON objects with Moshi, reading four known keys and
 * skipping any other. fromJson clears one bit of a mask for each key it reads. When all four keys
 * were seen, it calls the primary constructor. Otherwise it uses a reflected default-argument
 * constructor, cached on the adapter, so Association supplies its own defaults for the missing
 * keys. toJson always writes the same four names in a fixed order, using per-type adapters looked
 * up once from the given Moshi.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.threeten.bp.LocalDateTime

class AssociationJsonAdapter(moshi: Moshi) : JsonAdapter<Association>() {

    /**
     * Key order sets the index selectName returns: description 0, isMarketClubExclusive 1,
     * marketClubExclusiveMessage 2, expiryDateTime 3. The when branches and the mask bits below
     * follow this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("description", "isMarketClubExclusive", "marketClubExclusiveMessage", "expiryDateTime")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "description"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isMarketClubExclusive"
    )
    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> = moshi.adapter(
        LocalDateTime::class.java,
        emptySet(),
        "expiryDateTime"
    )

    @Volatile
    private var constructorRef: Constructor<Association>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Association)"
    }

    override fun fromJson(reader: JsonReader): Association {
        val result: Association
        // All bits start set, and each key read clears its own bit (bits 0 to 3), so a bit still
        // set at the end marks a key the JSON left out.
        var mask0 = -1
        reader.beginObject()
        var description: String? = null
        var isMarketClubExclusive: Boolean? = false
        var marketClubExclusiveMessage: String? = null
        var expiryDateTime: LocalDateTime? = null
        while (reader.hasNext()) {

            when (reader.selectName(options)) {

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    isMarketClubExclusive = booleanAdapter.fromJson(reader)
                    // isMarketClubExclusive is a non-null Boolean, so a JSON null here stops
                    // parsing with an error that names the field and the reader path.
                    isMarketClubExclusive ?: throw Util.unexpectedNull(
                        "isMarketClubExclusive",
                        "isMarketClubExclusive",
                        reader
                    )
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    marketClubExclusiveMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    expiryDateTime = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

            }
        }
        reader.endObject()
        // 0xfffffff0 has only the low four bits clear, which happens only after all four keys were
        // read. A repeated key overwrites the earlier value and clears the same bit again.
        if (mask0 == 0xfffffff0.toInt()) {
            // Every field was present, so the primary constructor is called directly
            result = Association(
                description,
                isMarketClubExclusive!!,
                marketClubExclusiveMessage,
                expiryDateTime
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<Association>? = this.constructorRef

            if (localConstructor == null) {
                localConstructor = Association::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.java,
                    String::class.java,
                    LocalDateTime::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // A set mask bit makes the constructor use the declared default at that position.
            // Example: JSON with only description and expiryDateTime clears bits 0 and 3, leaving
            // 0xfffffff6, so isMarketClubExclusive and marketClubExclusiveMessage take their
            // defaults. The trailing null fills the marker parameter.
            result = localConstructor.newInstance(
                description,
                isMarketClubExclusive,
                marketClubExclusiveMessage,
                expiryDateTime,
                mask0,
                null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: Association?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All four names are written each time, and the writer's serializeNulls setting decides
        // whether null values reach the output.
        writer.beginObject()
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)

        writer.name("isMarketClubExclusive")
        booleanAdapter.toJson(writer, value.isMarketClubExclusive)

        writer.name("marketClubExclusiveMessage")
        nullableStringAdapter.toJson(writer, value.marketClubExclusiveMessage)

        writer.name("expiryDateTime")
        nullableLocalDateTimeAdapter.toJson(writer, value.expiryDateTime)

        writer.endObject()
    }
}
