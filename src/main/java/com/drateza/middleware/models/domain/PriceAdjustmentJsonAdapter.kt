/*
 * Converts PriceAdjustment to and from JSON objects with five keys. fromJson reads known keys into
 * locals, skips unknown ones and clears one mask bit per key seen. The mask then picks between the
 * plain constructor and the reflective default-argument constructor, which is looked up once and
 * kept in constructorRef. toJson writes all five keys in declaration order and rejects a null
 * value.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PriceAdjustmentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PriceAdjustment>() {
    /**
     * Index order here sets the bit for each key: promotionId is bit 0 through couponCode at bit
     * 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("promotionId",
            "description", "discountPercent", "totalDiscount", "couponCode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "promotionId")

    /**
     * Looked up with the boxed Float type so a JSON null can be read and written; both discount
     * fields share this one adapter.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "discountPercent")

    @Volatile
    private var constructorRef: Constructor<PriceAdjustment>? = null

    /**
     * 37 is the exact length: 21 for the prefix, 15 for the class name, 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PriceAdjustment").append(')')
    }

    override fun fromJson(reader: JsonReader): PriceAdjustment? {
        var promotionId: String? = null
        var description: String? = null
        var discountPercent: Float? = null
        var totalDiscount: Float? = null
        var couponCode: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    promotionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    discountPercent = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    totalDiscount = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    couponCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared, so every key appeared. If only promotionId and
        // totalDiscount came in, the mask is -1 with bits 0 and 3 cleared, which is -10. The
        // reflective constructor then fills description, discountPercent and couponCode from their
        // declared defaults.
        return if (mask0 == -32) {
            PriceAdjustment(promotionId, description, discountPercent, totalDiscount, couponCode)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: PriceAdjustment::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Float::class.javaObjectType, Float::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults;
            // the final null fills its marker parameter.
            localConstructor.newInstance(promotionId, description, discountPercent, totalDiscount, couponCode,
                    mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PriceAdjustment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("promotionId")
        nullableStringAdapter.toJson(writer, value_.promotionId)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("discountPercent")
        nullableFloatAdapter.toJson(writer, value_.discountPercent)
        writer.name("totalDiscount")
        nullableFloatAdapter.toJson(writer, value_.totalDiscount)
        writer.name("couponCode")
        nullableStringAdapter.toJson(writer, value_.couponCode)
        writer.endObject()
    }
}
