/*
 * Reads and writes GiftCardBalance as a JSON object with the keys balance, statusCode, message,
 * expiry and errorType, passing each value to a Moshi adapter for its type. fromJson records in a
 * bit mask which keys appeared. It then builds the object with the plain constructor, or, when any
 * key was absent, with a reflectively found constructor that fills defaults for the missing ones;
 * that constructor is looked up once and cached. toJson writes all five keys in the same fixed
 * order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GiftCardBalanceJsonAdapter(moshi: Moshi) : JsonAdapter<GiftCardBalance>() {
    /**
     * The capacity 37 is the exact length of the result: 20 characters for the prefix, 15 for
     * GiftCardBalance and two for the parentheses.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter").append('(').append("GiftCardBalance").append(')')
    }

    /**
     * The position of each name here is the index selectName returns, so this list must stay in
     * step with the numbered branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("balance", "statusCode", "message",
            "expiry", "errorType")

    @Suppress("UNCHECKED_CAST", "ADAPTER_CLASS_NOT_IN_TYPEALIAS_TARGET")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java, emptySet(),
            "balance")

    @Suppress("UNCHECKED_CAST", "ADAPTER_CLASS_NOT_IN_TYPEALIAS_TARGET")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "statusCode")

    @Suppress("UNCHECKED_CAST", "ADAPTER_CLASS_NOT_IN_TYPEALIAS_TARGET")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Integer::class.java, emptySet(),
            "errorType")

    @Volatile
    private var constructorRef: Constructor<GiftCardBalance>? = null

    public override fun fromJson(reader: JsonReader): GiftCardBalance? {
        var balance: Double? = 0.0
        var statusCode: String? = null
        var message: String? = null
        var expiry: String? = null
        var errorType: Int? = null
        // Starts with every bit set. Each key read clears its own bit, from balance at bit 0 to
        // errorType at bit 4, so a bit still set at the end means that parameter takes its
        // default.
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
                    balance = this.doubleAdapter.fromJson(reader)
                    // balance is non-null, so a JSON null here fails with an error naming the
                    // field instead of reaching the constructor.
                    if (balance == null) {
                        throw Util.unexpectedNull("balance", "balance", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    statusCode = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    expiry = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    errorType = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is the mask with the low five bits cleared, meaning every key was present.
        // For input with only balance and message the mask is 0xfffffffa, so bits 1, 3 and 4 stay
        // set and statusCode, expiry and errorType take their defaults through the constructor
        // below.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GiftCardBalance(
                    balance = balance!!,
                    statusCode = statusCode,
                    message = message,
                    expiry = expiry,
                    errorType = errorType
            )
        }
        return (this.constructorRef
                ?: GiftCardBalance::class.java.getDeclaredConstructor(Double::class.java,
                        String::class.java, String::class.java, String::class.java, Integer::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }).newInstance(balance, statusCode, message, expiry, errorType, mask0, null)
    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    public override fun toJson(writer: JsonWriter, value_: GiftCardBalance?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("balance")
        this.doubleAdapter.toJson(writer, value_.balance)
        writer.name("statusCode")
        this.nullableStringAdapter.toJson(writer, value_.statusCode)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.name("expiry")
        this.nullableStringAdapter.toJson(writer, value_.expiry)
        writer.name("errorType")
        this.nullableIntAdapter.toJson(writer, value_.errorType)
        writer.endObject()
    }
}
