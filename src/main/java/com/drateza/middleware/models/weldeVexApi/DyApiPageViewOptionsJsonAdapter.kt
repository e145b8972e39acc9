/*
 * Converts DyApiPageViewOptions to and from a JSON object with one boolean field,
 * "isImplicitClientData". fromJson matches each name against a prebuilt options table and clears a
 * bit in a mask when the defaulted parameter is read. If the field was present it calls the
 * constructor directly. Otherwise it reflectively calls the synthetic defaults constructor so the
 * class's own default applies. That constructor is looked up once and then cached for later calls.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DyApiPageViewOptionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DyApiPageViewOptions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isImplicitClientData")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isImplicitClientData")

    /**
     * Cached lazily, and volatile so other threads see the stored reference; if two threads race,
     * each does the same lookup once, which does no harm.
     */
    @Volatile
    private var constructorRef: Constructor<DyApiPageViewOptions>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DyApiPageViewOptions)"

    override fun fromJson(reader: JsonReader): DyApiPageViewOptions {
        // The false is only a placeholder: when the field is absent, bit 0 stays set and the
        // defaults constructor ignores this argument.
        var isImplicitClientData: Boolean? = false
        // Starts with all bits set, and each set bit means "use the default" for that parameter;
        // bit 0 belongs to isImplicitClientData.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here instead of falling back to the
                    // default.
                    isImplicitClientData = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isImplicitClientData", "isImplicitClientData", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"isImplicitClientData":true} clears bit 0, giving 0xfffffffe (-2), so the
        // direct call runs; for {} the mask stays -1.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return DyApiPageViewOptions(
                    isImplicitClientData = isImplicitClientData!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<DyApiPageViewOptions> = this.constructorRef ?:
                    DyApiPageViewOptions::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    isImplicitClientData,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DyApiPageViewOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isImplicitClientData")
        booleanAdapter.toJson(writer, value_.isImplicitClientData)
        writer.endObject()
    }
}
