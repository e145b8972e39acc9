/*
 * Decodes and encodes QuotePriceInfo objects as JSON with Moshi. fromJson reads each listed key
 * with one shared nullable Float adapter and clears a mask bit for each key it sees. It then
 * builds the object directly when all five keys appeared, and otherwise through a cached
 * reflective defaults constructor. toJson writes the five keys in a fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuotePriceInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QuotePriceInfo>() {
    /**
     * The order matters, because the index that selectName returns picks the branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subTotal", "total",
            "orderSavings", "lineSavings", "totalSavings")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "subTotal")

    /**
     * Filled on the first decode that misses a key and reused afterwards; concurrent first calls
     * each store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<QuotePriceInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(QuotePriceInfo)"

    override fun fromJson(reader: JsonReader): QuotePriceInfo {
        var subTotal: Float? = null
        var total: Float? = null
        var orderSavings: Float? = null
        var lineSavings: Float? = null
        var totalSavings: Float? = null
        // Bit n stands for parameter n and is cleared when that key is read, even if its value is
        // JSON null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognized key is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    subTotal = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    total = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    orderSavings = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    lineSavings = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    totalSavings = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has the low five bits cleared, so it matches only when every key was read. A
        // body of {"total": 5.0} leaves the mask at 0xfffffffd and goes to the else path.
        if (mask == 0xffffffe0.toInt()) {
            return QuotePriceInfo(subTotal, total, orderSavings, lineSavings, totalSavings)
        } else {
            // The defaults constructor fills in each parameter whose bit is still set. Every
            // default here is null, so an absent key and a JSON null produce the same object.
            val localConstructor: Constructor<QuotePriceInfo> =
                    this.constructorRef ?: run {
                val ctr = QuotePriceInfo::class.java.getDeclaredConstructor(
                        Float::class.javaObjectType,
                        Float::class.javaObjectType,
                        Float::class.javaObjectType,
                        Float::class.javaObjectType,
                        Float::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = ctr
                ctr
            }
            // The trailing null fills the marker parameter that the reflective signature requires.
            return localConstructor.newInstance(
                    subTotal,
                    total,
                    orderSavings,
                    lineSavings,
                    totalSavings,
                    mask,
                    null
            )
        }
    }

    /**
     * A null value throws; wrap this adapter with nullSafe() to write JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value: QuotePriceInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields still go through the Float adapter, which writes JSON null, and the writer
        // omits such pairs unless serializeNulls is on.
        writer.beginObject()
        writer.name("subTotal")
        nullableFloatAdapter.toJson(writer, value.subTotal)
        writer.name("total")
        nullableFloatAdapter.toJson(writer, value.total)
        writer.name("orderSavings")
        nullableFloatAdapter.toJson(writer, value.orderSavings)
        writer.name("lineSavings")
        nullableFloatAdapter.toJson(writer, value.lineSavings)
        writer.name("totalSavings")
        nullableFloatAdapter.toJson(writer, value.totalSavings)
        writer.endObject()
    }
}
