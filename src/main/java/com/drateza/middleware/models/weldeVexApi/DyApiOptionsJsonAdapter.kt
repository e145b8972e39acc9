/*
 * Converts DyApiOptions to and from JSON objects with Moshi. The four boolean flags go through one
 * shared boolean adapter, and recsProductData goes through a nullable adapter obtained from the
 * same Moshi instance. fromJson records in a bit mask which of the five keys appeared. When all
 * five did, it calls the constructor directly; otherwise it calls the defaults-aware constructor
 * by reflection, caching it in constructorRef. toJson writes every property back under the same
 * key names.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DyApiOptionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DyApiOptions>() {
    /**
     * Key order fixes the indices selectName returns, so the when branches 0 to 4 and the mask
     * bits (1 shl index) must stay in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isImplicitPageview",
        "returnAnalyticsMetadata", "isImplicitImpressionMode", "isImplicitClientData",
        "recsProductData")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isImplicitPageview")

    private val nullableDyApiRecsProductDataAdapter: JsonAdapter<DyApiRecsProductData?> =
        moshi.adapter(DyApiRecsProductData::class.java, emptySet(), "recsProductData")

    /**
     * Filled on first use by the reflective path; a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DyApiOptions>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("DyApiOptions").append(')')
    }

    override fun fromJson(reader: JsonReader): DyApiOptions {
        var isImplicitPageview: Boolean? = false
        var returnAnalyticsMetadata: Boolean? = false
        var isImplicitImpressionMode: Boolean? = false
        var isImplicitClientData: Boolean? = false
        var recsProductData: DyApiRecsProductData? = null
        // All bits start set, and each key that is read clears bit 1 shl its index, so a bit still
        // set afterwards means that parameter was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a flag is rejected with unexpectedNull rather than
                    // falling back to a default.
                    isImplicitPageview = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isImplicitPageview", "isImplicitPageview",
                            reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    returnAnalyticsMetadata = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("returnAnalyticsMetadata",
                            "returnAnalyticsMetadata", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    isImplicitImpressionMode = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isImplicitImpressionMode",
                            "isImplicitImpressionMode", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    isImplicitClientData = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isImplicitClientData", "isImplicitClientData",
                            reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    // A null here is accepted and still clears the bit, so an explicit null
                    // overrides the constructor's default for this parameter.
                    recsProductData = nullableDyApiRecsProductDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Keys outside the options list are dropped with their values; a repeated
                    // known key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared, meaning every key was present; the
        // locals start as false, so the !! casts cannot fail.
        if (mask0 == 0xffffffe0.toInt()) {
            return DyApiOptions(
                isImplicitPageview!!,
                returnAnalyticsMetadata!!,
                isImplicitImpressionMode!!,
                isImplicitClientData!!,
                recsProductData
            )
        } else {
            // Example: {"isImplicitPageview":true} leaves mask 0xfffffffe, so bits 1 to 4 make the
            // Kotlin default-arguments constructor ignore the false placeholders and use the
            // declared defaults; the trailing Int and marker parameters select that constructor.
            val localConstructor: Constructor<DyApiOptions> = this.constructorRef ?:
                DyApiOptions::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, DyApiRecsProductData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(isImplicitPageview, returnAnalyticsMetadata,
                isImplicitImpressionMode, isImplicitClientData, recsProductData, mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: DyApiOptions?) {
        // Null input is refused, so callers must wrap this adapter with nullSafe() to write JSON
        // null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        writer.beginObject()
        writer.name("isImplicitPageview")
        booleanAdapter.toJson(writer, value.isImplicitPageview)
        writer.name("returnAnalyticsMetadata")
        booleanAdapter.toJson(writer, value.returnAnalyticsMetadata)
        writer.name("isImplicitImpressionMode")
        booleanAdapter.toJson(writer, value.isImplicitImpressionMode)
        writer.name("isImplicitClientData")
        booleanAdapter.toJson(writer, value.isImplicitClientData)
        writer.name("recsProductData")
        nullableDyApiRecsProductDataAdapter.toJson(writer, value.recsProductData)
        writer.endObject()
    }
}
