/*
 * Reads and writes PartPay as a JSON object with two optional integer keys, minimumAmount and
 * maximumAmount. fromJson records which keys appeared in a bit mask. If both appeared, it calls
 * the two-argument constructor directly. If a key is missing, it uses a reflectively found
 * constructor that receives the mask, so the missing values take their defaults. toJson always
 * writes both keys through the shared nullable integer adapter.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.VersionInfo.PartPay
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [VersionInfo.PartPay].
 */
internal class VersionInfo_PartPayJsonAdapter(moshi: Moshi) :
    JsonAdapter<VersionInfo.PartPay>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("minimumAmount", "maximumAmount")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "minimumAmount")

    @Volatile
    private var constructorRef: Constructor<PartPay>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(VersionInfo.PartPay)"
    }

    override fun fromJson(reader: JsonReader): VersionInfo.PartPay {
        var minimumAmount: Int? = null
        var maximumAmount: Int? = null

        // Starts with every bit set, and each key read clears its own bit, so a set bit marks an
        // absent key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop can move on
                    // to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    minimumAmount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    maximumAmount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is the mask with bits 0 and 1 both cleared, meaning both keys were present.
        if (mask0 == 0xfffffffc.toInt()) {
            return PartPay(
                minimumAmount,
                maximumAmount
            )
        } else {
            // The lookup is cached in the volatile field; two first calls racing may each look it
            // up, and either result is usable.
            val localConstructor: Constructor<PartPay> = this.constructorRef ?:
            PartPay::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                minimumAmount,
                maximumAmount,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, instance: PartPay?) {
        if (instance == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("minimumAmount")
        nullableIntAdapter.toJson(writer, instance.minimumAmount)

        writer.name("maximumAmount")
        nullableIntAdapter.toJson(writer, instance.maximumAmount)
        writer.endObject()
    }
}
