/*
 * Reads and writes Transaction as a JSON object with Moshi. fromJson maps each key to its index in
 * options and decodes the value with a String, boxed Int or boxed Double delegate. Each key seen
 * is recorded as a cleared mask bit. When all seven keys appear, the plain constructor is called;
 * otherwise the cached reflective defaults constructor fills in the rest. toJson emits the seven
 * keys in options order.
 */
package com.drateza.middleware.models.response.storereceipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransactionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Transaction>() {
    /**
     * The index of each name here selects its when branch and its mask bit, so a reorder must
     * change both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("branchId", "branchName",
            "companyId", "companyName", "timestamp", "total", "transactionId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "branchId")

    /**
     * Int::class.javaObjectType requests the boxed Integer adapter, which accepts JSON null; the
     * primitive int adapter would reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "companyId")

    /**
     * A boxed Double is used for the same reason; an integral JSON number such as 12 decodes as
     * 12.0.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "total")

    @Volatile
    private var constructorRef: Constructor<Transaction>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Transaction").append(')')
    }

    override fun fromJson(reader: JsonReader): Transaction {
        var branchId: String? = null
        var branchName: String? = null
        var companyId: Int? = null
        var companyName: String? = null
        var timestamp: String? = null
        var total: Double? = null
        var transactionId: String? = null
        // Reading the key at options position n clears bit n, so set bits remain only for keys
        // that never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value lets unrecognised keys, including
                    // nested objects or arrays, pass without error.
                    reader.skipValue()
                }
                0 -> {
                    branchId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    branchName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // A fractional or out-of-range number for companyId makes the Int adapter
                    // throw.
                    companyId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    companyName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    timestamp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    total = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    transactionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // Equality with 0xffffff80 means bits 0 to 6 are all clear: every key appeared, even if
        // some held null.
        if (mask0 == 0xffffff80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return Transaction(
                    branchId,
                    branchName,
                    companyId,
                    companyName,
                    timestamp,
                    total,
                    transactionId
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<Transaction> = this.constructorRef ?:
                Transaction::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Double::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The lookup must match the synthetic constructor's signature exactly: boxed Integer and
        // Double for the nullable Int and Double, primitive int for the mask, then the marker
        // class. Otherwise getDeclaredConstructor throws. For example, JSON with only total leaves
        // mask0 at 0xffffffdf, so the other six properties take defaults.
        return localConstructor.newInstance(
                branchId,
                branchName,
                companyId,
                companyName,
                timestamp,
                total,
                transactionId,
                mask0,
                null
        )
    }

    /**
     * A null Transaction throws; a null property goes to its delegate as JSON null, and the
     * writer's serializeNulls setting decides whether the key survives.
     */
    override fun toJson(writer: JsonWriter, value_: Transaction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("branchId")
        nullableStringAdapter.toJson(writer, value_.branchId)
        writer.name("branchName")
        nullableStringAdapter.toJson(writer, value_.branchName)
        writer.name("companyId")
        nullableIntAdapter.toJson(writer, value_.companyId)
        writer.name("companyName")
        nullableStringAdapter.toJson(writer, value_.companyName)
        writer.name("timestamp")
        nullableStringAdapter.toJson(writer, value_.timestamp)
        writer.name("total")
        nullableDoubleAdapter.toJson(writer, value_.total)
        writer.name("transactionId")
        nullableStringAdapter.toJson(writer, value_.transactionId)
        writer.endObject()
    }
}
