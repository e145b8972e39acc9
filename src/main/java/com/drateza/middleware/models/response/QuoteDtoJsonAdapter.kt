/*
 * Converts QuoteDto objects to and from JSON with Moshi, using string, nullable string and
 * nullable QuoteShipping adapters obtained at construction. Reading accepts the three keys in any
 * order, skips unknown ones and clears one mask bit for each key found; only quoteId rejects an
 * explicit null. If all three keys appeared, the plain constructor runs. Otherwise a cached
 * synthetic constructor fills the absent properties with their defaults. Writing always emits the
 * three keys in the same order.
 */
package com.drateza.middleware.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.containers.QuoteShipping
import java.lang.reflect.Constructor

class QuoteDtoJsonAdapter(moshi: Moshi) : JsonAdapter<QuoteDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("quoteId", "loyaltyId",
            "shipping")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "quoteId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "loyaltyId")

    private val nullableQuoteShippingAdapter: JsonAdapter<QuoteShipping?> =
            moshi.adapter(QuoteShipping::class.java, emptySet(), "shipping")

    /**
     * Set on the first object that lacks a key and reused afterwards; volatile makes the stored
     * reference visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<QuoteDto>? = null

    /**
     * Capacity 30 equals the length of "GeneratedJsonAdapter(QuoteDto)": 21 + 8 + 1 characters.
     */
    override fun toString(): String = buildString(
            capacity = 30,
            builderAction = {
                append("GeneratedJsonAdapter(").append("QuoteDto").append(')')
            })

    override fun fromJson(reader: JsonReader): QuoteDto {
        reader.beginObject()
        var quoteId: String? = null
        var loyaltyId: String? = null
        var shipping: QuoteShipping? = null
        // Cleared bits mark defaulted properties that were present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    quoteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quoteId",
                            "quoteId", reader)
                    // Bits 0, 1 and 2 belong to quoteId, loyaltyId and shipping, and reading a key
                    // sets its bit to 0.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    loyaltyId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    shipping = nullableQuoteShippingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared, so quoteId was read non-null and the cast
        // holds. For example, {"quoteId":"a"} leaves mask0 at 0xfffffffe, so the else branch runs
        // and bits 1 and 2 select defaults for loyaltyId and shipping.
        return if (mask0 == 0xfffffff8.toInt()) {
            QuoteDto(
                    quoteId = quoteId as String,
                    loyaltyId = loyaltyId,
                    shipping = shipping
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<QuoteDto> = this.constructorRef ?:
                    QuoteDto::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            QuoteShipping::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // When the quoteId key was absent, a null quoteId is passed here; its still-set bit 0
            // tells the constructor to use the default instead.
            localConstructor.newInstance(
                    quoteId,
                    loyaltyId,
                    shipping,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: QuoteDto?) {
        // A null value throws instead of writing a JSON null; nullSafe is the wrapper for nullable
        // values.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("quoteId")
        stringAdapter.toJson(writer, value.quoteId)
        writer.name("loyaltyId")
        nullableStringAdapter.toJson(writer, value.loyaltyId)
        writer.name("shipping")
        nullableQuoteShippingAdapter.toJson(writer, value.shipping)
        writer.endObject()
    }
}
