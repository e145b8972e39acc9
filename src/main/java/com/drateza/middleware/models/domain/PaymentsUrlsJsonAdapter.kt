/*
 * Converts PaymentsUrls to and from a JSON object with the keys url, orderId and expiry, reading
 * and writing all three through one nullable String adapter. fromJson tracks the keys it saw in a
 * bit mask. It builds the object through the primary constructor when all three keys appear, and
 * otherwise through a cached defaults constructor found by reflection. toJson writes all three
 * keys.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [PaymentsUrls].
 */
class PaymentsUrlsJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentsUrls>() {
    /**
     * Filled on the first fromJson call that misses a key, then reused.
     */
    @Volatile private var constructorRef: Constructor<PaymentsUrls>? = null

    /**
     * selectName returns the position in this list, which also picks the bit cleared in the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "url",
        "orderId",
        "expiry"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String {
        // 34 equals the length of GeneratedJsonAdapter(PaymentsUrls), that is 21 + 12 + 1.
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("PaymentsUrls").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): PaymentsUrls? {
        reader.beginObject()
        // Starts with all bits set; the keys found clear bits 1, 2 and 4.
        var mask = -1
        var url: String? = null
        var orderId: String? = null
        var expiry: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    orderId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    expiry = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor; otherwise use the
        // synthetic defaults constructor so missing fields keep their default values.
        return if (mask == -8) {
            // Mask -8 is -1 with its low three bits cleared, so every key was present, even if
            // some held null.
            PaymentsUrls(url, orderId, expiry)
        } else {
            var result = constructorRef
            if (result == null) {
                result = PaymentsUrls::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = result
            }
            // For example, JSON with only url gives a mask of -1 & ~1 = -2, so bits 2 and 4 stay
            // set and orderId and expiry take their default of null.
            result!!.newInstance(url, orderId, expiry, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaymentsUrls?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value_.orderId)
        writer.name("expiry")
        nullableStringAdapter.toJson(writer, value_.expiry)
        writer.endObject()
    }
}
