/*
 * Converts VersionInfo.AfterPay to and from a JSON object with an enabled flag and two amounts,
 * all of them optional. fromJson marks each key it sees in a bit mask. It then uses the plain
 * constructor when all three keys were present, and the cached reflective defaults constructor
 * otherwise. toJson writes the three names in a fixed order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionInfo_AfterPayJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VersionInfo.AfterPay>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled",
            "minimumAmount", "maximumAmount")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "enabled")

    /**
     * This one adapter serves both amount keys, minimumAmount and maximumAmount.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "minimumAmount")

    @Volatile
    private var constructorRef: Constructor<VersionInfo.AfterPay>? = null

    override fun toString(): String {
        // 42 is the exact length of the result: 21 for the prefix, 20 for the type name and 1 for
        // the parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("VersionInfo.AfterPay").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): VersionInfo.AfterPay {
        // Bits 0 to 2 stand for enabled, minimumAmount and maximumAmount. A key clears its bit
        // even when its value is JSON null, so an explicit null is kept instead of being replaced
        // by a default.
        var mask = -1
        var enabled: Boolean? = null
        var minimumAmount: Float? = null
        var maximumAmount: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    minimumAmount = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    maximumAmount = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all three keys gives -1 with the low three bits cleared, which is 0xfffffff8;
        // any other mask takes the defaults path.
        return if (mask == 0xfffffff8.toInt()) {
            // All parameters present, invoke the constructor.
            VersionInfo.AfterPay(
                    enabled = enabled,
                    minimumAmount = minimumAmount,
                    maximumAmount = maximumAmount
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<VersionInfo.AfterPay> = this.constructorRef ?:
            VersionInfo.AfterPay::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                    Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // For example, JSON with only enabled leaves the mask at 0xfffffffe. The two amounts
            // are then passed as null with their bits set, so they take their declared defaults.
            localConstructor.newInstance(
                    enabled,
                    minimumAmount,
                    maximumAmount,
                    mask,
                    /*DefaultConstructorMarker*/null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: VersionInfo.AfterPay?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        nullableBooleanAdapter.toJson(writer, value_.enabled)
        writer.name("minimumAmount")
        nullableFloatAdapter.toJson(writer, value_.minimumAmount)
        writer.name("maximumAmount")
        nullableFloatAdapter.toJson(writer, value_.maximumAmount)
        writer.endObject()
    }
}
